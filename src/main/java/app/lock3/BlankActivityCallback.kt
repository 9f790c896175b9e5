/*
 * Handles events for AppLockBlankActivity by index. Index 0 takes a FlagHolder and finishes the
 * activity when its enabled flag is false. Any other index takes a FingerprintDismissEvent and
 * sets both dismissal flags on the activity.
 */
package app.lock3

import app.chatbot.FlagHolder
import app.lock2.FingerprintDismissEvent
import app.Utils
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockBlankActivity
import kotlin.jvm.internal.Lambda

/**
 * AppLockBlankActivity 内部回调 Lambda
 *
 * 1. index 0: FlagHolder -> 屏幕关闭时 finish
 * 2. 其他: FingerprintDismissEvent -> 设置标志位
 */
class BlankActivityCallback(
    val activity: AppLockBlankActivity,
    val index: Int
) : Lambda<Unit>(1), Function1<Any, Unit> {

    override fun invoke(event: Any) {
        when (index) {
            0 -> {
                val e = event as FlagHolder
                if (!e.enabled) {
                    Utils.logSevereTagged("AppLock", "AppLockBlankActivity finish due to screen off")
                    activity.finish()
                }
            }
            else -> {
                // The cast only checks the event type, since no data from the event is used.
                event as FingerprintDismissEvent
                Utils.logSevereTagged("AppLock", "fingerprintViewDismissed")
                activity.fingerprintDismissed = true
                activity.authDismissed = true
            }
        }
    }
}
