/*
 * Reads utm_source from the referrer store, giving "" for a missing or null value. getSource
 * returns the same value under the name used for events.
 */
package prefs

import com.tencent.mmkv.MMKV

/**
 * The raw install referrer parameters ("__utm_source", "__s", "__p" ...) as Play handed them over.
 * The store opens on first use of this object, which comes after MMKV.initialize in the Application.
 */
object PrefStore {
    @JvmField
    val mmkv: MMKV = MMKV.mmkvWithID("install_referrer")!!

    /** The utm_source of the install referrer, "" when there was none. */
    @JvmStatic
    fun getUtmSource(): String = mmkv.decodeString("__utm_source", "") ?: ""

    /** The "Source" value reported with events: the install referrer's utm_source. */
    @JvmStatic
    fun getSource(): String = getUtmSource()
}
