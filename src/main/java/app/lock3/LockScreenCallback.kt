/*
 * Subscriber callback for four lock-screen owners, chosen by index. Index 0 starts keyguard
 * monitoring for an AppLockScreenFingerprintView when this app's process is in the foreground, and
 * dismisses the view otherwise. Index 2 makes an AppLockCredentialChecker report a failed result
 * and post a delayed action. Indices 1 and 3 and above only set an unlock flag on their view.
 */
package app.lock3

import android.app.ActivityManager
import app.chatbot.FlagHolder
import app.lock2.LockStateEvent
import app.lock2.StaticInstanceHolder
import com.pelsavio.tmmssuite.consumer.main.ui.DelayedAction
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenFingerprintView
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC
import kotlin.jvm.internal.Lambda

/**
 * AppLockScreenFingerprintView / AppLockScreenView / AppLockCredentialChecker / ApplockScreenViewOIDC 的回调 Lambda
 *
 * index 0: AppLockScreenFingerprintView, 应用在前台时启动键盘锁监控
 * index 1: AppLockScreenView, 标记检测到解锁
 * index 2: AppLockCredentialChecker, 禁用输入并延迟恢复
 * 其他: ApplockScreenViewOIDC, 标记检测到解锁
 */
class LockScreenCallback(
    val target: Any,
    val index: Int
) : Lambda<Unit>(1), Function1<Any, Unit> {

    /**
     * Index 1 expects an AppLockScreenView and every other index an ApplockScreenViewOIDC, and a
     * mismatched target throws ClassCastException.
     */
    fun markUnlockDetected(event: UnlockDetectedEvent) {
        when (index) {
            1 -> (target as AppLockScreenView).pendingState = true
            else -> (target as ApplockScreenViewOIDC).wasShown = true
        }
    }

    override fun invoke(event: Any) {
        when (index) {
            0 -> {
                // 应用在前台时启动键盘锁监控, 否则关闭指纹视图
                val e = event as FlagHolder
                val fprint = StaticInstanceHolder.instance
                val view = target as AppLockScreenFingerprintView
                val context = view.context.applicationContext
                val activityManager = context.getSystemService("activity") as ActivityManager
                // When the process list is null or empty, needShow stays false and the view is
                // dismissed.
                val processList = activityManager.runningAppProcesses
                var needShow = false
                if (!processList.isNullOrEmpty()) {
                    val myProcess = processList.firstOrNull { it.processName == context.packageName }
                    // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND, so only a foreground
                    // process counts.
                    if (myProcess != null && myProcess.importance == 100) {
                        needShow = true
                    }
                }
                if (needShow) {
                    // In the foreground with the flag off, nothing happens and the view stays up.
                    if (e.enabled) {
                        val ctx = view.context
                        view.foregroundMonitor.start(ctx, view.pollMode)
                    }
                } else {
                    view.dismiss()
                }
            }
            1 -> {
                markUnlockDetected(event as UnlockDetectedEvent)
            }
            2 -> {
                event as LockStateEvent
                val checker = target as AppLockCredentialChecker
                // onAuthResult(false) fires at once, and DelayedAction(checker, 2) runs 31000 ms
                // later on the main handler.
                checker.callback.onAuthResult(false)
                checker.handler.postDelayed(DelayedAction(checker, 2), 31000L)
            }
            else -> {
                markUnlockDetected(event as UnlockDetectedEvent)
            }
        }
    }
}
