package app.background

import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenFingerprintView
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Timer task with two uses:
 *
 * - kind=0: passes a flag computed from the [LocationHandler]'s state to
 *   [LocationHandler.deliverLocation].
 * - kind=1: once the keyguard is unlocked, updates the [AppLockScreenFingerprintView] on the
 *   main thread and cancels its timer.
 */
class TimerCallbackTask private constructor(
    private val kind: Int,
    private val target: Any,
    private val flag: Boolean,
) : TimerTask() {

    constructor(viewHolder: AppLockScreenFingerprintView, b: Boolean) : this(1, viewHolder, b)

    /**
     * The constructor picks the kind: 0 for a LocationHandler, 1 for a fingerprint view.
     */
    constructor(handler: LocationHandler, b: Boolean) : this(0, handler, b)

    override fun run() {
        when (kind) {
            1 -> {
                val view = target as AppLockScreenFingerprintView
                var screenLocked = true
                if (!view.keyguardManager.isKeyguardLocked()) {
                    screenLocked = false
                }
                // While the keyguard is locked, return without cancelling, so a repeating schedule
                // checks again on the next tick.
                if (screenLocked) return
                // Keyguard is unlocked: update the view on the main thread and stop the timer.
                n_2.c().launch(Dispatchers.Main.immediate) {
                    view.onKeyguardUnlocked(flag)
                }
                // The timer is cancelled right after the launch, so the view may be updated after
                // this point.
                view.timer?.cancel()
            }
            else -> { // kind == 0
                val handler = target as LocationHandler
                // isTimeout is false only when flag is false and either primaryEnabled is set, or
                // secondaryLocation is null and secondaryEnabled is set. When flag is true it is
                // always true.
                var isTimeout = true
                if (!flag) {
                    val primary = handler.primaryEnabled
                    val hasPrimary = primary
                    if (hasPrimary || handler.secondaryLocation == null) {
                        if (hasPrimary || handler.secondaryEnabled) {
                            isTimeout = false
                        }
                    }
                }
                handler.deliverLocation(isTimeout)
            }
        }
    }
}
