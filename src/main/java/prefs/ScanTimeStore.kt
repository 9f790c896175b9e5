/*
 * Shares the pay guard's store and names the key that the last scan time is kept under.
 */
package prefs

import com.tencent.mmkv.MMKV
import evrivo.EvriVoPrefs

/** When the pay guard's last launch check began (the pay guard's store). */
object ScanTimeStore {
    @JvmField
    val editor: MMKV = EvriVoPrefs.prefs

    @JvmField
    val scanTimeKey = "evrivo_last_scan_time"
}
