/*
 * A mutable holder with no logic. Nullable fields start null, numbers start at 0 and flags at
 * false, while scanDetail, cloudInfo and detail start as fresh empty objects, so callers can fill
 * them without null checks. Nothing keeps similarly named fields, such as packageName and pkgName
 * or versionName and appVersion, in step; each one is written and read on its own.
 */
package issue.report

import android.content.pm.PackageInfo
import app.scan.detail.ScanDetail
import app.scan.result.RepackResultInfo
import app.scan.result.VulResultInfo

/**
 * The scan result of one app or file: what was scanned (package, file, version), what the scan
 * and the cloud found (virus, privacy leaks, vulnerability, repack, fake app), and the alert's
 * own values (scan id, label).
 */
class AppInfo {
    // ===== what was scanned =====
    @JvmField var packageName: String? = null
    @JvmField var pkgName: String? = null
    @JvmField var appName: String? = null
    @JvmField var appLabel: String? = null
    @JvmField var label: String? = null
    @JvmField var versionName: String? = null
    @JvmField var appVersion: String? = null
    @JvmField var activityName: String? = null
    @JvmField var packageInfo: PackageInfo? = null
    @JvmField var sourceDir: String? = null
    @JvmField var apkPath: String? = null
    @JvmField var fileSize: Long = 0L
    @JvmField var isSystem: Boolean = false
    @JvmField var isExternal: Boolean = false
    @JvmField var isTrusted: Boolean = false

    // ===== what was found =====
    @JvmField var virusName: String? = null
    @JvmField var hasThreat: Boolean = false
    @JvmField var isFlagged: Boolean = false
    @JvmField var fakePackageName: String? = null
    @JvmField var targetPackageName: String? = null
    @JvmField var targetHash: String? = null
    @JvmField var behaviorLeak: String? = null
    @JvmField var privacyPending: Boolean = false
    @JvmField var processed: Boolean = false
    @JvmField var vulInfo: VulResultInfo? = null
    @JvmField var repackInfo: RepackResultInfo? = null
    /**
     * Each AppInfo starts with its own ScanDetail instances. Assigning another object's instance
     * here makes the two share it.
     */
    @JvmField var scanDetail: ScanDetail = ScanDetail()
    @JvmField var cloudInfo: ScanDetail = ScanDetail()
    @JvmField var detail: Detail = Detail()

    // ===== the alert =====
    @JvmField var scanId: Long = 0L
    @JvmField var id: Long = 0L
    @JvmField var tags: String? = null

    /**
     * Where the original of a fake app is (store page and web page).
     */
    class Detail {
        @JvmField var realAppUrl: String? = null
        @JvmField var realAppUrlWeb: String? = null
    }
}
