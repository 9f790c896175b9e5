/*
 * Shares one MMKV store, id "mmkv_app_lock_view", created on first access.
 */
package app.lock2

import com.tencent.mmkv.MMKV

object AppLockStore {

    @JvmField
    val store: MMKV = MMKV.mmkvWithID("mmkv_app_lock_view")!!

}
