/*
 * Holds the one MMKV store, under its own ID, behind every in-app update counter and flag.
 */
package app.inappupdate

import com.tencent.mmkv.MMKV

object InAppUpdateStore {
    val dataStore: MMKV = MMKV.mmkvWithID("in_app_update_data")
}
