/*
 * Reacts to the install referrer connection finishing and turns the referrer query string into
 * stored preferences. referrerClient must be assigned before the callback fires.
 * onInstallReferrerSetupFinished passes the referrer to parseReferrerUrl only on an OK response,
 * and it always ends the connection. parseReferrerUrl decodes and splits the string into a map,
 * mirrors fixed raw parameters into PrefStore.mmkv, then walks utmParamKeys to copy values into
 * the default MMKV store. Along the way it routes special keys to their handlers: the activation
 * code, the encrypted easy-activation token, CAID, tokens, account ID and campaign. It ends by
 * reporting to FireBaseTracker and clearing is_first_launch.
 */
package com.pelsavio.tmmssuite.tracker

import androidx.core.app.l0_2
import app.AppContextHolder
import app.AppLog
import app.auth.CredentialUtils
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.tencent.mmkv.MMKV
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import app.crypto.CipherUtil
import prefs.DefaultStore
import prefs.AppPrefs
import prefs.PrefStore
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * Handles the result of the Google Play install referrer connection.
 */
class InstallReferrerHandler : InstallReferrerStateListener {
    /**
     * If this is never assigned, the first read throws and is caught as a Throwable, and the
     * finally block skips endConnection because it checks isInitialized.
     */
    lateinit var referrerClient: InstallReferrerClient

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        try {
            // Read here only so its length can be logged; the OK branch reads it again before
            // parsing.
            val referrer = referrerClient.installReferrer?.installReferrer
            AppLog.info(TAG, "received referrer: $responseCode, " + (if (referrer == null) "null" else "length = ${referrer.length}"))

            // Any response code not listed here gets no handling beyond the log line above, and
            // the connection is still closed in finally.
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    AppLog.info(TAG, "Connection established")

                    AppLog.info(TAG, "installVersion: " + referrerClient.installReferrer?.installVersion)
                    AppLog.info(TAG, "installBeginTimestampServerSeconds: " + referrerClient.installReferrer?.installBeginTimestampServerSeconds)
                    AppLog.info(TAG, "installBeginTimestampSeconds: " + referrerClient.installReferrer?.installBeginTimestampSeconds)
                    AppLog.info(TAG, "referrerClickTimestampServerSeconds: " + referrerClient.installReferrer?.referrerClickTimestampServerSeconds)
                    AppLog.info(TAG, "referrerClickTimestampSeconds: " + referrerClient.installReferrer?.referrerClickTimestampSeconds)

                    val url = referrerClient.installReferrer?.installReferrer
                    parseReferrerUrl(url)
                }
                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                    val reason = "API not available on the current Play Store app"
                    AppLog.debug(TAG, reason)
                }
                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                    val reason = "Connection couldn't be established"
                    AppLog.debug(TAG, reason)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            // Runs on every outcome, including thrown errors, so each callback ends the connection
            // it was given.
            if (::referrerClient.isInitialized) {
                referrerClient.endConnection()
                AppLog.info(TAG, "referrer client closed.")
            }
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
        AppLog.debug(TAG, "InstallReferrerService disconnected")
    }

    companion object {
        private const val TAG = "PlayClientReferrer"

        /**
         * Parses the referrer query string and stores its parameters.
         */
        @JvmStatic
        fun parseReferrerUrl(referrerUrl: String?) {
            l0_2.w("referer url length: ", referrerUrl?.length?.toString(), TAG)
            // Null or empty input returns before anything is written, so is_first_launch keeps
            // whatever value it had.
            if (referrerUrl == null || referrerUrl.isEmpty()) {
                return
            }

            var referrer: String = referrerUrl
            // Decoding is tried only when a percent sign is present. A malformed escape raises
            // IllegalArgumentException, which keeps the undecoded string and carries on. Only an
            // unsupported encoding stops parsing, and it still clears is_first_launch first.
            if (referrer.contains("%")) {
                try {
                    referrer = URLDecoder.decode(referrer, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    AppLog.error(TAG, "string encoding unsupported")
                    // Set is_first_launch as false
                    getStore().encode("is_first_launch", false)
                    return
                } catch (e: IllegalArgumentException) {
                    AppLog.error(TAG, "string just contains %, no need decode")
                }

            }
            AppLog.verbose(TAG, "In parseURLParameters, length = ${referrer.length}")
            val map = HashMap<String, String?>()
            // Example: "utm_source=a&p=x=y&flag" gives utm_source→"a", p→"x=y" (limit 2 keeps
            // later equals signs in the value) and flag→null. A repeated key keeps its last value.
            val arr = referrer.split("&")
            AppLog.verbose(TAG, "length = ${arr.size}")
            for (str in arr) {
                val as2 = str.split("=", limit = 2)
                if (as2.size > 1) {
                    map[as2[0]] = as2[1]
                    AppLog.verbose(TAG, "as2[0] = ${as2[0]}, as2[1] length = ${as2[1].length}")
                } else if (as2.size == 1) {
                    map[as2[0]] = null
                }
            }

            // Save the raw referrer parameters
            val store = PrefStore.mmkv
            // These raw copies go to PrefStore.mmkv, not to getStore(), and a missing key is
            // encoded as null. The keys are matched with their exact case, such as "LOCALE",
            // "FROM" and "pkgVID".
            var value: String? = map["utm_source"]
            store.encode("__utm_source", value)

            store.encode("__s", map["s"])
            store.encode("__p", map["p"])
            store.encode("__c", map["c"])
            store.encode("__locale", map["LOCALE"])
            store.encode("__v", map["v"])
            store.encode("__g", map["g"])
            store.encode("__from", map["FROM"])
            store.encode("__pkg_vid", map["pkgVID"])
            store.encode("__utm_medium", map["utm_medium"])

            // Set only when a decrypted token yields a non-empty client_token. It later blocks the
            // plain account prefill and is passed to FireBaseTracker.
            var easyActivated = false
            // Only non-null values are handled. Each is first stored under its own key in the
            // default store, then the key-specific branches below add more; utm_campaign's branch
            // overwrites that first copy.
            for (key in utmParamKeys) {
                value = map[key]
                AppLog.verbose(TAG, "key=$key, value length = ${value?.length}")
                if (value != null) {
                    getStore().putString(key, value)
                    if (key == "utm_source") {
                        AppPrefs.store.putString("utm_source", value)
                    }
                    if (key == "SP") {
                        // SP is kept as the activation code
                        val savedCode = value
                        AppPrefs.store.encode("activation_code", savedCode)
                    }
                    if (key == "p") {
                        // easy activation token
                        try {
                            if (value.isNotEmpty()) {
                                // URLDecoder.decode turns '+' into a space, so this puts the plus
                                // signs back before decryption. A null decryption result counts as
                                // empty and skips the loop.
                                val tempToken = value.replace(" ", "+")
                                var decrypted = ""
                                decrypted = CipherUtil.decryptEcb(tempToken) ?: ""
                                if (decrypted.isNotEmpty()) {
                                    var token = ""
                                    var account = ""
                                    // The decrypted text is split on '&' again. substring drops
                                    // the first name-length characters, so the value comes out
                                    // right when the pair starts with the name. Example:
                                    // "client_token=abc&account=u@x" stores "abc" as
                                    // easy_activation and prefills "u@x".
                                    for (pair in decrypted.split("&")) {
                                        if (pair.contains("client_token=")) {
                                            token = pair.substring("client_token=".length, pair.length)
                                            if (token.isNotEmpty()) {
                                                AppPrefs.store.putString("easy_activation", token)
                                                easyActivated = true
                                            }
                                        } else if (pair.contains("account=")) {
                                            account = pair.substring("account=".length, pair.length)
                                            if (account.isNotEmpty()) {
                                                // prefill account if available
                                                NetworkJobManager.getInstance(AppContextHolder.context).setPrefillEmail(account)
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure here, including one thrown partway through the loop,
                            // clears the prefill email and easy_activation and resets the flag, so
                            // no partial result survives.
                            AppLog.error(TAG, "process activation token error, skip")
                            NetworkJobManager.getInstance(AppContextHolder.context).setPrefillEmail("")
                            AppPrefs.store.putString("easy_activation", "")
                            easyActivated = false
                        }

                    }

                    if (key == "caid") {
                        if (value.isNotEmpty()) {
                            l0_2.v("signed CAID received, size: ", value.length, TAG)
                            PreferenceHelper.getInstance(AppContextHolder.context).setCAIDByReferrer(value)
                        } else {
                            AppLog.info(TAG, "signed CAID received, but empty.")
                        }

                    }

                    if (key == "access_token") {
                        if (value.isNotEmpty()) {
                            l0_2.v("access-token received, size: ", value.length, TAG)
                            PreferenceHelper.getInstance(AppContextHolder.context).setAccessTokenByReferrer(value)
                        } else {
                            AppLog.info(TAG, "access-token received, but empty.")
                        }

                    }

                    if (key == "safetynet_token") {
                        if (value.isNotEmpty()) {
                            l0_2.v("[SafetyNet] access-token received, size: ", value.length, TAG)
                            // The same token is saved both through PreferenceHelper and through
                            // CredentialUtils.
                            PreferenceHelper.getInstance(AppContextHolder.context).setSafetynetAccessTokenByReferrer(value)
                            CredentialUtils.saveSafetynetToken(AppContextHolder.context, value)

                        } else {
                            AppLog.info(TAG, "[SafetyNet]access-token received, but empty.")
                        }

                    }

                    if (key == "consumer_account_id") {
                        if (value.isNotEmpty()) {
                            PreferenceHelper.getInstance(AppContextHolder.context).setConsumerAccountIdByReferrer(value)
                        }
                    }

                    if (key == "utm_campaign") {
                        // Example: "1234|FC" is stored as "1234". indexOf finds the first "|FC",
                        // so an earlier occurrence would cut there instead. The full unmodified
                        // value always goes to original_utm_campaignoriginal, which is committed
                        // at once.
                        if (value.endsWith("|FC")) {
                            AppLog.error(TAG, "Receive VID with FC flag")

                            val posFlag = value.indexOf("|FC")
                            val cutVid = value.substring(0, posFlag)
                            getStore().putString(key, cutVid)
                        } else {
                            getStore().putString(key, value)
                        }
                        // Save original campaign ID
                        getStore().putString("original_utm_campaignoriginal", value).commit()
                    }
                }
            }

            val campaignName = map["utm_campaign"]
            val adGroupName = map["utm_content"]
            val source = map["utm_source"]
            val medium = map["utm_medium"]
            val term = map["utm_term"]

            // prefill account if available.
            var accountEmail: String? = map["account"]
            val event = map["event_id"]

            // Collects "#Source-", "#Medium-", "#Term-" and "#Content-" parts in that order and is
            // used only in the log line below. Example: source "g" and term "t" give
            // "#Source-g#Term-t".
            var labelParam: String? = ""

            if (source != null) {
                labelParam += "#Source-$source"
            }
            if (medium != null) {
                labelParam += "#Medium-$medium"
            }
            if (term != null) {
                labelParam += "#Term-$term"
            }
            if (adGroupName != null) {
                labelParam += "#Content-$adGroupName"
            }

            // The plain account parameter is used only when no easy-activation token was stored
            // and the value is non-empty and contains '@'. Unlike the token path, a null context
            // skips the prefill.
            if (accountEmail != null && !easyActivated && (accountEmail != "") && (accountEmail.contains("@"))) {
                AppContextHolder.context?.let {
                    NetworkJobManager.getInstance(it).setPrefillEmail(accountEmail)
                }
            }

            // The third argument is true for any non-empty account value, even one that failed the
            // checks above.
            FireBaseTracker.getInstance(AppContextHolder.context).trackInstallReferrerParameters(campaignName,
                    source, accountEmail != null && !accountEmail.isEmpty(), easyActivated)

            AppLog.info(TAG, "Campaign_Name = $campaignName, label = $labelParam")

            // Set is_first_launch as false
            getStore().encode("is_first_launch", false)
        }

        @JvmField
        val utmParamKeys = arrayOf("utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign", "event_id", "p", "access_token", "safetynet_token", "consumer_account_id", "caid", "SP")

        @JvmField
        val defaultStoreLazy: Lazy<MMKV> = lazy { DefaultStore.instance() }

        @JvmStatic
        fun getStore(): MMKV = DefaultStore.instance()
    }
}
