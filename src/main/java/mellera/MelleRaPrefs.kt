/*
 * Holds the MMKV store with id welcome_intro and reads its is_main_ui_shown flag, defaulting to
 * false.
 */
package mellera

import com.tencent.mmkv.MMKV

object MelleRaPrefs {
    val kv: MMKV = MMKV.mmkvWithID("welcome_intro")!!

    var shownFlag = false

    fun isMainUiShown() = getBoolean("is_main_ui_shown", false)

    private fun getBoolean(k: String, init: Boolean): Boolean {
        return kv.decodeBool(k, init)
    }
}
