/*
 * Turns one finished scan target (AppScanInfo) into an AppInfo result, then reports, counts and,
 * in realtime mode, raises alerts for it. run fills the AppInfo from the target's fields and
 * checks the package's certificate against the MDM trust repository, clearing all findings on a
 * match. It then computes a privacy level and attaches vulnerability and repack data before
 * calling reportFinishedTarget and ScanResultWriter. A null listener means realtime mode, where
 * run shows alerts itself; otherwise run mostly updates counters. Stats in ScanStats and
 * ScanRecordingStore are read, incremented and written back, and recordDetection handles the
 * privacy counters for both modes.
 */
package app.scan.posttask

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import app.AppContextHolder
import app.config.AppUtils
import app.Utils
import org.greenrobot.eventbus.EventBus
import app.chatbot.reportScanResult
import app.chatbot.showFlaggedAppAlert
import app.chatbot.showPrivacyAlert
import app.chatbot.showThreatAlert
import app.event.PrivacyIssueEvent
import app.misc2.DebugFlags
import app.misc2.NotificationHelper
import app.notice.manager.NotificationDispatcher
import app.notice.model.ReminderType
import prefs.AppPrefs
import app.calmerix.CalmeRixIssueEvent
import app.scan.AppScanInfo
import app.scan.detail.ScanDetail
import app.scan.result.RepackResultInfo
import app.scan.result.VulResultInfo
import app.scan2.ScanAgent
import app.scan2.ScanStats
import approvedlist.PrivacyApprovedRepository
import app.config.AppPermissionUtils
import app.scan2.ScanSettings
import app.scan3.ScanListener
import app.scan3.ScanResultWriter
import app.scan4.ScanRecordingStore
import app.security.SecurityUtils
import app.trust.MdmTrustRepository
import app.url.ScanResultUtils
import app.url.ThreatReporter
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.scan.internal.database.scandb.ScanDataBase
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedLauncher
import issue.report.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.alert.RealtimeAlertUtil
import java.util.Locale

/**
 * Both constructor values may be null. run returns at once on a null target, and whether listener
 * is null alone decides realtime.
 */
class PostScanTask(val target: AppScanInfo?, val listener: ScanListener?) : Runnable {

    /**
     * True when no listener is given. The realtime branch of run then shows alerts and
     * notifications itself instead of reporting through a listener.
     */
    val realtime = (listener == null)

    /**
     * Tells the listener which target finished, then adds target.lastModified as scan cost; with
     * no listener it only logs. The finished target is the APK path for external files and the app
     * label otherwise. It relies on target being non-null whenever a listener exists, which run
     * ensures by returning early on a null target. run calls it only after appInfo is complete, so
     * the reported privacyLevel is the computed one.
     */
    fun reportFinishedTarget(info: AppInfo) {
        val finishedTarget: String? = if (info.isExternal) {
            info.apkPath
        } else {
            info.appLabel
        }

        listener?.let { aListener ->
            val packageName = info.pkgName
            val riskLevel = info.scanDetail.privacyLevel
            aListener.finishedOneFile(finishedTarget, packageName, riskLevel)
        }

        listener?.let { aListener ->
            aListener.addScanCost(target!!.lastModified)
        }

        Utils.logSevereTagged(
            TAG, "finished one target :" + finishedTarget +
                    ", virus_name:" + info.virusName +
                    ", privacyLevel:" + info.scanDetail.privacyLevel
        )
    }

    /**
     * Every stage writes into the same appInfo, so the order matters. Trust flags and the privacy
     * level must be set before reportFinishedTarget and ScanResultWriter read them, and the result
     * of evaluateScan feeds the realtime alerts.
     */
    override fun run() {
        Utils.logDebug(TAG, "start post-scan task...")

        // On a null target nothing is recorded, not even the targets_scanned counter.
        if (null == target) {
            Utils.logWarningTagged(TAG, "target is null, post-scan task skip")
            return;
        }

        // Only listener scans check ScanAgent.running; realtime tasks go on whatever that flag
        // holds.
        if (null != listener && !ScanAgent.running.get()) {
            Utils.logWarningTagged(TAG, "Stop post-scan task due to ScanAgent is stopping.")
            return;
        }

        val appInfo = AppInfo().apply {
            isSystem = target.isSystem
            // isExternal is true only for the exact source "Storage". pkgName and versionName stay
            // null when packageInfo is null.
            isExternal = target.source == "Storage"
            packageInfo = target.packageInfo
            pkgName = packageInfo?.packageName
            versionName = packageInfo?.versionCode?.toString()
        }

        // virusName starts from signature. When versionCode is above 100 and label is non-empty,
        // label replaces it: versionCode 150 with label "X" gives "X". An empty signature becomes
        // null, so later isNullOrEmpty checks and hasThreat treat the app as having no virus name.
        val version = target.versionCode
        val label = target.label
        var virusName = target.signature
        if (version > 100 && !TextUtils.isEmpty(label)) {
            virusName = label
        } else if (virusName != null && TextUtils.isEmpty(virusName)) {
            virusName = null
        }

        // The prefix check lowercases with Locale.ENGLISH, so "AndroidOS_Suspicious..." also
        // matches. The name is dropped only when label is empty.
        if (virusName != null && virusName.lowercase(Locale.ENGLISH).startsWith("androidos_suspicious") && TextUtils.isEmpty(
                label
            )
        ) {
            virusName = null
        }

        appInfo.virusName = virusName
        appInfo.sourceDir = target.sourceDir
        appInfo.targetPackageName = target.packageName
        appInfo.targetHash = target.hash
        // ScanDetail copies the target's raw fields. Here privacyLevel is target.status, and the
        // computed level replaces it below unless the app is MDM-approved.
        appInfo.scanDetail = ScanDetail().apply {
            versionCode = target.versionCode
            type = target.type
            riskLevel = target.riskLevel
            scanState = target.scanState
            description = target.description
            path = target.path
            sourceDir = target.sourceDir
            privacyLevel = target.status
        }

        // The repository is fetched up front but queried only when packageInfo, its packageName
        // and md5 are all present. If any of them is missing, the app is not approved.
        val mdmTrustRepository = MdmTrustRepository.getInstance(ScanDataBase.dispatcher.value.stateHolder())
        val isMdmApproved = if (target.packageInfo != null &&
            target.packageInfo!!.packageName != null &&
            target.md5 != null
        ) {
            Utils.logSevereTagged(TAG, target.packageInfo!!.packageName + ", rawMarsKey: " + target.md5)
            // The certificate hash sits between "pk=" and the next ':' of the raw key
            val pkIndex = target.md5!!.indexOf("pk=", 0, true)
            if (pkIndex >= 0) {
                val certIndex = target.md5!!.indexOf(":", pkIndex + 3)
                if (certIndex >= 0) {
                    val certHash = target.md5!!.substring(pkIndex + 3, certIndex)
                    Utils.logSevereTagged(TAG, target.packageInfo!!.packageName + ", certHash: " + certHash)

                    // Approval is any non-null return from isTrusted, whatever that value holds.
                    // The package name, the cert hash and versionCode all take part in the lookup.
                    val isTrusted = mdmTrustRepository
                        .isTrusted(target.packageInfo!!.packageName, certHash, target.packageInfo!!.versionCode)

                    isTrusted != null
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            false
        }

        // MDM approval drops virusName and resets the state, privacy level, risk code, path and
        // reason. It also makes run skip the privacy computation and the vulnerability and repack
        // attachments below, so the app reaches reporting with no findings.
        if (isMdmApproved) {
            Utils.logDebug(TAG, "mdm approved: $target")

            appInfo.virusName = null
            appInfo.scanDetail.apply {
                scanState = 0
                privacyLevel = 0
                riskCode = 0
                path = ""
                reason = ""
            }
        }

        // Only a non-empty virusName sets hasThreat. A scanState of -1 also marks the app flagged
        // and copies vendor, category and versionName for the flagged-app alert.
        val targetVirusName = appInfo.virusName
        if (targetVirusName != null && targetVirusName.isNotEmpty()) {
            appInfo.hasThreat = true
            if (appInfo.scanDetail.scanState == -1) {
                appInfo.isFlagged = true
                appInfo.scanDetail.vendor = target.vendor
                appInfo.scanDetail.category = target.category
                appInfo.scanDetail.versionName = target.versionName
            }
        }

        appInfo.apkPath = target.apkFile?.absolutePath
        // A missing apkFile gives a null apkPath and a fileSize of 0.
        appInfo.fileSize = target.apkFile?.length() ?: 0

        // The label falls back to the package name when SecurityUtils returns none.
        appInfo.appLabel = SecurityUtils.getAppLabel(appInfo.pkgName) ?: appInfo.pkgName

        // threatName is written back onto the scan input itself. When packageInfo is absent, it
        // becomes an empty name.
        val pkgNameAsNonNull = target.packageInfo?.packageName ?: ""
        target.threatName = SecurityUtils.getAppLabel(pkgNameAsNonNull) ?: pkgNameAsNonNull

        // MDM approval counts as trusted with no lookup. Installed apps are checked by package
        // name, and any other source by APK path; a null packageInfo yields false.
        appInfo.isTrusted = if (isMdmApproved) {
            true
        } else {
            val trustRepo = PrivacyApprovedRepository.get()
            if (target.source == "Installed") {
                target.packageInfo?.let { trustRepo.isTrustedApp(it.packageName) } == true
            } else {
                trustRepo.isTrustedFile(target.apkFile?.absolutePath)
            }
        }

        // privacyLevel stays 0 for MDM-approved apps. Otherwise classifyPrivacy fills the high,
        // medium and low buffers from target.path, and priority reduces them to one level. That
        // level replaces scanDetail.privacyLevel and gets a fresh timestamp; later code treats 1,
        // 2 and 3 as low, medium and high.
        var privacyLevel = 0
        if (!isMdmApproved) {
            val highPrivacyBuf = StringBuilder()
            val mediumPrivacyBuf = StringBuilder()
            val lowPrivacyBuf = StringBuilder()
            SecurityUtils.classifyPrivacy(target.path, highPrivacyBuf, mediumPrivacyBuf, lowPrivacyBuf)
            privacyLevel = SecurityUtils.priority(
                highPrivacyBuf.toString(),
                mediumPrivacyBuf.toString(),
                lowPrivacyBuf.toString()
            )
            appInfo.scanDetail.apply {
                this.privacyLevel = privacyLevel
                path = target.path
                versionCode = target.versionCode
                timestamp = System.currentTimeMillis()
            }
        }

        Utils.log("PostScanTask - $pkgNameAsNonNull - Privacy.LEVEL:$privacyLevel, mdmApproved:$isMdmApproved")

        // Tracking here needs a listener scan, factory.a equal to 0 and a set
        // DebugFlags.trackingCategory. Any other value of factory.a does nothing.
        if (!realtime) {
            val factory = ScanAgent.workerFactory as androidx.work.t_2
            when (factory.a) {
                0 -> {
                    if (DebugFlags.trackingCategory != null) {
                        // A virus name is always tracked. Privacy findings are tracked as follows:
                        // protection level 1 tracks privacy 1 and up, level 2 tracks 2 and up, and
                        // level 3 tracks only 3. Any other protection level tracks only virus
                        // names.
                        if (!appInfo.virusName.isNullOrEmpty() ||
                            ScanSettings.getProtectionLevel() == 1 && privacyLevel > 0 ||
                            ScanSettings.getProtectionLevel() == 2 && privacyLevel > 1 ||
                            ScanSettings.getProtectionLevel() == 3 && privacyLevel > 2
                        ) {
                            // External files are tracked by the file name taken from the APK path,
                            // and installed apps by label and package name.
                            if (appInfo.isExternal) {
                                val firebaseTrackerInstance =
                                    FireBaseTracker.getInstance(AppContextHolder.context)
                                val trackingCategory = DebugFlags.trackingCategory
                                val externalPackageNameFileNameByPath =
                                    FireBaseTracker.getFileNameByPath(appInfo.apkPath)
                                firebaseTrackerInstance.trackThreatScanDetected(
                                    trackingCategory, externalPackageNameFileNameByPath, null,
                                    null, FireBaseTracker.getThreatType(
                                        appInfo.virusName,
                                        privacyLevel
                                    ), appInfo.virusName
                                )
                            } else {
                                val firebaseTrackerInstance =
                                    FireBaseTracker.getInstance(AppContextHolder.context)

                                val trackingCategory = DebugFlags.trackingCategory
                                val appLabel = appInfo.appLabel
                                val pkgName = appInfo.pkgName

                                firebaseTrackerInstance.trackThreatScanDetected(
                                    trackingCategory, null,
                                    appLabel, pkgName, FireBaseTracker.getThreatType(
                                        appInfo.virusName,
                                        privacyLevel
                                    ), appInfo.virusName
                                )
                            }
                        }
                    }
                }

                else -> {}
            }
        }

        // Vulnerability data is attached only when flags exceeds 100 and the app is not
        // MDM-approved. The target's fields are mapped by name: note becomes vulHighList, url
        // becomes vulMediumList and error becomes vulLowList.
        if (!isMdmApproved && target.flags > 100) {
            val vulInfo = VulResultInfo(
                vulRisk = target.flags,
                marsResultCode = target.versionCode,
                masPrivacyRiskLevel = target.status,
                marsTimestamp = System.currentTimeMillis(),
                vulBitmap = target.summary,
                vulHighList = target.note,
                vulMediumList = target.url,
                vulLowList = target.error,
                marsLeakBitmap = target.path,
                marsBehaviorBitmap = target.sourceDir
            )
            appInfo.vulInfo = vulInfo
        }

        // Repack data is attached only when count is -1 or 0. Any other count, positive ones
        // included, leaves repackInfo null, which the realtime fallback below checks.
        if (!isMdmApproved && (target.count == -1 || target.count == 0)) {
            val repackInfo = RepackResultInfo(
                repackIsOriginal = target.count,
                repackOriCategory = target.fileCount, marsResultCode = target.versionCode, masPrivacyRiskLevel = target.status,
                marsTimestamp = System.currentTimeMillis(),
                repackOriSHA1 = target.detail, repackOriLabel = target.reason, repackOriUrl = target.action,
                repackOriWebsite = target.hint, repackOriPackageName = target.extra,
                marsLeakBitmap = target.path, marsBehaviorBitmap = target.sourceDir
            )
            appInfo.repackInfo = repackInfo
        }

        // Listener reporting comes before evaluateScan. Only the realtime alert code below reads
        // eval, through its members a, b and c.
        reportFinishedTarget(appInfo)
        val eval = ScanResultWriter(
            target,
            appInfo,
            realtime
        ).evaluateScan()

        // In realtime mode, Storage files take the CalmeRixIssueEvent path, and everything else
        // goes to the threat, flagged-app and privacy alerts. Listener scans skip alerts and only
        // update counters, and nothing at all happens here for MDM-approved apps.
        if (realtime) {
            // Storage files with a non-negative lastModified (scan time) take the safe-install path. It is
            // set to 0 once the event is posted.
            if (target.source == "Storage" && target.lastModified >= 0L) {
                // The realtime issue counter skips FakeAdAlertCleaner detections unless PUA
                // cleaner scanning is on. The name match ignores case.
                if (appInfo.hasThreat) {
                    if (appInfo.virusName?.contains("AndroidOS_FakeAdAlertCleaner", true) != true ||
                        ScanSettings.isPuaCleanerScan()
                    ) {
                        val store = ScanStats.statsStore
                        store.encode("realtime_issues_count", store.decodeInt("realtime_issues_count", 0) + 1)
                    }
                }
                // Identity is refreshed from the APK archive. Any failure is printed and ignored,
                // so CalmeRixIssueEvent is still posted with the earlier values.
                try {
                    val packageManager = AppContextHolder.context?.packageManager
                    if (packageManager != null) {
                        val packageArchiveInfo = packageManager.getPackageArchiveInfo(appInfo.apkPath, 0)
                        if (packageArchiveInfo != null) {
                            // pkgName and versionName are replaced before the label lookup. If
                            // getApplicationInfo then throws for a package that is not installed,
                            // the event carries the archive's name and version with the earlier
                            // label.
                            appInfo.pkgName = packageArchiveInfo.packageName
                            appInfo.versionName = packageArchiveInfo.versionName
                            appInfo.appLabel = packageManager.getApplicationLabel(
                                packageManager.getApplicationInfo(appInfo.pkgName, 128)
                            ).toString()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ScanAgent.taskScheduler.post(CalmeRixIssueEvent(appInfo))
                target.lastModified = 0L
            } else {
                // Set once a threat or privacy alert has been raised for this app
                var handled = false
                // Any virus name raises the virus count. FakeAdAlertCleaner also raises the
                // cleaner PUA count, and it reaches the realtime issue counter only when PUA
                // cleaner scanning is on.
                if (!appInfo.virusName.isNullOrEmpty()) {
                    ScanStats.setVirusCount(ScanStats.getVirusCount() + 1)
                    if (appInfo.virusName?.contains("AndroidOS_FakeAdAlertCleaner", true) == true) {
                        ScanStats.setCleanerPuaCount(ScanStats.getCleanerPuaCount() + 1)
                        if (ScanSettings.isPuaCleanerScan()) {
                            val store = ScanStats.statsStore
                            store.encode("realtime_issues_count", store.decodeInt("realtime_issues_count", 0) + 1)
                        }
                    } else {
                        val store = ScanStats.statsStore
                        store.encode("realtime_issues_count", store.decodeInt("realtime_issues_count", 0) + 1)
                    }
                    // Flagged apps get the flagged-app alert on an IO coroutine, with eval.c cast
                    // to String? as the message. They skip the threat alert below.
                    if (appInfo.isFlagged) {
                        val message = eval.c as String?
                        val context = AppContextHolder.context
                        com.google.gson.internal.n_2.c().launch(Dispatchers.IO) {
                            showFlaggedAppAlert(context, appInfo, message)
                        }
                        handled = true
                    } else {
                        val detectedName = appInfo.virusName
                        // The third comma separated part of the virus name is the threat type
                        val threatType: String? = if (!TextUtils.isEmpty(detectedName)) {
                            val parts = detectedName!!.split(",")
                            if (parts.size > 2) parts[2].trim() else null
                        } else {
                            null
                        }
                        val isRansom = !TextUtils.isEmpty(threatType) && threatType.equals("RANSOM", true)
                        // A cleaner PUA found while PUA cleaner scanning is off raises no alert
                        // and leaves handled false. It therefore falls through to the fallback
                        // below.
                        if (appInfo.virusName?.contains("AndroidOS_FakeAdAlertCleaner", true) != true ||
                            ScanSettings.isPuaCleanerScan()
                        ) {
                                ScanResultUtils.getScanResult(appInfo)
                            val message = eval.c as String?
                            val context = AppContextHolder.context
                            com.google.gson.internal.n_2.c().launch(Dispatchers.IO) {
                                showThreatAlert(message, appInfo, context, isRansom)
                            }
                            // Ransomware is also sent to ThreatReporter with the kind "apk" and
                            // the package name.
                            if (isRansom) {
                                ThreatReporter.report(context, "apk", appInfo.pkgName)
                            }
                            FireBaseTracker.getInstance(AppContextHolder.context)
                                .trackThreatScanDetected(
                                    "realtime", null, appInfo.appLabel, appInfo.pkgName,
                                    FireBaseTracker.getThreatType(appInfo.virusName, 0), appInfo.virusName
                                )
                            handled = true
                        }
                    }
                } else if (privacyLevel > 0 && ScanSettings.isAppPrivacyScan() && (!eval.a || eval.b)) {
                    val isUpdate = eval.b
                    val message = eval.c as String?
                    val context = AppContextHolder.context
                    val notified: Boolean
                    // With no context, nothing is tracked or shown and notified stays false.
                    if (context != null) {
                        if (privacyLevel > 0) {
                            FireBaseTracker.getInstance(context)
                                .trackThreatScanDetected(
                                    "realtime", null, appInfo.appLabel, appInfo.pkgName,
                                    FireBaseTracker.getThreatType(appInfo.virusName, privacyLevel), appInfo.virusName
                                )
                        }
                        // Levels 3 and above get the privacy alert on an IO coroutine. Levels 1
                        // and 2 get a notification or a toast below.
                        if (privacyLevel >= 3) {
                            com.google.gson.internal.n_2.c().launch(Dispatchers.IO) {
                                showPrivacyAlert(message, privacyLevel, context, appInfo, isUpdate)
                            }
                            notified = true
                        } else if (privacyLevel <= 0) {
                            notified = false
                        } else {
                            // Without overlay permission, a notification is posted for privacy 1
                            // with protection level 1, or for privacy 2 with protection level 1 or
                            // 2. Every other case, and every case with overlay permission, shows a
                            // toast instead.
                            if (!AppPermissionUtils.canDrawOverlays(context)) {
                                val protectionLevel = ScanSettings.getProtectionLevel()
                                if (privacyLevel == 1 && protectionLevel == 1 ||
                                    privacyLevel == 2 && (protectionLevel == 1 || protectionLevel == 2)
                                ) {
                                    // The same 52136 is used for the tags, the PendingIntent
                                    // request code and the notify id. A later issue therefore
                                    // replaces the earlier notification instead of adding another.
                                    val intent = Intent(context, TrackedLauncher::class.java)
                                    intent.putExtra("Trigger", 8)
                                    intent.flags = 335544320
                                    val title = context.getString(R.string.notification_realtime_issue_found)
                                    val content = context.getString(R.string.notification_realtime_issue_found_content)
                                    val titleIdentifier = context.resources
                                        .getResourceEntryName(R.string.notification_realtime_issue_found)
                                    val contentIdentifier = context.resources
                                        .getResourceEntryName(R.string.notification_realtime_issue_found_content)
                                    // tagIntent and tagBuilder receive resource entry names, not
                                    // the localized title and content text.
                                    NotificationHelper.tagIntent(52136, titleIdentifier, contentIdentifier, intent)
                                    val pendingIntent = PendingIntent.getActivity(
                                        context, 52136, intent,
                                        if (Build.VERSION.SDK_INT >= 23) 201326592 else 134217728
                                    )
                                    // The builder is configured and filled by AppUtils, then
                                    // tagged and built. The flags and contentIntent assigned after
                                    // build are set on the built Notification object.
                                    val builder = NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
                                    builder.setTicker(title)
                                    app.config.AppUtils.configureNotification(3, builder, context)
                                    app.config.AppUtils.setNotificationContent(builder, title, content, pendingIntent)
                                    NotificationHelper.tagBuilder(52136, titleIdentifier, contentIdentifier, builder)
                                    val notification = builder.build()
                                    notification.flags = 16
                                    notification.contentIntent = pendingIntent
                                    val notificationManager =
                                        context.getSystemService("notification") as NotificationManager
                                    notificationManager.notify(52136, notification)
                                    // After the system notification, a PrivacyIssueEvent goes out
                                    // on the default EventBus. The same entry names and intent are
                                    // also passed to NotificationDispatcher as a DETECTION
                                    // reminder.
                                    EventBus.getDefault().post(PrivacyIssueEvent(appInfo.pkgName))
                                    NotificationDispatcher.instance.postSimpleNotification(
                                        52136, 2131231477, titleIdentifier, contentIdentifier, intent, 1, true,
                                        ReminderType.DETECTION
                                    )
                                } else {
                                    RealtimeAlertUtil.showToast(context, appInfo.appLabel)
                                }
                            } else {
                                RealtimeAlertUtil.showToast(context, appInfo.appLabel)
                            }
                            // The notification and toast cases both record a REALTIMESCAN usage
                            // entry and set notified.
                            MpaUtils.getUsageRepository(context)
                                ?.insertTorriLio(1, 0, 0, 0, System.currentTimeMillis(), "REALTIMESCAN")
                            notified = true
                        }
                    } else {
                        notified = false
                    }
                    // Only a shown alert raises the realtime issue counter and calls
                    // recordDetection. External files pass trust level 2 with the APK path, and
                    // installed apps pass 1 with the package name.
                    if (notified) {
                        val store = ScanStats.statsStore
                        store.encode("realtime_issues_count", store.decodeInt("realtime_issues_count", 0) + 1)
                        recordDetection(
                            privacyLevel,
                            if (appInfo.isExternal) 2 else 1,
                            if (appInfo.isExternal) appInfo.apkPath else appInfo.pkgName
                        )
                    }
                    handled = true
                }

                // This is the fallback for apps that got no alert. Repack or vulnerability results
                // whose extra scan is enabled are only logged. Otherwise a toast shows for any
                // non-empty package name that differs from the package saved under
                // ScannerGpBlockerLastPermitPackage, including when nothing is saved.
                if (!handled) {
                    if (appInfo.repackInfo != null && ScanSettings.settingsStore.decodeBool("is_extra_repack_scan_enabled", false)) {
                        Utils.log("realtime:" + appInfo.appLabel + " isRepack")
                    } else if (appInfo.vulInfo != null && ScanSettings.settingsStore.decodeBool("is_extra_vul_scan_enabled", false)) {
                        Utils.log("realtime:" + appInfo.appLabel + " isVul")
                    } else {
                        val lastPermitPackage =
                            AppPrefs.prefs.getString("ScannerGpBlockerLastPermitPackage", null)
                        if (!TextUtils.isEmpty(appInfo.pkgName) &&
                            (!TextUtils.isEmpty(lastPermitPackage) && lastPermitPackage != appInfo.pkgName ||
                                    TextUtils.isEmpty(lastPermitPackage))
                        ) {
                            val context = AppContextHolder.context
                            RealtimeAlertUtil.showToast(context, appInfo.appLabel)
                            MpaUtils.getUsageRepository(context)
                                ?.insertTorriLio(1, 0, 0, 0, System.currentTimeMillis(), "REALTIMESCAN")
                        }
                    }
                }
            }
        } else if (!isMdmApproved) {
            // In listener scans, a threat raises the virus count only when its file or app is not
            // in the privacy approved list. An app with no virus name goes to recordDetection,
            // where privacy level 0 matches no case and changes no counter.
            if (appInfo.hasThreat) {
                val mTrustRepo = PrivacyApprovedRepository.get()
                val newThreat =
                    if (appInfo.isExternal) {
                        !mTrustRepo.isTrustedFile(appInfo.apkPath)
                    } else {
                        !mTrustRepo.isTrustedApp(appInfo.pkgName)
                    }
                if (newThreat) {
                    ScanStats.setVirusCount(ScanStats.getVirusCount() + 1)
                    appInfo.virusName?.let { virusName ->
                        if (virusName.contains(("AndroidOS_FakeAdAlertCleaner"), true)) {
                            ScanStats.setCleanerPuaCount(ScanStats.getCleanerPuaCount() + 1)
                        }
                    }
                }
            } else {
                recordDetection(
                    privacyLevel,
                    if (appInfo.isExternal) 2 else 1,
                    if (appInfo.isExternal) appInfo.apkPath else appInfo.pkgName
                )
            }
        }

        // Report Anaylitics

        val scanFrom: String = if (realtime && appInfo.isExternal) {
            "calmerix_scan"
        } else if (realtime) {
            "realtime_scan"
        } else {
            "standerd_scan"
        }

        // targets_scanned rises for every non-null target that is not stopped early. A read
        // failure is printed and counted as 0, so the stored count restarts at 1; a write failure
        // is printed and dropped.
        var count = try {
            ScanRecordingStore.store.decodeInt("targets_scanned", 0)
        } catch (t: Throwable) {
            t.printStackTrace()
            0
        }
        count++

        try {
            ScanRecordingStore.store.encode("targets_scanned", count)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // A virus name takes precedence: it raises virus_scanned, and the app is then not counted
        // by privacy level. Otherwise privacy levels 3, 2 and 1 raise the high, medium and low
        // counters, with the same print-and-continue handling of store errors.
        if (!appInfo.virusName.isNullOrEmpty() || (appInfo.scanDetail?.privacyLevel ?: 0) > 0) {
            if (!appInfo.virusName.isNullOrEmpty()) {
                var virusScanned = try {
                    ScanRecordingStore.store.decodeInt("virus_scanned", 0)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    0
                }
                virusScanned++
                try {
                    ScanRecordingStore.store.encode("virus_scanned", virusScanned)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            } else {
                when (appInfo.scanDetail?.privacyLevel) {
                    3 -> {
                        var highRiskCount = try {
                            ScanRecordingStore.store.decodeInt("high_privacy_scanned", 0)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            0
                        }
                        highRiskCount++
                        try {
                            ScanRecordingStore.store.encode("high_privacy_scanned", highRiskCount)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }

                    2 -> {
                        var mediumRiskCount = try {
                            ScanRecordingStore.store.decodeInt("medium_privacy_scanned", 0)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            0
                        }
                        mediumRiskCount++
                        try {
                            ScanRecordingStore.store.encode("medium_privacy_scanned", mediumRiskCount)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }

                    1 -> {
                        var lowRiskCount = try {
                            ScanRecordingStore.store.decodeInt("low_privacy_scanned", 0)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            0
                        }
                        lowRiskCount++
                        try {
                            ScanRecordingStore.store.encode("low_privacy_scanned", lowRiskCount)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                    else -> {

                    }
                }
            }

            // Scan result info is tracked for every app with a virus name. Privacy findings are
            // tracked only at level 3, tagged with scanFrom.
            if (appInfo.virusName.isNullOrEmpty()) {
                if (appInfo.scanDetail != null && 3 == appInfo.scanDetail.privacyLevel) {
                    FireBaseTracker.getInstance(AppContextHolder.context)
                        .trackSecurityScanResultInfo(
                            scanFrom,
                            ScanResultUtils.getScanResult(
                                appInfo
                            ),
                            appInfo.pkgName,
                            appInfo.versionName,
                            appInfo.isSystem,
                            appInfo.virusName,
                            appInfo.appLabel
                        )
                }
            } else { // virus
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackSecurityScanResultInfo(
                        scanFrom,
                        ScanResultUtils.getScanResult(
                            appInfo
                        ),
                        appInfo.pkgName,
                        appInfo.versionName,
                        appInfo.isSystem,
                        appInfo.virusName,
                        appInfo.appLabel
                    )
            }
        }

        // reportScanResult runs on Dispatchers.Main.immediate, so it can run inline when already
        // on the main thread. This happens after every counter above has been updated.
        com.google.gson.internal.n_2.c().launch(Dispatchers.Main.immediate) {
            reportScanResult(appInfo)
        }

        // A package with a non-empty name is added to AppContextHolder.trustedPackages when it is
        // not already listed and AppUtils.checkPackage returns false. When the set is null,
        // nothing is added.
        if (!appInfo.pkgName.isNullOrEmpty()) {
            val alreadyListed = AppContextHolder.trustedPackages?.contains(appInfo.pkgName) == true
            if (!alreadyListed && !AppUtils.checkPackage(AppContextHolder.context, appInfo.pkgName!!)) {
                AppContextHolder.trustedPackages?.add(appInfo.pkgName!!)
            }
        }

        Utils.logDebug(TAG, "post-scan task complete.")
    }

    companion object {
        @JvmField
        val TAG: String = PostScanTask::class.java.simpleName

        /**
         * failTrustLevel 2 checks id as a trusted file path, 1 checks it as a trusted package, and
         * any other value counts with no lookup. A detection not on the approved list then raises
         * the low, medium or high privacy counter for privacy 1, 2 or 3; other privacy values
         * change nothing.
         */
        @JvmStatic
        fun recordDetection(privacy: Int, failTrustLevel: Int, id: String?) {
            val mTrustRepo = PrivacyApprovedRepository.get()
            val result = when (failTrustLevel) {
                2 -> {
                    !mTrustRepo.isTrustedFile(id)
                }

                1 -> {
                    !mTrustRepo.isTrustedApp(id)
                }

                else -> {
                    true
                }
            }
            if (result) {
                when (privacy) {
                    1 -> ScanStats.setLowPrivacyRiskCount(ScanStats.getLowPrivacyRiskCount() + 1)
                    2 -> ScanStats.setMediumPrivacyRiskCount(ScanStats.getMediumPrivacyRiskCount() + 1)
                    3 -> ScanStats.setHighPrivacyRiskCount(ScanStats.getHighPrivacyRiskCount() + 1)
                }
            }
        }
    }
}
