/*
 * Each report writes one warning log line and two store entries: a counter kept separately for
 * each kind, and a single last-report value that reports of every kind overwrite.
 */
package app.url

import android.content.Context
import app.Utils
import prefs.AppPrefs

/**
 * Records threats that call for more than the usual alert (PostScanTask reports a ransomware app
 * found by the real-time scan): each report is logged and counted by kind ("apk", ...), and the
 * last reported target is kept.
 */
object ThreatReporter {
    private const val TAG = "ThreatReporter"

    @JvmStatic
    fun report(context: Context?, kind: String, target: String?) {
        Utils.logWarningTagged(TAG, "threat reported: $kind $target")
        val key = "threat_reports_$kind"
        // The counter reads 0 when the key is absent, so the first "apk" report stores 1 under
        // threat_reports_apk and the second stores 2.
        AppPrefs.store.encode(key, AppPrefs.store.decodeInt(key, 0) + 1)
        // A null target becomes an empty part, so the stored value is "apk:" rather than
        // "apk:null".
        AppPrefs.store.encode("last_threat_report", "$kind:${target ?: ""}")
    }
}
