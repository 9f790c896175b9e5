/*
 * Parses a free-form phone number string into a calling code and a national number, using only the
 * fixed region table below. parse keeps only the digits, chooses the international or the national
 * path, and returns a PhoneNumber or throws. getInstance returns one shared instance.
 */
package app.phone

import java.util.Locale

/**
 * Splits a phone number into its country calling code and national number. A number that starts
 * with "+" (or the international prefix "00") carries its own calling code; any other number is
 * read as a national number of [parse]'s region, its trunk prefix "0" dropped.
 */
class PhoneNumberParser private constructor() {

    class PhoneNumber(@JvmField val countryCode: Int, @JvmField val nationalNumber: Long)

    /**
     * Throws IllegalArgumentException when the number holds no digits, the region is unknown, or a
     * "+" number starts with no known calling code.
     */
    fun parse(number: String?, region: String?): PhoneNumber {
        val raw = number?.trim() ?: throw IllegalArgumentException("no number")
        /**
         * Spaces, dashes, brackets and any other non-digits are dropped; only the raw string is
         * checked for a leading "+".
         */
        var digits = raw.filter { it.isDigit() }
        require(digits.isNotEmpty()) { "no digits in $raw" }
        /**
         * A number written as 00 followed by digits is treated as international even without a
         * "+".
         */
        val international = raw.startsWith("+") || digits.startsWith("00")
        if (international) {
            if (!raw.startsWith("+")) {
                digits = digits.substring(2)
            }
            // The shortest prefix wins. "+81 90 1234 5678" gives digits 819012345678; 8 is no code
            // but 81 is, so the result is 81 and 9012345678. A code is accepted only if at least
            // one digit follows it.
            for (length in 1..3) {
                if (digits.length <= length) break
                val code = digits.substring(0, length).toInt()
                // containsValue scans the table's values, so a code shared by several regions,
                // such as 1 for US and CA, still matches.
                if (CALLING_CODES.containsValue(code)) {
                    return PhoneNumber(code, digits.substring(length).toLong())
                }
            }
            // Also thrown when the number is too short for any known code to leave digits behind.
            throw IllegalArgumentException("unknown calling code in $raw")
        }
        /**
         * The region is uppercased before lookup; a null or unlisted region throws.
         */
        val code = CALLING_CODES[region?.uppercase(Locale.ROOT)]
            ?: throw IllegalArgumentException("unknown region $region")
        /**
         * With region JP, "090-1234-5678" becomes 9012345678 with code 81. All leading zeros are
         * stripped, except for code 39, where the digits are kept as written.
         */
        val national = if (digits.startsWith("0") && code != 39) digits.trimStart('0') else digits
        /**
         * A number made only of zeros is left empty by the strip and is rejected here.
         */
        require(national.isNotEmpty()) { "no national number in $raw" }
        /**
         * A digit string beyond Long's range makes toLong throw NumberFormatException, which is
         * itself an IllegalArgumentException.
         */
        return PhoneNumber(code, national.toLong())
    }

    companion object {
        /**
         * The parser keeps no state, so one shared instance serves every caller.
         */
        private val INSTANCE = PhoneNumberParser()

        @JvmStatic
        fun getInstance(): PhoneNumberParser = INSTANCE

        /** Region (ISO 3166 code) to country calling code. */
        @JvmField
        val CALLING_CODES: Map<String, Int> = mapOf(
            "JP" to 81, "US" to 1, "CA" to 1, "GB" to 44, "IE" to 353, "FR" to 33, "DE" to 49,
            "IT" to 39, "ES" to 34, "PT" to 351, "NL" to 31, "BE" to 32, "CH" to 41, "AT" to 43,
            "SE" to 46, "NO" to 47, "DK" to 45, "FI" to 358, "PL" to 48, "RU" to 7, "TR" to 90,
            "CN" to 86, "TW" to 886, "HK" to 852, "MO" to 853, "KR" to 82, "SG" to 65, "MY" to 60,
            "TH" to 66, "VN" to 84, "PH" to 63, "ID" to 62, "IN" to 91, "PK" to 92, "BD" to 880,
            "AU" to 61, "NZ" to 64, "BR" to 55, "MX" to 52, "AR" to 54, "CL" to 56, "CO" to 57,
            "ZA" to 27, "EG" to 20, "NG" to 234, "AE" to 971, "SA" to 966, "IL" to 972,
        )
    }
}
