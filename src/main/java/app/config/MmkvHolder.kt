/*
 * Opens the a11y_status MMKV instance on first access and reuses it after that.
 */
package app.config

import com.tencent.mmkv.MMKV

/** The accessibility-status store ("a11y_status"): pending notice flag and the silent hours. */
object MmkvHolder {
    @JvmStatic
    val store: MMKV by lazy { MMKV.mmkvWithID("a11y_status")!! }
}
