/*
 * Holds the MMKV instance for in-app report data and one key name.
 */
package lorrador

import com.tencent.mmkv.MMKV

object LorraDorStore {
    @JvmField
    val kv: MMKV = MMKV.mmkvWithID("in_app_report_kv")!!

    const val notiTimeKey = "global_cur_noti_time"
}
