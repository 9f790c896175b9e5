package app.scan4

import com.tencent.mmkv.MMKV

/**
 * Holder of the `"scan_recording"` MMKV store used by the device scan.
 */
object ScanRecordingStore {
    @JvmStatic
    val store: MMKV = MMKV.mmkvWithID("scan_recording")!!
}
