/*
 * Reports whether the package_id string in the nss_status MMKV store is 26 or 27, logging each
 * answer; a missing key gives false.
 */
package nss

import app.Utils
import com.tencent.mmkv.MMKV

object NssStatus {
    private val store: MMKV =  MMKV.mmkvWithID("nss_status")!!
    @JvmStatic
    fun isNss() : Boolean{
        val isNss = store.decodeString("package_id", null) == "26" || store.decodeString("package_id", null) == "27"
        Utils.logSevere( "[AiChatbot] isNss = $isNss")
        return isNss
    }
}
