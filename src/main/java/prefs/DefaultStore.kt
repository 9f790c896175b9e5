/*
 * Each call asks MMKV for the named store again, and !! throws if MMKV returns null.
 */
package prefs

import com.tencent.mmkv.MMKV

/**
 * The install referrer's UTM values and tokens ("ReferralParamsFile"), shared with
 * AnalyticsReceiver.
 */
object DefaultStore {
    @JvmStatic
    fun instance(): MMKV = MMKV.mmkvWithID("ReferralParamsFile")!!
}
