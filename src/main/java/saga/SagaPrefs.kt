/*
 * Lazily opens the MMKV store share_preference on first access and reuses it afterwards.
 */
package saga

import com.tencent.mmkv.MMKV

/** State of the SAGA registration ("registered_saga"). */
object SagaPrefs {
    @JvmStatic
    val mmkv: MMKV by lazy { MMKV.mmkvWithID("share_preference")!! }
}
