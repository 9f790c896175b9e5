package app.wifi

/**
 * The result of a Wi-Fi check that runs every stage (wifi_check_mdm): the last risk found
 * (resultType: the stage, resultValue: what it found; null when none) and the texts of the result.
 */
data class WifiCheckSummary(
    val resultType: String?,
    val resultValue: String?,
    val title: String,
    val safeText: String,
    val unsafeText: String
)
