/*
 * Fetches an access token by posting a pid and an MD5-hashed device id, authorized with an HS256
 * JWT that is built and signed locally. On success it stores the token, replays every queued SMS
 * item under a lock with the new token, and then notifies CheckPhoneRequest and
 * ReportPhoneRequest. On a 401 it restarts the fetch through NetworkJobManager, and on the third
 * straight 401 it stores a cooldown time. The 401 counter lives in the companion object, so all
 * instances share it.
 */
package com.pelsavio.tmmssuite.service

import app.AppContextHolder
import app.HashUtil
import app.Utils
import codec.base64UrlEncode
import fraudtoken.NetworkUtils
import keys.decodeKey
import keys.keyChunks
import smscheck.SmsWaitQueue
import smsdata.SmsWaitProcessItem
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

open class GetFmaAccessTokenRequest : UniAPI {

    companion object {
        /**
         * Counts 401 responses since the last successful token or the last cooldown; reset in both
         * cases.
         */
        private val TOKEN_INVALID_COUNT: AtomicInteger = AtomicInteger(0)

        private const val ISSUER: String = "TMMS"

        private const val TOKEN_INVALID_ERROR: Int = 401

    }

    /**
     * The second flag is always the inverse of isForeground.
     */
    constructor(isForeground: Boolean, requestTag: String?) : super(
        isForeground,
        !isForeground,
        true,
        "com.pelsavio.tmmssuite.start.GetFmaAccessTokenRequest",
        "com.pelsavio.tmmssuite.start.GetFmaAccessTokenRequest.succ",
        "com.pelsavio.tmmssuite.start.GetFmaAccessTokenRequest.erro",
        ServiceConfig.HTTPS_FBN_TOKEN_URL,
        requestTag
    )

    override fun afterException(e: Exception?) {
        if (e == null) {
            return
        }
        Utils.logFinestTagged("_SymeNix", "get fma token exception")
        // The fetching flag is cleared for every non-null exception, not only for service errors.
        NetworkUtils.setTokenFetching(false)
        if (e is ServiceErrorException) {
            Utils.logNoticeTagged("_SymeNix", "error code = ${e.statusCode()}")
            if (e.statusCode() == TOKEN_INVALID_ERROR && NetworkUtils.canFetchToken()) {
                NetworkJobManager.getInstance(AppContextHolder.appContext).startGetFmaToken()
                TOKEN_INVALID_COUNT.incrementAndGet()
                // Checked with exact equality after the increment: on the third 401 (count 1, 2,
                // 3), the cooldown becomes now plus 300000 ms, five minutes, and the count goes
                // back to 0.
                if (TOKEN_INVALID_COUNT.get() == 3) {
                    NetworkUtils.prefs.putLong(
                        "fetch_access_token_cool_down",
                        System.currentTimeMillis() + 300000L
                    )
                    resetTokenInvalidCount()
                }
            }
        }
    }

    override fun genRequestString(): String {
        // pid and did may be null; the JSON body keeps them as given, while the JWT gets empty
        // strings instead.
        val pid: String? = getPid(false)
        val did: String? = HashUtil.hash(AppContextHolder.deviceId, "MD5")
        val jsonData = JSONObject(hashMapOf("pid" to pid, "did" to did) as Map<*, *>)
        val gtokenJwt: String = genGtokenJwt(pid ?: "", did ?: "")
        requestBuilder.addHeader("Content-Type", "application/json")
        // If signing failed, the header carries "Bearer " with an empty token.
        requestBuilder.addHeader("Authorization", "Bearer $gtokenJwt")
        return jsonData.toString()
    }

    override fun processResponseBody(responseBody: String): String {
        val accessToken = JSONObject(responseBody).getString("access_token")
        // Only a non-empty token changes state; otherwise the counter, the flag and the SMS queue
        // stay as they were.
        if (accessToken != null && accessToken.isNotEmpty()) {
            resetTokenInvalidCount()
            NetworkUtils.setTokenFetching(false)
            NetworkUtils.prefs
                .putString("fraud_buster_access_token", accessToken)
            // Iterating and clearing happen under the same lock, so each item present during the
            // loop is processed once and then dropped.
            synchronized(SmsWaitQueue) {
                for (smsItem: SmsWaitProcessItem in SmsWaitQueue.smsWaitToProcessMap.values) {
                    SmsWaitQueue.process(
                        smsItem.sender,
                        smsItem.messageId,
                        smsItem.timestamp,
                        NetworkUtils.symeNixToken(),
                        smsItem.extra
                    )
                }
                // clear pending reporting queue here
                SmsWaitQueue.smsWaitToProcessMap.clear()
            }
            CheckPhoneRequest.afterTokenFetched()
            ReportPhoneRequest.afterTokenFetched()
        }
        // The caller always gets an empty string, whatever the response held.
        return ""
    }

    private fun resetTokenInvalidCount() {
        TOKEN_INVALID_COUNT.set(0)
    }

    // JWT signed with HMAC-SHA256; returns an empty string on failure
    private fun genGtokenJwt(pid: String, did: String): String {
        var gtokenJwt: String = ""
        // Times are in epoch seconds, as the exp claim uses; the expiry is 5184000 s (60 days)
        // after issue.
        val issuedAt = Date().time / 1000
        val expiredAt = issuedAt + 5184000L
        try {
            val jwtHeaderMap: HashMap<String, String> = hashMapOf("typ" to "JWT", "alg" to "HS256")
            val jwtPayloadMap: HashMap<String, Any> = hashMapOf("pid" to pid, "did" to did, "iss" to ISSUER, "exp" to expiredAt)

            val header = base64UrlEncode(JSONObject(jwtHeaderMap as Map<*, *>).toString().toByteArray(Charsets.UTF_8))
            val payload = base64UrlEncode(JSONObject(jwtPayloadMap as Map<*, *>).toString().toByteArray(Charsets.UTF_8))

            val headerBytes = header.toByteArray(Charsets.UTF_8)
            val payloadBytes = payload.toByteArray(Charsets.UTF_8)
            // The signing input is header bytes, '.', payload bytes; for example, a 36-byte header
            // and an 80-byte payload give 117 bytes with '.' at index 36.
            val message = ByteArray(headerBytes.size + 1 + payloadBytes.size)
            System.arraycopy(headerBytes, 0, message, 0, headerBytes.size)
            message[headerBytes.size] = '.'.code.toByte()
            System.arraycopy(payloadBytes, 0, message, headerBytes.size + 1, payloadBytes.size)
            val hmac = Mac.getInstance("HmacSHA256")
            val key = SecretKeySpec(decodeKey(keyChunks("PelsaVio/fraud_buster")), "HmacSHA256")
            hmac.init(key)
            val signatureBytes = hmac.doFinal(message)
            // Produces the compact form header.payload.signature, with each part
            // base64url-encoded.
            gtokenJwt = String.format("%s.%s.%s", header, payload, base64UrlEncode(signatureBytes))
        } catch (e: Exception) {
            // Any failure leaves gtokenJwt as the empty string it started as.
            e.printStackTrace()
        }
        return gtokenJwt
    }
}
