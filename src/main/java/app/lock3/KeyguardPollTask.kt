/*
 * Run by AppForegroundMonitor every 300 ms, this task waits for the keyguard to be unlocked and
 * then starts fingerprint authentication on the main thread. The shared FingerprintHelper supplies
 * the cipher, receives the CryptoHolder and CancellationSignal, and serves as the authentication
 * callback. Its presenter gets -1 when starting fails. Below Android P on models not in the exempt
 * list, with the app in the background and pollMode set, authentication goes through a systemui
 * package context that is built once and cached in AppContextHolder. After queuing the work the
 * task cancels the monitor's timer, so each start call triggers authentication once.
 */
package app.lock3

import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.AppContextHolder
import app.DeviceModel
import app.Utils
import app.lifecycle.ForegroundTracker
import app.lock2.FingerprintHelper
import androidx.core.os.CancellationSignal
import com.google.gson.internal.AppCoroutineScopes
import fingerprint.auth.CryptoHolder
import fingerprint.auth.FingerprintProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sss.ResultUtils
import java.util.TimerTask

/**
 * KeyguardPollTask — 键盘锁定状态轮询任务
 *
 * 键盘解锁后在主线程启动指纹认证, 并取消轮询 timer
 */
class KeyguardPollTask(
    val keyguardManager: KeyguardManager,
    val detector: AppForegroundMonitor,
    val state: FingerprintHelper,
    val pollMode: Boolean
) : TimerTask() {

    override fun run() {
        // While the keyguard is locked, each tick does nothing.
        if (!keyguardManager.isKeyguardLocked) {
            val mode = pollMode
            val helper = state
            AppCoroutineScopes.newScope().launch(Dispatchers.Main.immediate) {
                val authHelper = helper
                // Without an application context the coroutine ends without authenticating, but
                // the timer is still cancelled below.
                val context = AppContextHolder.context ?: return@launch

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    val deviceModel = DeviceModel(Build.MANUFACTURER, Build.MODEL)
                    if ((deviceModel in ResultUtils.exemptDeviceModels).not()) {
                        val cachedContext = AppContextHolder.systemUiContext
                        // A foreground app or a false pollMode uses the app context; otherwise the
                        // cached systemui context is used, created on first need.
                        val contextToUse: Context? = if (!ForegroundTracker.instance.inForeground && mode) {
                            if (cachedContext == null) {
                                try {
                                    // Flag 3 combines CONTEXT_INCLUDE_CODE (1) and
                                    // CONTEXT_IGNORE_SECURITY (2).
                                    val systemUiCtx = context.createPackageContext("com.android.systemui", 3)
                                    // hidden API: modify mOpPackageName
                                    try {
                                        val m = systemUiCtx.javaClass.getDeclaredField("mOpPackageName")
                                        m.isAccessible = true
                                        m.set(systemUiCtx, "com.android.systemui")
                                        // The context is cached only if the field write succeeds;
                                        // after a reflection failure it is still used for this
                                        // call but rebuilt next time.
                                        AppContextHolder.systemUiContext = systemUiCtx
                                    } catch (e: IllegalAccessException) {
                                        e.printStackTrace()
                                    } catch (e: NoSuchFieldException) {
                                        e.printStackTrace()
                                    }
                                    systemUiCtx
                                } catch (e: PackageManager.NameNotFoundException) {
                                    e.printStackTrace()
                                    // Here cachedContext is null, so the null check below ends the
                                    // coroutine without authenticating.
                                    cachedContext
                                }
                            } else {
                                cachedContext
                            }
                        } else {
                            context
                        }
                        if (contextToUse == null) return@launch

                        val crypto = CryptoHolder(authHelper.cipher)
                        authHelper.fingerprintSettings = crypto
                        val provider = FingerprintProvider.create(contextToUse)
                        val authCancelSignal = CancellationSignal()
                        // Storing the signal lets AppForegroundMonitor.cancel stop this
                        // authentication.
                        authHelper.prefs = authCancelSignal
                        try {
                            provider.startFingerprintAuth(authHelper.fingerprintSettings, authCancelSignal, authHelper)
                        } catch (e: Exception) {
                            Utils.logSevereTagged("FingerprintHelper", "authenticate error, close the authenticate dialog")
                            val presenter = authHelper.presenter
                            // The presenter is the FingerprintResultHandler set in
                            // AppForegroundMonitor.start, and -1 tells it authentication could not
                            // start.
                            presenter?.onFingerprintResult(-1)
                            e.printStackTrace()
                        }
                        // Returning here skips the shared path below, so authentication starts
                        // only once per run.
                        return@launch
                    }
                }

                // This path serves Android P and later and exempt models; the background pollMode
                // case is handled above.
                val crypto = CryptoHolder(authHelper.cipher)
                authHelper.fingerprintSettings = crypto
                val provider = FingerprintProvider.create(context)
                val authCancelSignal = CancellationSignal()
                authHelper.prefs = authCancelSignal
                try {
                    provider.startFingerprintAuth(authHelper.fingerprintSettings, authCancelSignal, authHelper)
                } catch (e: Exception) {
                    Utils.logSevereTagged("FingerprintHelper", "authenticate error, close the authenticate dialog")
                    val presenter = authHelper.presenter
                    presenter?.onFingerprintResult(-1)
                    e.printStackTrace()
                }
            }
            // cancel timer
            detector.timer?.cancel()
        }
    }
}
