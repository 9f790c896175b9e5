/*
 * Wraps one MMKV store for the token and an in-memory flag. Callers set the flag around a fetch
 * and ask canFetchToken before starting one.
 */
package fraudtoken

import com.tencent.mmkv.MMKV

/**
 * State of the fraud-buster access token (GetFmaAccessTokenRequest): the stored token, whether a
 * fetch is running, and the cool-down after repeated 401 answers ("fetch_access_token_cool_down",
 * a time in ms).
 */
object NetworkUtils {
    @JvmStatic
    val prefs: MMKV
        get() = MMKV.mmkvWithID("fraud_buster_token")!!

    /**
     * Kept in memory only, so it starts false again after the process restarts. Volatile makes a
     * change on one thread visible to the others.
     */
    @Volatile
    private var fetching = false

    @JvmStatic
    fun setTokenFetching(value: Boolean) {
        fetching = value
    }

    /** No fetch is running and the cool-down (if any) is over. */
    @JvmStatic
    fun canFetchToken(): Boolean =
        !fetching && System.currentTimeMillis() >= prefs.getLong("fetch_access_token_cool_down", 0L)

    /** The stored access token ("" before one was fetched). */
    @JvmStatic
    fun symeNixToken(): String = prefs.getString("fraud_buster_access_token", "") ?: ""
}
