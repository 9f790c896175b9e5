/*
 * Keeps status values in the MMKV store with ID "sss_status" and reads the activation code from
 * AppPrefs. Writing a different type raises typeChanged, which starts true. Writing the flag posts
 * a SettingsEvent so subscribers can react.
 */
package sss

import app.Utils
import com.tencent.mmkv.MMKV
import events.CoroutineScopes
import events.EventBus
import prefs.AppPrefs

object SssStatus {

    @JvmField
    val store: MMKV = MMKV.mmkvWithID("sss_status")!!

    @JvmField
    var typeChanged: Boolean = true

    @JvmStatic
    fun hasActivationCode(): Boolean {
        // A null or empty stored code both count as absent.
        return !AppPrefs.prefs.getString("activation_code", "").isNullOrEmpty()
    }

    @JvmStatic
    fun getSetupStatus(): Int {
        return store.decodeInt("ids_setup_status", 0)
    }

    @JvmStatic
    fun getSssType(): String {
        return store.decodeString("sss_type", "") ?: ""
    }

    @JvmStatic
    fun setSssType(value: String) {
        // This method only ever sets the flag to true; an unchanged value leaves it as it was.
        if (getSssType() != value) {
            typeChanged = true
        }
        store.encode("sss_type", value)
    }

    @JvmStatic
    fun isSss(): Boolean {
        val isSss = store.decodeBool("is_sss", false)
        Utils.logSevere("[AiChatbot] is_sss = $isSss")
        return isSss
    }

    @JvmStatic
    fun setSss(sss: Boolean) {
        store.encode("is_sss", sss)
        EventBus.post(CoroutineScopes.getEventBus(), SettingsEvent())
    }
}
