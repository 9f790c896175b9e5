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


    /**
     * The constructor picks the kind: 0 for a LocationHandler, 1 for a fingerprint view.
     */
    constructor(handler: LocationHandler, b: Boolean) : this(0, handler, b)

    override fun run() {
        when (kind) {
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
