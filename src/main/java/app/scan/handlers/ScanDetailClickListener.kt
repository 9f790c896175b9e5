/*
 * Handles the action buttons of a scan detail screen, with actionType choosing the action. 0
 * removes the flagged app or file. 1 trusts the item, or untrusts it when the screen was opened
 * from the approved list. Any other value opens the app's store page. The remove and trust actions
 * read the item's package, path, virus name and privacy data from ScanDetailActivity and update
 * ScanLogManager or AppStateHolder. They then finish the activity, handing back a result when the
 * caller flag names a result screen. Early returns skip finish when a permission screen or a
 * notification alert takes over.
 */
package app.scan.handlers

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.AppContextHolder
import app.config.AppUtils
import app.result.StringValue
import app.result.TextValue
import app.task2.AppStateHolder
import com.google.gson.internal.n_2
import com.pelsavio.billingsecurity.ui.EvriVoLaunchingActivity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.CommonWebView
import com.pelsavio.tmmssuite.antimalware.scan.CloseNotificationAlert
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.AdviceUninstallResult
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanDetailActivity
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanningResultActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import events.EventBus
import events.CoroutineScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import evrivo.LauncherDataManager
import scanlog.ScanLogManager
import app.scan2.ApkScanStatsUpdater
import scanprefs.ClearPuaRecord
import prefs.AppPrefs
import ui.alert.RealtimeAlertUtil
import java.io.File
import java.util.Locale

class ScanDetailClickListener(
    val activity: ScanDetailActivity,
    val actionType: Int
) : View.OnClickListener {

    /**
     * The scan log instance is fetched up front for the remove and trust branches; the store
     * branch does not use it.
     */
    override fun onClick(v: View) {
        val scanLog = ScanLogManager.instance
        when (actionType) {
            0 -> { // Remove the app or file
                // type 1 is handled as an installed package and type 2 as a file on disk; any
                // other type only finishes the activity.
                val type = activity.type
                if (type == 1) {
                    val packageUri = Uri.parse("package:${activity.packageName}")
                    // ACTION_DELETE only opens the system uninstall prompt. The event is tracked
                    // and the activity finished without waiting for the user's answer.
                    activity.startActivity(Intent(Intent.ACTION_DELETE, packageUri))
                    val threatType = FireBaseTracker.getThreatType(activity.virusName, activity.privacyLevel)
                    FireBaseTracker.getInstance(AppContextHolder.appContext).trackThreatScanAction(
                        "result_page", "remove", null, activity.appName, activity.packageName, threatType, activity.virusName
                    )
                } else if (type == 2) {
                    val detailFile = File(activity.filePath)
                    // If the file is already gone, tracking and deletion are skipped, but the
                    // result is still set and the activity finished.
                    if (detailFile.exists()) {
                        val threatType = FireBaseTracker.getThreatType(activity.virusName, activity.privacyLevel)
                        val fileName = FireBaseTracker.getFileNameByPath(activity.filePath)
                        FireBaseTracker.getInstance(AppContextHolder.appContext).trackThreatScanAction(
                            "result_page", "remove", fileName, null, null, threatType, activity.virusName
                        )

                        // A plain delete is tried first. Because || short-circuits, the fallback
                        // through the tree URI saved under external_storage_uri runs only after
                        // that delete fails, and only when external storage access was granted.
                        if (detailFile.delete() ||
                            (AppPrefs.hasExternalStorageAccess() && AppUtils.deleteWithTreeUri(
                                activity, Uri.parse(AppPrefs.prefs.getString("external_storage_uri", null)), activity.filePath
                            ))
                        ) {
                            // History is pruned only when the screen came from ScanHistoryActivity
                            // with its footer shown.
                            if (activity.footerVisible && activity.flag.equals("FROM ScanHistoryActivity")) {
                                scanLog.removeScanHistory(activity.filePath)
                            }
                        } else {
                            val intent = Intent(activity, AllowPermissionsActivity::class.java).apply {
                                putExtra("is_source", "from_scan_detail")
                            }
                            // When both deletes fail, the permission screen opens with request
                            // code 20. The method returns before setting a result or finishing, so
                            // the user can retry from this screen.
                            activity.startActivityForResult(intent, 20)
                            return
                        }
                    }

                    // The result target is chosen from the caller flag. For any other flag no
                    // result is set and only finish runs.
                    var intent: Intent? = null
                    val flag = activity.flag
                    if (flag != null && flag == "FROM ScanningResultActivity") {
                        intent = Intent(activity, ScanningResultActivity::class.java)
                    }
                    if (activity.flag != null && activity.flag == "FROM AdviceUninstallResult") {
                        intent = Intent(activity, AdviceUninstallResult::class.java)
                    }
                    if (intent != null) {
                        intent.putExtra("KEY_FILE_PATH", activity.filePath)
                        activity.setResult(Activity.RESULT_OK, intent)
                    }
                }
                activity.finish()
            }
            1 -> { // Trust, or remove from the approved list
                // fromApproveList decides between adding trust and removing it.
                if (!activity.fromApproveList) {
                    FireBaseTracker.getInstance(activity).trackSecurityScanTrustInfo(activity.appName, activity.packageName)
                    if (activity.type == 1) {
                        val packageManager: PackageManager = activity.packageManager
                        // If the package is not installed, getPackageInfo throws. A toast reports
                        // the failure and the method returns without recording trust or finishing.
                        val packageInfo: PackageInfo = try {
                            packageManager.getPackageInfo(activity.packageName!!, 0)
                        } catch (e: Exception) {
                            Toast.makeText(activity.applicationContext, R.string.privacy_unable_to_add_approve, Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                            return
                        }
                        // An item with a virus name is stored with status -120 instead of its
                        // privacy level. For example, privacyLevel 3 with an empty virusName
                        // stores 3, while any non-empty virusName stores -120.
                        val priVirusStatus = if (TextUtils.isEmpty(activity.virusName)) activity.privacyLevel else -120
                        scanLog.addTrustedApp(
                            !TextUtils.isEmpty(activity.virusName),
                            activity.packageName,
                            activity.appName,
                            packageInfo.versionCode,
                            packageInfo.versionName,
                            activity.filePath,
                            activity.leakBits,
                            priVirusStatus,
                            activity.behaviorBits,
                            activity.virusName
                        )

                        // App trust posts the package name as a StringValue, while file trust
                        // below posts the path as a TextValue, so the two events differ by type.
                        EventBus.post(CoroutineScopes.getEventBus(), StringValue(activity.packageName))
                        val threatType = FireBaseTracker.getThreatType(activity.virusName, activity.privacyLevel)
                        FireBaseTracker.getInstance(AppContextHolder.appContext).trackThreatScanAction(
                            "result_page", "trust", null, activity.appName, activity.packageName, threatType, activity.virusName
                        )
                        AppStateHolder.onAppTrusted(activity.packageName)

                        // The launcher's app, extra and other lists are searched in that order and
                        // the first match wins. With no match, nothing is launched.
                        if (activity.fromPgmLauncher) {
                            // Open the app through EvriVo when it is in one of the launcher's lists
                            try {
                                val launcherData = LauncherDataManager.getInstance()
                                var appInfo = launcherData.getAppList().find { it.packageName == activity.packageName }
                                if (appInfo == null) appInfo = launcherData.getExtraAppList().find { it.packageName == activity.packageName }
                                if (appInfo == null) appInfo = launcherData.getOtherAppList().find { it.packageName == activity.packageName }

                                if (appInfo != null) {
                                    val icon = appInfo.icon
                                    val packageArg = appInfo.packageName
                                    val label = appInfo.label
                                    // Package, label and icon are passed through static fields of
                                    // the launching activity rather than intent extras, so they
                                    // are set before startActivity.
                                    EvriVoLaunchingActivity.targetPackageName = packageArg
                                    EvriVoLaunchingActivity.targetAppName = label
                                    EvriVoLaunchingActivity.appIcon = icon

                                    val intent = Intent(activity, EvriVoLaunchingActivity::class.java)
                                    activity.startActivity(intent)
                                }
                            } catch (t: Throwable) {
                                // Any throwable from the lookup or launch is only logged, so the
                                // trust flow still completes.
                                t.printStackTrace()
                            }
                        }

                    } else {
                        val priVirusStatus = if (!TextUtils.isEmpty(activity.virusName)) -120 else activity.privacyLevel
                        val virus = !TextUtils.isEmpty(activity.virusName)

                        scanLog.addTrustedFile(
                            activity.packageName,
                            activity.appName,
                            priVirusStatus,
                            activity.filePath,
                            activity.leakBits,
                            activity.behaviorBits,
                            activity.virusName,
                            virus
                        )

                        EventBus.post(CoroutineScopes.getEventBus(), TextValue(activity.filePath))

                        val threatType = FireBaseTracker.getThreatType(activity.virusName, activity.privacyLevel)
                        val fileName = FireBaseTracker.getFileNameByPath(activity.filePath)
                        FireBaseTracker.getInstance(AppContextHolder.appContext).trackThreatScanAction(
                            "result_page", "trust", fileName, null, null, threatType, activity.virusName
                        )
                    }

                    // From here, app trust and file trust share the alert report, the toast and
                    // the result for AdviceUninstallResult.
                    RealtimeAlertUtil.reportEvent(activity)
                    Toast.makeText(activity.applicationContext, R.string.privacy_approve_added, Toast.LENGTH_SHORT).show()

                    if (activity.flag != null && activity.flag == "FROM AdviceUninstallResult") {
                        val intent = Intent(activity, AdviceUninstallResult::class.java)
                        intent.putExtra("KEY_FILE_PATH", activity.filePath)
                        activity.setResult(Activity.RESULT_OK, intent)
                    }

                    // Fake ad alert cleaners also count static notification findings
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                        "PUA" == activity.virusType &&
                        !TextUtils.isEmpty(activity.behavior) &&
                        (if (activity.virusName == null || !activity.virusName!!.lowercase(Locale.getDefault()).startsWith("androidos_fakeadalertcleaner"))
                            activity.behavior!!.contains("dynamic_scan_notification")
                        else
                            (activity.behavior!!.contains("dynamic_scan_notification") || activity.behavior!!.contains("static_scan_notification")))
                    ) {
                        // The check applies on Android 10 and later to items with virusType PUA
                        // whose behavior has dynamic_scan_notification, or
                        // static_scan_notification for fake ad alert cleaner names. Outside
                        // realtime, the alert opens with 1. From realtime it opens with 2, and
                        // only below Android 13. Both return without finishing; realtime on
                        // Android 13 and later falls through to finish.
                        if (!activity.fromRealtime) {
                            CloseNotificationAlert.show(activity, 1, activity.packageName, activity.appName, "source_detail")
                            return
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            CloseNotificationAlert.show(activity, 2, activity.packageName, activity.appName, "source_detail")
                            return
                        }
                    }
                } else {
                    // Untrusting an app clears its PUA record on the IO dispatcher. Failures in
                    // onAppUntrusted are only logged, so the toast and finish still run.
                    if (activity.type == 1) {
                        val packageName = activity.packageName
                        n_2.c().launch(Dispatchers.IO) { ClearPuaRecord(packageName).run() }
                        try {
                            AppStateHolder.onAppUntrusted(activity.packageName)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    } else {
                        val filePath = activity.filePath
                        // The path is read into a local first, so the IO coroutine uses the value
                        // from click time and not the activity field.
                        n_2.c().launch(Dispatchers.IO) { ApkScanStatsUpdater(filePath).update() }
                    }
                    TextUtils.isEmpty(activity.leakBits)
                    Toast.makeText(activity.applicationContext, R.string.privacy_approve_removed, Toast.LENGTH_SHORT).show()
                }
                activity.finish()
            }
            else -> { // Open the app's store page
                val context = activity.activity!!
                val packageName = activity.packageName
                // The Play Store app is targeted by package. If starting it throws, for example
                // ActivityNotFoundException when that app is missing, the web store page opens in
                // CommonWebView instead.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=$packageName")
                    intent.setPackage("com.android.vending")
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    context.startActivity(
                        CommonWebView.newIntent(context, "https://play.google.com/store/apps/details?id=$packageName")
                    )
                }
            }
        }
    }
}
