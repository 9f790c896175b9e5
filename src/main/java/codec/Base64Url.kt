package codec

import java.util.Base64

/** URL-safe Base64 without padding (the JWT form). */
fun base64UrlEncode(bytes: ByteArray): String =
    Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
