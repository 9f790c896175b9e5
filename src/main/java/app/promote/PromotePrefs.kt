/*
 * Reads promotion settings from the MMKV store "try_more_apps".
 */
package app.promote

import com.tencent.mmkv.MMKV

object PromotePrefs {
    val promoteStore: MMKV = MMKV.mmkvWithID("try_more_apps")!!

    /**
     * The popup is due only when it is not disabled, a time above 0 is stored and the current time
     * is past it; a true n_2.D() blocks it.
     */
    fun shouldAutoPopup(): Boolean =
        !com.google.gson.internal.n_2.D()
            && !isAutoPopupDisabled()
            && promoteStore.getLong("time_for_promote_auto_popup", 0L) > 0
            && System.currentTimeMillis() > promoteStore.getLong("time_for_promote_auto_popup", 0L)

    fun getPromoteNotificationTime(): Long =
        promoteStore.getLong("time_for_promote_notification", 0L)

    fun isAutoPopupDisabled(): Boolean =
        promoteStore.getBoolean("promote_popup_disable_auto_popup", false)
}
