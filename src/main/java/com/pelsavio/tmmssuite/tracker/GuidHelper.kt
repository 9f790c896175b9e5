/*
 * One random UUID is kept in a dedicated MMKV store and returned on every call. The method is
 * synchronised, so two simultaneous first calls cannot each make and save a different GUID.
 */
package com.pelsavio.tmmssuite.tracker

import android.content.Context
import com.tencent.mmkv.MMKV
import java.util.UUID

/**
 * The device GUID: made once per install and kept, so that analytics, licence and web-guard
 * requests name the same device.
 */
object GuidHelper {
    private const val KEY_GUID = "guid"

    @JvmStatic
    @Synchronized
    fun getGuid(context: Context): String? {
        // The Application makes the stores ready; a context handed in later must not re-point them.
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(context)
        }
        val store = MMKV.mmkvWithID("tracker_guid") ?: return null
        var guid = store.getString(KEY_GUID, null)
        // An empty stored value counts as none and is replaced. If the store cannot be opened, the
        // method returns null rather than an unsaved GUID.
        if (guid.isNullOrEmpty()) {
            guid = UUID.randomUUID().toString()
            store.putString(KEY_GUID, guid)
        }
        return guid
    }
}
