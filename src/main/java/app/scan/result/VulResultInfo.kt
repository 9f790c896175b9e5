/*
 * Immutable record of five vul fields plus the same five mars fields RepackResultInfo declares,
 * compared by value.
 */
package app.scan.result

data class VulResultInfo(
    val vulRisk: Int,
    val vulBitmap: String,
    val vulHighList: String,
    val vulMediumList: String,
    val vulLowList: String,

    val marsResultCode: Int,
    val marsLeakBitmap: String?,
    val masPrivacyRiskLevel: Int,
    val marsTimestamp: Long,
    val marsBehaviorBitmap: String?
)
