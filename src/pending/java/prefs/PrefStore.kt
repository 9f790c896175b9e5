package prefs

import com.tencent.mmkv.MMKV

/**
 * The raw install referrer parameters ("__utm_source", "__s", "__p" ...) as Play handed them over.
 */
object PrefStore {
    @JvmStatic
    val mmkv: MMKV by lazy { MMKV.mmkvWithID("install_referrer")!! }

    /** The utm_source of the install referrer, "" when there was none. */
    @JvmStatic
    fun getUtmSource(): String = mmkv.decodeString("__utm_source", "") ?: ""
}
