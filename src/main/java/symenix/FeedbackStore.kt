/*
 * Keeps scan-result counters in a named MMKV store and raises the unknown-message counter by one.
 */
package symenix

import com.tencent.mmkv.MMKV

object FeedbackStore {
    @JvmField
    val store: MMKV = MMKV.mmkvWithID("fraud_buster_feedback_mmkv")!!

    fun incrementUnknownSmsNum() {
        val current = store.getInt("fraud_buster_sms_unknown_num", 0)
        store.putInt("fraud_buster_sms_unknown_num", current + 1)
    }
}
