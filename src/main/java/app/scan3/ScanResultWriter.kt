/*
 * Turns one app's scan outcome into stored records. When privacy scanning is on, or the app is
 * installed, a detected threat is saved to the virus repository. A privacy finding is compared
 * with the approved list: the approval is dropped when new risk bits reach the protection level,
 * and otherwise the approved entry is refreshed. Repack and vulnerability records are then queued
 * when their options are on. An app not left pending gets a history row unless it has neither a
 * threat nor a privacy level. Writes move to Dispatchers.IO when called on the main thread.
 */
package app.scan3

import android.os.Looper
import android.text.TextUtils
import app.Utils
import issue.report.AppInfo
import com.bumptech.glide.manager.ScanEvaluationResult
import com.pelsavio.tmmssuite.scan.internal.database.virusdb.VirusDataBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import risk.RiskLevels
import app.chatbot.AppUtils
import records.RepackRecord
import approvedlist.PrivacyApprovedRepository
import entity.PrivacyApprovedEntity
import records.VulRecord
import privacy.ResultCallback
import app.scan.AppScanInfo
import app.scan2.ScanSettings
import app.security.SecurityUtils
import app.url.ScanResultUtils
import welravia.VirusRepository
import java.math.BigInteger

class ScanResultWriter(
    private val source: AppScanInfo,
    private val appInfo: AppInfo,
    private val fullScan: Boolean
) {
    /**
     * The steps run in a fixed order: threat save, privacy check, repack and vul records, then
     * history. The history step reads privacyPending after the privacy check may have cleared it,
     * so reordering would change which apps get a history row.
     */
    fun evaluateScan(): ScanEvaluationResult {
        val result = ScanEvaluationResult(0)
        // External files outside an app privacy scan skip the threat and privacy handling but
        // still reach the repack, vul and history steps.
        if (ScanSettings.isAppPrivacyScan() || !appInfo.isExternal) {
            val hasThreat =
                appInfo.hasThreat || appInfo.isFlagged || !appInfo.virusName.isNullOrEmpty()
            if (hasThreat) {
                var threatName: String? = null
                var threatLabel: String? = null
                if (!TextUtils.isEmpty(appInfo.virusName)) {
                    threatName = appInfo.virusName
                    // Example: "AAA, BBB" gives name "AAA" and label "BBB"; "AAA," drops the
                    // trailing empty part and leaves no label; further parts are ignored. Trimming
                    // with <= ' ' also strips control characters.
                    val arr = appInfo.virusName!!.split(",").dropLastWhile { it.isEmpty() }
                    if (arr.isNotEmpty()) {
                        threatName = arr[0].trim { it <= ' ' }
                    }
                    if (arr.size > 1) {
                        threatLabel = arr[1].trim { it <= ' ' }
                    }
                }
                var type = "Threat"
                // The type changes only when there is a label: a flagged app with a one-part virus
                // name stays Threat, and so does a labelled app that is neither flagged nor PUA.
                if (!threatLabel.isNullOrEmpty()) {
                    if (appInfo.isFlagged) {
                        type = "Fake"
                    } else if (ScanResultUtils.isPua(appInfo.virusName)) {
                        type = "PUA"
                    }
                }
                val summary = StringBuilder()
                val displayName: String
                val target: String
                val addType: Int
                // External files use their APK path for both name and target, and installed apps
                // use label and package name; addType 2 or 1 is passed on to saveEntry.
                if (appInfo.isExternal) {
                    displayName = appInfo.apkPath.orEmpty()
                    target = appInfo.apkPath.orEmpty()
                    addType = 2
                } else {
                    displayName = appInfo.appLabel.orEmpty()
                    target = appInfo.pkgName.orEmpty()
                    addType = 1
                }
                // Example: a PUA named AAA in an app labelled Notes gives "PUA:AAA#Notes"; a null
                // threat name is appended as the text null.
                summary.append(type).append(":").append(threatName).append("#").append(displayName)
                val finalThreatInfo = kotlinx.serialization.json.internal.a_2.o(
                    appInfo.virusName, " | ", displayName
                )
                val repository: VirusRepository =
                    VirusRepository.getInstance(VirusDataBase.dispatcher.value.detectedDao())
                val summaryText = summary.toString()
                val sha1 = appInfo.behaviorLeak
                // On the main thread the save is launched on Dispatchers.IO and the method carries
                // on without waiting; on any other thread it runs in place before returning.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    com.google.gson.internal.n_2.c().launch(Dispatchers.IO) {
                        repository.saveEntry(addType, finalThreatInfo, target, summaryText, sha1)
                    }
                } else {
                    repository.saveEntry(addType, finalThreatInfo, target, summaryText, sha1)
                }
            }
            // A null or zero privacy level skips the approved-list work and the callback entirely.
            val threatCount = appInfo.scanDetail?.privacyLevel
            val callback = AppUtils.providePrivacyRepository()
            if (threatCount != null && threatCount != 0) {
                // For a pending app the approved entry is compared with the current finding, and
                // the callback runs afterwards either way.
                if (appInfo.privacyPending) {
                    result.a = true
                    val trustRepository = PrivacyApprovedRepository.get()
                    if (!appInfo.isExternal) {
                        var privacyChanged = false
                        // Only an installed app with no virus name and a package that has an
                        // approved entry can be marked changed; otherwise privacyChanged stays
                        // false and the refresh branch below runs.
                        if (appInfo.virusName.isNullOrEmpty() && !appInfo.pkgName.isNullOrEmpty()) {
                            val item = trustRepository.findByPackage(appInfo.pkgName)
                            if (item != null) {
                                val oldHex = item.marsLeak
                                var newHex: String? = appInfo.scanDetail?.path
                                // With no stored value, the whole current value counts as new;
                                // with a stored value but no current one, nothing is new.
                                if (!oldHex.isNullOrEmpty()) {
                                    if (newHex.isNullOrEmpty()) {
                                        newHex = null
                                    } else {
                                        // Worked example: stored "6" (binary 110) and current "5"
                                        // (101) give xor 011, and 011 and 101 is 001, so newHex
                                        // becomes "1". If either string is not hex, both become
                                        // zero and newHex is "0", which is non-empty and still
                                        // gets classified.
                                        var oldValue: BigInteger
                                        var originalValue: BigInteger
                                        try {
                                            oldValue = BigInteger(oldHex, 16)
                                            originalValue = BigInteger(newHex, 16)
                                        } catch (e: NumberFormatException) {
                                            oldValue = BigInteger.ZERO
                                            originalValue = oldValue
                                        }
                                        // 仅保留受信记录中没有的新增隐私风险位
                                        newHex = oldValue.xor(originalValue).and(originalValue).toString(16)
                                    }
                                }
                                // When newHex is null or empty, classification is skipped and the
                                // level stays 0.
                                var newPrivacyLevel = 0
                                if (!newHex.isNullOrEmpty()) {
                                    val highPrivacyBuilder = StringBuilder()
                                    val mediumPrivacyBuilder = StringBuilder()
                                    val lowPrivacyBuilder = StringBuilder()
                                    SecurityUtils.classifyPrivacy(
                                        newHex,
                                        highPrivacyBuilder,
                                        mediumPrivacyBuilder,
                                        lowPrivacyBuilder
                                    )
                                    newPrivacyLevel = SecurityUtils.priority(
                                        highPrivacyBuilder.toString(),
                                        mediumPrivacyBuilder.toString(),
                                        lowPrivacyBuilder.toString()
                                    )
                                }
                                val scanDetail = appInfo.scanDetail
                                // The new bits and level are written back onto scanDetail, where
                                // the refresh insert and the history row read them.
                                scanDetail?.newAddLeak = newHex
                                scanDetail?.newAddLevel = newPrivacyLevel
                                // Changed means the level of the new bits reaches the minimum
                                // level for the current protection setting.
                                privacyChanged =
                                    newPrivacyLevel >= RiskLevels.toMinimumLevel(ScanSettings.getProtectionLevel())
                            }
                        }
                        result.b = privacyChanged
                        Utils.logDiagnostic("ScanResultDBWriter-" + appInfo.pkgName + "-privacy updated:" + privacyChanged)
                        // On a change the approval is removed and pending is cleared, so this app
                        // gets a history row at the end of the method.
                        if (privacyChanged) {
                            trustRepository.remove(appInfo.pkgName)
                            // 已经被隐私，则从待扫描列表中剔除
                            result.a = false
                            appInfo.privacyPending = false
                        } else {
                            // With no change, the approved entry for this APK path is rewritten.
                            // It keeps its id, package, name and version name, but takes the
                            // current version code, privacy data, hash and threat info.
                            // versionName must be plain integer text, since toInt throws
                            // NumberFormatException on anything else, including empty text.
                            val id: String = appInfo.apkPath.orEmpty()
                            val versionStr: String = appInfo.versionName.orEmpty()
                            val versionCode: Int = versionStr.toInt()
                            val scanDetail = appInfo.scanDetail
                            val json: String? = scanDetail.path
                            val threats: Int = scanDetail.privacyLevel
                            val privacyBits: String? = scanDetail.newAddLeak
                            val privacyRisk: Int = scanDetail.newAddLevel
                            val sha1: String? = appInfo.behaviorLeak
                            val threatInfo: String? = appInfo.virusName
                            // An empty path skips the lookup, and no record means nothing is
                            // inserted.
                            val record = if (id.isEmpty()) null else trustRepository.dao.findByFileLocate(id)
                            if (record != null) {
                                val appName = record.appName
                                val versionName = record.versionName

                                trustRepository.dao.insert(
                                    PrivacyApprovedEntity(
                                        record.id, record.packageName, appName, versionCode, versionName,
                                        id, json ?: "", threats, privacyBits ?: "", privacyRisk, 1, sha1, threatInfo
                                    )
                                )
                                Utils.logSevereTagged(
                                    "ScanTrustRepository",
                                    "insert app upgrade item:" + appName + "; FilePath:" + id + "; versionName:" + versionName
                                )
                            }
                        }
                    }

                    dispatchCallback(appInfo, callback)
                } else {
                    // Apps that are not pending also reach the callback, under the same filter.
                    result.a = false
                    dispatchCallback(appInfo, callback)
                }
            }
        }
        val settings = ScanSettings.settingsStore

        // A repack record is made only when the option is on and source.count is exactly -1; the
        // item's own timestamp is used when present, otherwise the current time.
        if (settings.decodeBool("is_extra_repack_scan_enabled", false) && source.count == -1) {
            val apkPath = source.apkFile?.absolutePath.orEmpty()
            val pkgName = source.packageInfo?.packageName.orEmpty()
            val timestamp = appInfo.repackInfo?.marsTimestamp ?: System.currentTimeMillis()

            val entry = RepackRecord(
                apkPath,
                pkgName,
                source.threatName,
                source.threshold,
                source.detail,
                source.reason,
                source.action,
                source.hint,
                source.extra,
                source.fileCount,
                source.count,
                source.versionCode,
                source.status,
                source.path,
                timestamp,
                source.sourceDir
            )
            // The insert runs on Dispatchers.IO and is not awaited, so it may finish after
            // evaluateScan returns.
            com.google.gson.internal.n_2.c().launch(
                Dispatchers.IO,
                block = RepackDbInsertJob(entry, null) as suspend CoroutineScope.() -> Unit
            )
        }

        // A vulnerability record is made only when the option is on and source.flags is above 100,
        // with the same timestamp fallback and an insert that is not awaited.
        if (settings.decodeBool("is_extra_vul_scan_enabled", false) && source.flags > 100) {
            val apkPath = source.apkFile?.absolutePath.orEmpty()
            val pkgName = source.packageInfo?.packageName.orEmpty()
            val timestamp = appInfo.vulInfo?.marsTimestamp ?: System.currentTimeMillis()

            val entry = VulRecord(
                apkPath,
                pkgName,
                source.threatName,
                source.threshold,
                source.flags,
                source.summary,
                source.note,
                source.url,
                source.error,
                source.versionCode,
                source.status,
                source.path,
                timestamp,
                source.sourceDir
            )

            com.google.gson.internal.n_2.c().launch(
                Dispatchers.IO,
                block = VulDbInsertJob(entry, null) as suspend CoroutineScope.() -> Unit
            )
        }

        // 写入扫描历史
        if (!appInfo.privacyPending) {
            // An app with no virus name and a privacy level of exactly 0 gets no history row; a
            // null privacy level does not equal 0, so such an app goes on to the insert.
            if (appInfo.virusName.isNullOrEmpty() && appInfo.scanDetail?.privacyLevel == 0) {
                return result
            }
            val historyRepository = AppUtils.provideScanHistoryRepository()
            val scanDetail = appInfo.scanDetail
            // The first argument is 2 for external files and 1 for installed apps, and the second
            // is 1 for a full scan and 2 otherwise.
            result.c = historyRepository.insertHistory(
                if (appInfo.isExternal) 2 else 1,
                if (fullScan) 1 else 2,
                scanDetail.privacyLevel,
                scanDetail.newAddLevel,
                System.currentTimeMillis(),
                appInfo.pkgName,
                appInfo.appLabel,
                appInfo.apkPath,
                scanDetail.path,
                appInfo.virusName,
                scanDetail.newAddLeak,
                appInfo.behaviorLeak
            )
        }
        return result
    }

    companion object {
        /**
         * Called on the main thread, onResult is moved to Dispatchers.IO and not awaited; on any
         * other thread it runs before this returns.
         */
        private fun dispatchCallback(appInfo: AppInfo, callback: ResultCallback) {
            if (appInfo.virusName.isNullOrEmpty()) {
                // 此处仅通知非威胁的数据
                val lp = Looper.myLooper()
                if (lp == Looper.getMainLooper()) {
                    com.google.gson.internal.n_2.c().launch(Dispatchers.IO) {
                        callback.onResult(appInfo)
                    }
                } else {
                    callback.onResult(appInfo)
                }
            }
        }
    }
}
