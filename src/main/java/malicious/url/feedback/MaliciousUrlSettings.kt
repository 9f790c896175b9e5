/*
 * Holds one MMKV store under a fixed ID, opened on first access.
 */
package malicious.url.feedback

import com.tencent.mmkv.MMKV

object MaliciousUrlSettings {
    val settings: MMKV = MMKV.mmkvWithID("malicious_url_settings")!!

}
