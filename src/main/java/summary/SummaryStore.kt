/*
 * Keeps one integer per summary key in the "feature_summary" MMKV store, which is opened lazily on
 * first use.
 */
package summary

import com.tencent.mmkv.MMKV

/**
 * What the features found lately, as counts the purchase page quotes ("threat_last_scan_summary",
 * "threat_count_summary", "safe_surf_concern_summary", "safe_surf_count_summary").
 */
object SummaryStore {
    class Summary(@JvmField val count: Int)

    private val store: MMKV by lazy { MMKV.mmkvWithID("feature_summary") }

    /** The summary stored under key, or null when none was stored. */
    @JvmStatic
    fun getSummary(key: String): Summary? =
        if (store.containsKey(key)) Summary(store.decodeInt(key, 0)) else null

    @JvmStatic
    fun putSummary(key: String, count: Int) {
        // Overwrites any earlier count; getSummary then wraps it, and only a key never written
        // reads as null.
        store.encode(key, count)
    }
}
