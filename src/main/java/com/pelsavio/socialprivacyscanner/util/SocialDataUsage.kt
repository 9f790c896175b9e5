/*
 * Persists the last scan's issue count per network in the MMKV store "social_privacy", the same
 * store SocialPrivacyKV uses; a count never written reads as 0.
 */
package com.pelsavio.socialprivacyscanner.util

import com.tencent.mmkv.MMKV

/** Number of privacy settings that needed attention at the last Facebook / Twitter privacy scan. */
object SocialDataUsage {
    private val kv: MMKV
        get() = MMKV.mmkvWithID("social_privacy")

    @JvmStatic fun getFacebookPrivacyIssueCount(): Int = kv.decodeInt("facebook_privacy_issue_count", 0)
    @JvmStatic fun setFacebookPrivacyIssueCount(count: Int) { kv.encode("facebook_privacy_issue_count", count) }
    @JvmStatic fun getTwitterPrivacyIssueCount(): Int = kv.decodeInt("twitter_privacy_issue_count", 0)
    @JvmStatic fun setTwitterPrivacyIssueCount(count: Int) { kv.encode("twitter_privacy_issue_count", count) }
}
