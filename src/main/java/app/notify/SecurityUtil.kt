/*
 * Collects helpers for building the scan-result notification, classifying and rewriting URL
 * strings, checking protection and scan settings, and requesting notification permission and
 * device admin rights. The notification path starts in showScanNotification. It picks a scan state
 * from the threat count and calls buildNotification with the shared scanMode. It then cancels the
 * previous notification under id 52142 and posts the new one on the main thread after a delay.
 * buildNotification returns a Notification, and for any id other than -1 it also tags the intent
 * and builder and hands the same keys to NotificationDispatcher. The URL helpers use no shared
 * state; scanMode and adminComponent are the mutable fields that the methods here read.
 */
package app.notify

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.work.t_2

import app.AppContextHolder
import app.Utils
import app.config.AppUtils
import app.feature.DataCollectWrapper
import app.license.LicenseUtils
import app.misc2.NotificationHelper
import app.notice.manager.NotificationDispatcher
import app.notice.model.ReminderType
import permission.PermissionChecker
import app.scan2.ScanAgent
import app.scan2.ScanSettings
import app.tasks.TaskRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.tracker.TrackedLauncher
import dialog.config.MitaRixStore

import java.net.IDN
import java.util.Locale

import org.json.JSONArray

object SecurityUtil {
    @JvmField
    val searchAppPackages = arrayOf("com.google.android.googlequicksearchbox")
    @JvmField
    val systemUiPackages = arrayOf("com.android.systemui")

    /**
     * Volatile so a value written on one thread is seen by showScanNotification, which passes it
     * to buildNotification as scanModeId.
     */
    @Volatile
    @JvmField
    var scanMode = 0
    @JvmField
    var scanFlags = 0
    @JvmField
    var scanCount = 0
    const val TAG = "SecurityUtil"

    @JvmField
    var devicePolicyManager: DevicePolicyManager? = null
    /**
     * Sent as the device admin extra by startDeviceAdminRequest; it stays null until something
     * assigns it.
     */
    @JvmField
    var adminComponent: ComponentName? = null

    /**
     * scanState picks the content: 0 is an ongoing scan, 1 is a result with threats, 2 is
     * everything OK, and any other value leaves the text empty. A notification id of -1 builds the
     * notification without tagging it or passing it to NotificationDispatcher.
     */
    @JvmStatic
    fun buildNotification(context: Context, notification: Int, threatCount: Int, scanState: Int, scanModeId: Int): android.app.Notification {
        val isPaid: Boolean
        val intent = Intent(context, TrackedLauncher::class.java)
        // The paid trigger needs scanModeId 1 and an unexpired license; every other mode id is
        // treated as unpaid.
        if (scanModeId == 1) isPaid = !LicenseUtils.isExpired(AppContextHolder.appContext) else isPaid = false
        // result_type is true when no threats were found, including a negative count.
        intent.putExtra("Trigger", if (isPaid) 30 else 8).putExtra("result_type", threatCount <= 0)
        intent.flags = 335544320
        val resultIdArray = JSONArray()

        var message: String? = null
        var fixKey = ""
        var fixArgs = ""
        var hasResultInfo = false
        var buttonText = ""
        when (scanState) {
            0 -> {
                buttonText = context.getString(R.string.scan_notification_ongoing_content)
            }
            1 -> {
                hasResultInfo = true
                val mappedType = if (scanModeId == 0) -1 else ScanTypeMap.ordinals[scanModeId - 1]
                if (mappedType == 1) {
                    LicenseUtils.isExpired(AppContextHolder.appContext)
                }
                // fixKey holds the resource entry name, not the shown text, so the tagging and
                // dispatcher calls receive a stable key instead of translated text.
                fixKey = context.resources.getResourceEntryName(R.string.scan_notification_result_postfix)
                val langString = context.getString(R.string.scan_notification_result_postfix)
                // When any of the three store flags is set, the notification has no second line.
                // Otherwise it shows the privacy-risk text, and fixArgs below follows the same
                // condition.
                message = if (
                    MitaRixStore.hasEvriVoFlag
                    || MitaRixStore.hasScanConcernsFlag
                    || MitaRixStore.hasPrivacyFlag) {
                    null
                } else {
                    context.getString(R.string.notification_privacy_risk_found_content)
                }

                // The result text is the localized format filled with the count, for example 3
                // threats puts 3 into the postfix string.
                buttonText = java.lang.String.format(langString, threatCount)
                // The array is serialized to "[3]" for 3 threats and passed to
                // postConcatNotification; for states 0 and 2 it stays "[]".
                resultIdArray.put(threatCount)

                fixArgs = if (MitaRixStore.hasEvriVoFlag
                    || MitaRixStore.hasScanConcernsFlag
                    || MitaRixStore.hasPrivacyFlag) {
                    ""
                } else {
                    context.resources.getResourceEntryName(R.string.notification_privacy_risk_found_content)
                }
            }
            2 -> {
                hasResultInfo = false
                buttonText = context.getString(R.string.scan_everything_ok)
                fixKey = context.resources.getResourceEntryName(R.string.scan_everything_ok)
            }
        }
        // Tagging must happen before the PendingIntent is created so the extras it adds are part
        // of the intent that the notification opens.
        if (notification != -1) {
            NotificationHelper.tagIntent(notification, fixKey, fixArgs, intent)
        }
        // Request code 71 is fixed, so with FLAG_UPDATE_CURRENT each new build replaces the extras
        // of the earlier pending intent instead of creating a second one.
        val pendingIntent = PendingIntent.getActivity(context, 71, intent, if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else PendingIntent.FLAG_UPDATE_CURRENT)
        val compatBuilder = NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
        compatBuilder.setTicker(buttonText)
        compatBuilder.setSmallIcon(R.drawable.newscan_icon_fg)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            compatBuilder.setPriority(5)
        } else {
            compatBuilder.setPriority(2)
        }
        // The notification level depends only on whether threats were found, not on the scan
        // state.
        if (threatCount > 0) {
            AppUtils.setNotificationLevel(3, compatBuilder, context)
        } else {
            AppUtils.setNotificationLevel(1, compatBuilder, context)
        }
        AppUtils.setNotificationContent(compatBuilder, buttonText, message, pendingIntent)
        compatBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        if (notification != -1) {
            NotificationHelper.tagBuilder(notification, fixKey, fixArgs, compatBuilder)
            NotificationDispatcher.instance.postConcatNotification(notification, R.drawable.noti_ic, fixKey, fixArgs, false, false, hasResultInfo, false, resultIdArray.toString(), "", intent, true, ReminderType.DETECTION)
        }
        val notif = compatBuilder.build()
        // This is an assignment, so it replaces the flag bits held at this point. An ongoing scan
        // stays pinned, and results clear when tapped.
        notif.flags = if (scanState != 0) Notification.FLAG_AUTO_CANCEL else Notification.FLAG_ONGOING_EVENT
        return notif
    }

    @JvmStatic
    fun getUrlScheme(url: String?): String {
        if (url != null && !url.isEmpty() && !url.isBlank()) {
            var m = url.trim()
            m = m.lowercase(Locale.ENGLISH)
            if (m.startsWith("https://")) return "https"
            if (m.startsWith("http://")) return "http"
        }
        return "default"
    }

    @JvmStatic
    fun isProtectionActive(): Boolean {
        // Auto update must be on first. After that, only when field a of the worker factory is 0
        // are permission 1 and a non-EOS state also needed. AppContextHolder.appContext must be
        // set, or the !! throws.
        return ScanSettings.isAutoUpdate() && when ((ScanAgent.workerFactory as t_2).a) {
            0 -> {
                val appContext = AppContextHolder.appContext!!
                PermissionChecker.isGranted(appContext, 1) && !PreferenceHelper.getInstance(appContext).isEOS()
            }
            else -> true
        }
    }

    @JvmStatic
    fun isSpecialUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        var trimmed = url.toString()
        var start = 0
        var end = trimmed.length - 1
        var leadingTrim = false
        // Strips characters with codes up to 32 from both ends, which is wider than space alone.
        // The loop moves start forward until the first visible character, then moves end back.
        while (start <= end) {
            val idx = if (leadingTrim) end else start
            val c = trimmed[idx].code.toChar()
            val isSpace = if (c.code <= 32) true else false
            if (!leadingTrim) {
                if (!isSpace) {
                    leadingTrim = true
                } else {
                    start++
                }
            } else if (!isSpace) {
                break
            } else {
                end--
            }
        }
        trimmed = trimmed.subSequence(start, end + 1).toString()
        // The demo path is checked first, so it returns false even though its host would otherwise
        // match the domain test below.
        if (trimmed.contains("securityvendor.example/tmms-c/FeatureDemo")) {
            return false
        }
        if (trimmed.startsWith("file://")) {
            return true
        }
        return trimmed.contains(".securityvendor.example") || trimmed.contains("addme.example")
    }

    @JvmStatic
    fun isBrowserPackage(pkgName: String): Boolean {
        if (pkgName.contains(".chrome")) return true
        if (pkgName.equals("com.android.browser", ignoreCase = true)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        }
        return false
    }

    @JvmStatic
    fun isHostOnlyUrl(url: String?): Boolean {
        if (url == null || url.isBlank()) return false
        val m = url.lowercase(Locale.ENGLISH)
        val k = m.trim()
        if (!url.contains("://")) {
            return true
        }
        if (!k.startsWith("http://")) {
            return k.startsWith("https://")
        }
        return true
    }

    @JvmStatic
    fun formatIpBytes(ip: Int): String {
        var count = 0
        val buf = StringBuilder()
        // one decimal value per non-zero byte, highest byte first
        for (i in 0..3) {
            // Shifting left then unsigned right by 24 isolates byte i from the top, so 0x0A000001
            // gives "10,1".
            val shift = ip shl (i * 8) ushr 24
            if (shift != 0) {
                if (count > 0) buf.append(",")
                count++
                buf.append(shift)
            }
        }
        return buf.toString()
    }

    @JvmStatic
    @Synchronized
    fun cancelNotification(context: Context?) {
        if (context != null) (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(52142)
    }

    /**
     * Request code 236 identifies the answer in the activity's permission callback. Below API 33
     * nothing is requested.
     */
    @JvmStatic
    fun requestNotificationPermission(activity: Activity) {
        // API 33 (Android 13)
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                236
            )
        }
    }

    @JvmStatic
    fun toAsciiUrl(url: String?): String? {
        var asciiUrl: String? = null

        if (TextUtils.isEmpty(url)) {
            return null
        }

        try {
            val protocol: String
            var host: String
            var path = ""

            // 提取 scheme（http:// 或 https://）
            var protocolIndex = url!!.indexOf("://")
            // An index of 0, as in "://x", is treated as no scheme, and the whole string is taken
            // as the host.
            if (protocolIndex > 0) {
                protocolIndex += 3
                protocol = url.substring(0, protocolIndex)
                host = url.substring(protocolIndex)
            } else {
                protocol = ""
                host = url
            }

            // 提取 domain 與 path
            val pathIndex = host.indexOf("/")
            // A leading "/" gives index 0, so the whole remainder is converted as a host rather
            // than split off as a path.
            if (pathIndex > 0) {
                val domain = host.substring(0, pathIndex)
                path = host.substring(pathIndex)
                host = domain
            }

            // Punycode 轉換
            asciiUrl = protocol + IDN.toASCII(host) + path
        } catch (e: Exception) {
            e.printStackTrace()
            Utils.logWarning("Failed to convert IDN: $url")
        }

        return asciiUrl
    }

    @JvmStatic
    fun mapResultType(type: Int): Int {
        return when (type) {
            1 -> 1
            100 -> 2
            4 -> 3
            5 -> 9
            6 -> 7
            else -> 8
        }
    }

    @JvmStatic
    fun normalizeUrlScheme(url: String?): String? {
        var result = if (url != null) url.trim() else null
        if (url != null && !url.isEmpty() && !url.isBlank()) {
            val m = result!!.lowercase(Locale.ENGLISH)
            val k = m.indexOf("://")

            val leftPart: String
            if (k > 0 && k <= 5) {
                leftPart = m.substring(0, k)
                // The kept remainder starts at "://", so joining it with the lowercased scheme
                // rebuilds a full URL.
                result = result.substring(k)
            } else {
                leftPart = "http://"
            }

            return leftPart + result
        }
        return result
    }

    @JvmStatic
    fun isScanEnabled(context: Context): Boolean {
        val dataWrapper = DataCollectWrapper(context.applicationContext, 2)
        // Which check the wrapper runs depends on whether auto update is limited to Wi-Fi.
        return if (ScanSettings.isAutoUpdateNeedsWifi()) dataWrapper.checkNew() else dataWrapper.checkLegacy()
    }

    @JvmStatic
    fun showScanNotification(threats: Int, context: Context) {
        // A zero or negative count shows the everything-OK state; any positive count shows the
        // result state.
        val scanState = if (threats <= 0) 2 else 1
        // scanMode is passed as the scan mode id, and 52142 is the id cancelNotification
        // clears. Scan state here is never 0, so the result is always auto-cancel.
        val notification = buildNotification(context, 52142, threats, scanState, scanMode)
        // The old notification is cleared first, and the 800 ms delay lets the cancel finish
        // before the runnable posts the new one on the main thread.
        cancelNotification(context)

        // show the new notification shortly after the cancel
        Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(notification, scanState, 2), 800)
    }

    /**
     * Maps a pattern update result of the engine to the code the update screens show: 10 success,
     * 20 already up to date, 21 cancelled, 27 not enough storage, 30 network error, 29 failed.
     */
    @JvmStatic
    fun toReportCode(code: Int): Int = when (code) {
        1 -> 10
        4 -> 20
        100 -> 21
        6 -> 27
        5 -> 30
        else -> 29
    }

    @JvmStatic
    fun startDeviceAdminRequest(cxt: Context) {
        // Runs before the intent is built and started.
        t_2.h(cxt, null)
        val intent = Intent("android.app.action.ADD_DEVICE_ADMIN")
        intent.putExtra("android.app.extra.DEVICE_ADMIN", adminComponent)
        // A missing handler activity is caught and printed, so the request simply does nothing.
        try {
            cxt.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

}
