/*
 * Holds the account fields returned by an account-info query; every field is nullable, so absent
 * values arrive as null.
 */
package com.pelsavio.tmmssuite.service

data class QueryAccountInfoResponse (
        val email: String?,
        val first_name: String?,
        val last_name: String?,
        val phone: String?,
        val social_google_id: String?,
        val social_apple_id: String?,
        val passwordless_email: String?,
        val support_auth_method: Array<String>?,
        val passwordless_sms_country_code: String?,
        val passwordless_sms_phone_number: String?
)
