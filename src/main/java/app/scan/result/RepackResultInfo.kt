/*
 * Immutable record of seven repack fields and five mars fields, compared by value across all
 * twelve.
 */
package app.scan.result

/**
 * Only the two bitmap strings accept null.
 */
data class RepackResultInfo(
    val repackIsOriginal: Int,
    val repackOriSHA1: String,
    val repackOriLabel: String,
    val repackOriUrl: String,
    val repackOriWebsite: String,
    val repackOriCategory: Int,
    val repackOriPackageName: String,

    val marsResultCode: Int,
    val marsLeakBitmap: String?,
    val masPrivacyRiskLevel: Int,
    val marsTimestamp: Long,
    val marsBehaviorBitmap: String?
)
