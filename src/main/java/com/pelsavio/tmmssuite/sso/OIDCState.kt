/*
 * The account's token and claims are held as read-only values, and displayName is worked out again
 * on every read.
 */
package com.pelsavio.tmmssuite.sso

/**
 * An account signed in with OpenID Connect in this or a sibling app: its access token and the
 * profile claims read from it (null when the token lacks them).
 */
class OIDCState(
    val accessToken: String?,
    val consumerAccountId: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?
) {
    /** The name shown for the account: first and last name, else its e-mail. */
    val displayName: String?
        get() {
            // Null and empty parts are dropped before joining. So firstName "Ann" with lastName ""
            // gives "Ann" with no trailing space, and if neither part is present the result is
            // email, which may itself be null.
            val name = listOfNotNull(firstName, lastName).filter { it.isNotEmpty() }.joinToString(" ")
            return if (name.isNotEmpty()) name else email
        }
}
