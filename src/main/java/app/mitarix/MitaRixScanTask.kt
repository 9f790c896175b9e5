/*
 * Runs nine device and app checks in one pass, saves them together as one MitaRixCheckResult and
 * also returns them as a list of Check. run gets the app context and calls runChecks. Only after
 * every check has finished does it send one onProgress per check and then onComplete(100).
 * runChecks can also be called on its own, without a listener. Each status is 11 or 12, but which
 * condition gives which code differs from check to check, so read each line to see which outcome
 * maps to which code.
 */
package app.mitarix

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import app.scan2.ScanSettings
import com.pelsavio.tmmssuite.consumer.mitarix.data.MitaRixCheckResult
import dialog.config.MitaRixStore
import progress.ProgressCallback
import java.io.File

/**
 * The "things to fix" checks: each looks at one setting of the device or of the app, the results
 * are stored (MitaRixStore.checkResult) and the listener hears of each step and of the end.
 */
class MitaRixScanTask(private val listener: ProgressCallback?) : Runnable {

    /** One check's result: the item (model), its code and its group (202 system, 203 device). */
    class Check(@JvmField val model: String, @JvmField val code: Int, @JvmField val group: Int)

    /**
     * Progress is not live: every check finishes before the first onProgress, and then the
     * percentages go out in one burst.
     */
    override fun run() {
        /**
         * Without a context nothing runs and the listener is never called, not even onComplete.
         */
        val context = app.AppContextHolder.getContext() ?: return
        val checks = runChecks(context)
        /**
         * With nine checks, (index + 1) * 100 / 9 in integer division gives 11, 22, 33 and so on
         * up to 88, and then 100 for the last one.
         */
        checks.forEachIndexed { index, _ -> listener?.onProgress((index + 1) * 100 / checks.size) }
        listener?.onComplete(100)
    }

    companion object {
        /** Runs every check, stores the result and returns the checks in the order they ran. */
        @JvmStatic
        fun runChecks(context: Context): List<Check> {
            val result = MitaRixCheckResult()
            // Realtime scan on gives 11 and off gives 12; a secure lock screen gives 11.
            result.realtimeScanStatus = if (ScanSettings.isRealtimeScan()) 11 else 12
            result.lockScreenStatus = if (isLockScreenSecure(context)) 11 else 12
            // Unknown sources allowed (setting non-zero) gives 12; a missing setting reads as 0
            // and so gives 11.
            result.unknownSourceStatus = if (Settings.Secure.getInt(
                    context.contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0
                ) != 0
            ) 12 else 11
            // The same rule as unknown sources: ADB enabled gives 12, and disabled or unset gives
            // 11.
            result.usbDebugStatus = if (Settings.Global.getInt(
                    context.contentResolver, Settings.Global.ADB_ENABLED, 0
                ) != 0
            ) 12 else 11
            result.rootStatus = if (isRooted()) 12 else 11
            // Below API 23 this is always 12; from API 23 it is 11 while the overlay permission is
            // not granted and 12 once it is.
            result.drawOverPermissionStatus =
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) 11 else 12
            result.notificationPermissionStatus =
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) 11 else 12
            // A missing PowerManager or an API below 23 gives 12; otherwise the code is 11 while
            // the app is still under battery optimization.
            val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
            result.ignoreBatteryStatus =
                if (Build.VERSION.SDK_INT >= 23 && power != null && !power.isIgnoringBatteryOptimizations(context.packageName)) 11 else 12
            // Saved before the list is built, so the store holds the same values the caller
            // receives.
            MitaRixStore.saveCheckResult(result)
            // This is the order callers receive: group 203 items first, then 202, which differs
            // from the order the statuses were computed in.
            return listOf(
                Check("RealtimeScan", result.realtimeScanStatus, 203),
                Check("DrawOverPermission", result.drawOverPermissionStatus, 203),
                Check("NotificationPermission", result.notificationPermissionStatus, 203),
                Check("IgnoreBatteryPermission", result.ignoreBatteryStatus, 203),
                Check("WiFiChecker", result.wifiCheckerStatus, 203),
                Check("LockScreen", result.lockScreenStatus, 202),
                Check("UnknownSource", result.unknownSourceStatus, 202),
                Check("UsbDebug", result.usbDebugStatus, 202),
                Check("Root", result.rootStatus, 202),
            )
        }

        private fun isLockScreenSecure(context: Context): Boolean {
            // A missing KeyguardManager counts as a secure lock screen.
            val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager? ?: return true
            // From API 23 the device-level check is used; below it, only the keyguard's own check
            // is available.
            return if (Build.VERSION.SDK_INT >= 23) keyguard.isDeviceSecure else keyguard.isKeyguardSecure
        }

        /**
         * Root is judged only by an su binary at one of three fixed paths; any one of them
         * existing is enough.
         */
        private fun isRooted(): Boolean =
            listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }
    }
}
