package sss

import app.Utils
import com.tencent.mmkv.MMKV
import events.CoroutineScopes
import events.EventBus
import settings.AppPrefs

val store: MMKV = MMKV.x("sss_status")

/**
 * It starts true, so the first check after launch always sees a change. Nothing here resets it.
 */
var typeChanged: Boolean = true

fun hasActivationCode(): Boolean {
    // A missing or empty code both count as no code.
    return !AppPrefs.prefs.getString("activation_code", "").isNullOrEmpty()
}

fun getSetupStatus(): Int {
    // Returns 0 until CrossResponseHandler has stored 1 or 2.
    return store.e(0, "ids_setup_status")
}

fun getSssType(): String {
    return store.j("sss_type", "") ?: ""
}

fun setSssType(value: String) {
    if (getSssType() != value) {
        typeChanged = true
    }
    // The value is written even when it is unchanged.
    store.q("sss_type", value)
}

fun isSss(): Boolean {
    val isSss = store.d("is_sss", false)
    Utils.logSevere("[AiChatbot] is_sss = $isSss")
    return isSss
}

fun setSss(sss: Boolean) {
    store.r("is_sss", sss)
    EventBus.post(CoroutineScopes.appScope(), SettingsEvent())
}
