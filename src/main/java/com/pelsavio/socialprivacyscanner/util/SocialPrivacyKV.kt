/*
 * Typed getters and setters over the MMKV store "social_privacy", with one key per value and the
 * store opened by mmkvWithID on each access. Values never written fall back to false for the
 * sign-in flags and update markers, null for accounts and true for the privacy hint. Logout in the
 * presenter writes false and "" instead of deleting keys.
 */
package com.pelsavio.socialprivacyscanner.util

import com.tencent.mmkv.MMKV

/**
 * The social privacy scanner's stored state: sign-in per network, the last operation and whether
 * the last scan and configuration succeeded.
 */
object SocialPrivacyKV {
    private val kv: MMKV
        get() = MMKV.mmkvWithID("social_privacy")

    @JvmStatic fun isFacebookLogin(): Boolean = kv.decodeBool("facebook_login", false)
    @JvmStatic fun setFacebookLogin(login: Boolean) { kv.encode("facebook_login", login) }
    @JvmStatic fun getFacebookAccount(): String? = kv.decodeString("facebook_account", null)
    @JvmStatic fun setFacebookAccount(account: String?) { kv.encode("facebook_account", account) }
    @JvmStatic fun setFacebookLastOperation(operation: Int) { kv.encode("facebook_last_operation", operation) }
    @JvmStatic fun setFacebookScanSuccess(success: Boolean) { kv.encode("facebook_scan_success", success) }
    @JvmStatic fun setFacebookConfigSuccess(success: Boolean) { kv.encode("facebook_config_success", success) }
    @JvmStatic fun setFacebookScannerState(state: Int) { kv.encode("facebook_scanner_state", state) }
    @JvmStatic fun isFacebookUpdateIn129Done(): Boolean = kv.decodeBool("facebook_update_129", false)
    /**
     * Once set, this marker stays true; nothing here resets it.
     */
    @JvmStatic fun facebookUpdateIn129Done() { kv.encode("facebook_update_129", true) }

    @JvmStatic fun isTwitterLogin(): Boolean = kv.decodeBool("twitter_login", false)
    @JvmStatic fun setTwitterLogin(login: Boolean) { kv.encode("twitter_login", login) }
    @JvmStatic fun getTwitterAccount(): String? = kv.decodeString("twitter_account", null)
    @JvmStatic fun setTwitterAccount(account: String?) { kv.encode("twitter_account", account) }
    @JvmStatic fun setTwitterLastOperation(operation: Int) { kv.encode("twitter_last_operation", operation) }
    @JvmStatic fun setTwitterScanSuccess(success: Boolean) { kv.encode("twitter_scan_success", success) }
    @JvmStatic fun setTwitterConfigSuccess(success: Boolean) { kv.encode("twitter_config_success", success) }
    @JvmStatic fun setTwitterScannerState(state: Int) { kv.encode("twitter_scanner_state", state) }
    @JvmStatic fun isTwitterUpdateIn129Done(): Boolean = kv.decodeBool("twitter_update_129", false)
    /**
     * Once set, this marker stays true; nothing here resets it.
     */
    @JvmStatic fun twitterUpdateIn129Done() { kv.encode("twitter_update_129", true) }

    /**
     * Defaults to true, so the hint shows until setShowPrivacyHint(false) is stored.
     */
    @JvmStatic fun shouldShowPrivacyHint(): Boolean = kv.decodeBool("show_privacy_hint", true)
    @JvmStatic fun setShowPrivacyHint(show: Boolean) { kv.encode("show_privacy_hint", show) }
}
