/*
 * Decodes the middle part of a JWT as base64url JSON and copies its top-level keys into a map. The
 * header and signature parts are only counted, never decoded or checked.
 */
package jwt

import android.util.Base64
import org.json.JSONException
import org.json.JSONObject

/**
 * The claims of an ID or access token (a JWT): its payload, read without checking the signature.
 */
class IdToken private constructor(
    /** Every claim of the payload ("ConsumerAccountID", "Signature", "email", ...). */
    @JvmField val claims: Map<String, Any?>?
) {
    /** A token that is not three dot-separated parts. */
    class IdTokenException(message: String) : Exception(message)

    companion object {
        @JvmStatic
        @Throws(JSONException::class, IdTokenException::class)
        fun parse(token: String?): IdToken {
            // A null token throws IdTokenException. "a.b" (2 parts) and "a.b.c.d" (4 parts) are
            // both rejected, while an empty payload such as "h..s" passes the count and fails at
            // JSON parsing.
            val parts = token?.split(".") ?: throw IdTokenException("no token")
            if (parts.size != 3) {
                throw IdTokenException("ID token must have both header and claims section")
            }
            // Malformed base64 throws IllegalArgumentException, which is not one of the declared
            // exceptions.
            val payload = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
            val json = JSONObject(payload)
            val claims = HashMap<String, Any?>()
            for (key in json.keys()) {
                // opt keeps nested objects and arrays as JSONObject and JSONArray, and keeps JSON
                // null as JSONObject.NULL rather than Kotlin null.
                claims[key] = json.opt(key)
            }
            return IdToken(claims)
        }
    }
}
