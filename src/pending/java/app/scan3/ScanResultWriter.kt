package app.scan3

import android.os.Looper
import android.text.TextUtils
import app.Utils
import issue.report.AppInfo
import com.bumptech.glide.manager.a_2
import com.pelsavio.tmmssuite.scan.internal.database.virusdb.VirusDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import privacy.PrivacyLevels
import app.chatbot.AppUtils
import records.RepackRecord
import records.TrustRecord
import records.VulRecord
import results.DispatchResultJob
import results.ResultCallback
import app.scan.AppScanInfo
import app.scan2.ScanSettings
import app.security.SecurityUtils
import app.url.ScanResultUtils
import welravia.SaveEntryJob
import welravia.VirusRepository
import java.math.BigInteger

class ScanResultWriter(
    private val source: AppScanInfo,
    private val appInfo: AppInfo,
    private val fullScan: Boolean
) {
    fun evaluateScan(): a_2 {
        val result = a_2(0)
        if (ScanSettings.isAppPrivacyScan || !appInfo.isFileScan()) {
            val hasThreat =
                appInfo.isMalicious || appInfo.isFake || !appInfo.threatInfo.isNullOrEmpty()
            if (hasThreat) {
                var threatName: String? = null
                var threatLabel: String? = null
                if (!TextUtils.isEmpty(appInfo.threatInfo)) {
                    threatName = appInfo.threatInfo
                    val arr = appInfo.threatInfo.split(",").dropLastWhile { it.isEmpty() }
                    if (arr.isNotEmpty()) {
                        threatName = arr[0].trim { it <= ' ' }
                    }
                    if (arr.size > 1) {
                        threatLabel = arr[1].trim { it <= ' ' }
                    }
                }
                var type = "Threat"
                if (!threatLabel.isNullOrEmpty()) {
                    if (appInfo.isFake) {
                        type = "Fake"
                    } else if (ScanResultUtils.isPua(appInfo.threatInfo)) {
                        type = "PUA"
                    }
                }
                val summary = StringBuilder()
                val displayName: String
                val target: String
                val addType: Int
                if (appInfo.isFileScan()) {
                    displayName = appInfo.filePath
                    target = appInfo.filePath
                    addType = 2
                } else {
                    displayName = appInfo.appName
                    target = appInfo.pkgName
                    addType = 1
                }
                summary.append(type).append(":").append(threatName).append("#").append(displayName)
                val finalThreatInfo = kotlinx.serialization.json.internal.a_2.o(
                    appInfo.threatInfo, " | ", displayName
                )
                val repository: VirusRepository =
                    VirusRepository.getInstance(VirusDataBase.virusDB.virusDao())
                val summaryText = summary.toString()
                val sha1 = appInfo.sha1
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    com.google.gson.internal.n_2.c().launch(Dispatchers.IO) {
                        SaveEntryJob(repository, finalThreatInfo, target, addType, summaryText, sha1).run(this)
                    }
                } else {
                    repository.saveEntry(addType, finalThreatInfo, target, summaryText, sha1)
                }
            }
            val threatCount = appInfo.scanDetail?.threatCount
            val callback = AppUtils.provideResultCallback()
            if (threatCount != null && threatCount != 0) {
                if (appInfo.privacyPending) {
                    result.a = true
                    val trustRepository = AppUtils.provideTrustRepository()
                    if (!appInfo.isFileScan()) {
                        var privacyChanged = false
                        if (appInfo.threatInfo.isNullOrEmpty() && !appInfo.pkgName.isNullOrEmpty()) {
                            val item = AppUtils.provideTrustRepository().findByPackage(appInfo.pkgName)
                            if (item != null) {
                                val oldHex = item.privacyHex
                                var newHex: String? = appInfo.scanDetail?.hash
                                if (!oldHex.isNullOrEmpty()) {
                                    if (newHex.isNullOrEmpty()) {
                                        newHex = null
                                    } else {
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
                                    newPrivacyLevel = SecurityUtils.getPriority(
                                        highPrivacyBuilder.toString(),
                                        mediumPrivacyBuilder.toString(),
                                        lowPrivacyBuilder.toString()
                                    )
                                }
                                val scanDetail = appInfo.scanDetail
                                scanDetail?.privacyBits = newHex
                                scanDetail?.privacyRisk = newPrivacyLevel
                                privacyChanged =
                                    newPrivacyLevel >= PrivacyLevels.threshold(ScanSettings.protectionLevel)
                            }
                        }
                        result.b = privacyChanged
                        Utils.logDiagnostic("ScanResultDBWriter-" + appInfo.pkgName + "-privacy updated:" + privacyChanged)
                        if (privacyChanged) {
                            trustRepository.remove(appInfo.pkgName)
                            // 已经被隐私，则从待扫描列表中剔除
                            result.a = false
                            appInfo.setPrivacyPending(false)
                        } else {
                            val id: String = appInfo.filePath
                            val versionStr: String = appInfo.version
                            val versionCode: Int = versionStr.toInt()
                            val scanDetail = appInfo.scanDetail
                            val json: String? = scanDetail.hash
                            val threats: Int = scanDetail.threatCount
                            val privacyBits: String? = scanDetail.privacyBits
                            val privacyRisk: Int = scanDetail.privacyRisk
                            val sha1: String? = appInfo.sha1
                            val threatInfo: String? = appInfo.threatInfo
                            val record = if (id.isEmpty()) null else trustRepository.dao.findByPath(id)
                            if (record != null) {
                                val appName = record.label
                                val versionName = record.versionName

                                trustRepository.dao.insert(
                                    TrustRecord(
                                        record.id, appName, record.packageName, versionCode, versionName,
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
                    result.a = false
                    dispatchCallback(appInfo, callback)
                }
            }
        }
        val settings = ScanSettings.settingsStore

        if (settings.d("is_extra_repack_scan_enabled", false) && source.count == -1) {
            val apkPath = source.apkFile?.absolutePath.orEmpty()
            val pkgName = source.packageInfo?.packageName.orEmpty()
            val timestamp = appInfo.repackResult?.marsTimestamp ?: System.currentTimeMillis()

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
            com.google.gson.internal.n_2.c().launch(Dispatchers.IO) {
                RepackDbInsertJob(entry).run(this)
            }
        }

        if (settings.d("is_extra_vul_scan_enabled", false) && source.flags > 100) {
            val apkPath = source.apkFile?.absolutePath.orEmpty()
            val pkgName = source.packageInfo?.packageName.orEmpty()
            val timestamp = appInfo.vulResult?.marsTimestamp ?: System.currentTimeMillis()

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

            com.google.gson.internal.n_2.c().launch(Dispatchers.IO) {
                VulDbInsertJob(entry).run(this)
            }
        }

        // 写入扫描历史
        if (!appInfo.privacyPending) {
            if (appInfo.threatInfo.isNullOrEmpty() && appInfo.scanDetail?.threatCount == 0) {
                return result
            }
            val historyRepository = AppUtils.provideScanHistoryRepository()
            val scanDetail = appInfo.scanDetail
            result.c = historyRepository.addHistory(
                if (appInfo.isFileScan()) 2 else 1,
                if (fullScan) 1 else 2,
                scanDetail.threatCount,
                scanDetail.privacyRisk,
                System.currentTimeMillis(),
                appInfo.pkgName,
                appInfo.appName,
                appInfo.filePath,
                scanDetail.hash,
                appInfo.threatInfo,
                scanDetail.privacyBits,
                appInfo.sha1
            )
        }
        return result
    }

    companion object {
        private fun dispatchCallback(appInfo: AppInfo, callback: ResultCallback) {
            if (appInfo.threatInfo.isNullOrEmpty()) {
                // 此处仅通知非威胁的数据
                val lp = Looper.myLooper()
                if (lp == Looper.getMainLooper()) {
                    com.google.gson.internal.n_2.c().launch(Dispatchers.IO) {
                        DispatchResultJob(callback, appInfo).run(this)
                    }
                } else {
                    callback.onResult(appInfo)
                }
            }
        }
    }
}
