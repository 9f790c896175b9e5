/*
 * Carries a pattern request's type and suffix, offers static getters for both, and derives an
 * archive password by hashing.
 */
package com.pelsavio.tmmssuite.service

import java.security.MessageDigest

/**
 * The call-block pattern download request (route GetPhonePatternInfoRequest): which pattern
 * ([patternType], e.g. "BLOCK") and which variant ([patternSuffix]). Its server is not reachable
 * here; the route is answered as refused by NetworkCommunicationService.
 */
class GetPhonePatternInfoRequest(
    @JvmField val patternType: String,
    @JvmField val patternSuffix: String,
) {
    companion object {
        @JvmStatic
        fun patternTypeOf(request: GetPhonePatternInfoRequest): String = request.patternType

        @JvmStatic
        fun patternSuffixOf(request: GetPhonePatternInfoRequest): String = request.patternSuffix

        /**
         * The password of a downloaded pattern archive, derived from its file name and the
         * server's salt: the hex SHA-256 of both (64 characters; callers use the first 20).
         */
        @JvmStatic
        fun zipPasswordFor(fileName: String, salt: ByteArray): String {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(fileName.toByteArray(Charsets.UTF_8))
            // The name's UTF-8 bytes go in first and the salt after; swapping the order gives a
            // different digest.
            digest.update(salt)
            // Each of the 32 digest bytes becomes two lower-case hex digits, with a negative byte
            // shown as its unsigned value, e.g. -1 gives "ff".
            return digest.digest().joinToString("") { "%02x".format(it) }
        }
    }
}
