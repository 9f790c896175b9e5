/*
 * Classifies scan findings by matching text in detection names and summaries. Matching ignores
 * case by converting in Locale.US, so the result does not change with the device language.
 */
package app.url

import issue.report.AppInfo
import java.util.Locale

/** How a scan finding is named and classed (tracking, alert texts). */
object ScanResultUtils {

    /** A potentially unwanted app's detection name ("PUA..." or a ".PUA." part). */
    @JvmStatic
    fun isPua(virusName: String?): Boolean {
        if (virusName.isNullOrEmpty()) return false
        val name = virusName.uppercase(Locale.US)
        // Example: PUA_Something and Android.PUA.X match, but ANDROIDPUA does not.
        return name.startsWith("PUA") || name.contains(".PUA") || name.contains("_PUA")
    }

    /** An advisory (low-risk notice rather than malware) detection name. */
    @JvmStatic
    fun isAdvisory(virusName: String?): Boolean {
        if (virusName.isNullOrEmpty()) return false
        val name = virusName.uppercase(Locale.US)
        // ADW counts only at the start: ADW.Foo matches, FOO.ADW does not.
        return name.contains("ADVISORY") || name.startsWith("ADW")
    }

    /** A pre-install scan summary that marks the app unsafe. */
    @JvmStatic
    fun isUnsafe(summary: String): Boolean {
        val text = summary.lowercase(Locale.US)
        return text.contains("unsafe") || text.contains("malicious") || text.contains("malware")
    }

    /** "Fake" (flagged copy), "PUA" or "Threat" for an infected app. */
    @JvmStatic
    fun getThreatType(info: AppInfo): String = when {
        // A flagged app is Fake even when its name also marks it as PUA.
        info.isFlagged -> "Fake"
        isPua(info.virusName) -> "PUA"
        else -> "Threat"
    }

    /**
     * Gives the same result as getThreatType.
     */
    @JvmStatic
    fun getScanResultThreatType(info: AppInfo): String = getThreatType(info)

    /** The tracked result of a finding: "virus" for a detection, otherwise a high privacy risk. */
    @JvmStatic
    fun getScanResult(appInfo: AppInfo): String =
        if (!appInfo.virusName.isNullOrEmpty()) "virus" else "privacy_high"
}
