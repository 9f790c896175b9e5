/*
 * Polls the keyguard every 300 ms with a KeyguardPollTask and sends fingerprint results back
 * through a FingerprintResultHandler set on the shared StaticInstanceHolder helper. Calling start
 * replaces any running timer. cancel stops polling, clears the presenter and cancels the pending
 * authentication signal.
 */
package app.lock3

import android.content.Context
import android.app.KeyguardManager
import app.Utils
import app.lock2.StaticInstanceHolder
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenFingerprintView
import permission.PermissionChecker
import java.util.Timer

/**
 * AppForegroundMonitor — 键盘锁状态监控
 *
 * 定时轮询键盘锁定状态, 解锁后自动启动指纹认证
 */
class AppForegroundMonitor(
    val pkgName: String,
    val className: String,
    @JvmField
    val view: AppLockScreenFingerprintView
) {
    /**
     * This is the current polling timer, and KeyguardPollTask also cancels it once the keyguard is
     * unlocked.
     */
    var timer: Timer? = null

    /**
     * 停止监控并取消指纹认证
     */
    fun cancel() {
        timer?.cancel()

        val helper = StaticInstanceHolder.instance
        helper.presenter = null
        // prefs holds the CancellationSignal that KeyguardPollTask stores, and a failure to cancel
        // it is only logged.
        try {
            helper.prefs?.cancel()
        } catch (e: Exception) {
            Utils.logSevereTagged("FingerprintHelper", "cancel fingerprint operate failed")
            e.printStackTrace()
        }
    }

    /**
     * 启动监控
     */
    fun start(context: Context, pollMode: Boolean) {
        val helper = StaticInstanceHolder.instance

        // 设置指纹认证结果回调
        helper.presenter = FingerprintResultHandler(this)

        // 获取键盘锁管理器
        val keyguardManager = context.getSystemService("keyguard") as KeyguardManager

        // 取消之前的 timer
        timer?.cancel()

        // 创建新 timer
        val newTimer = PermissionChecker.createTimer("app_lock_km_detect_1")
        // With zero delay and a 300 ms period, the first keyguard check runs right away.
        newTimer.scheduleAtFixedRate(
            KeyguardPollTask(keyguardManager, this, helper, pollMode),
            0, 300
        )
        timer = newTimer
    }
}
