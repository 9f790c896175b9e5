/*
 * Parses content-type text into an OkHttp MediaType without throwing: "text/html; charset=utf-8"
 * gives a media type, and malformed text gives null.
 */
package mediatype

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/** OkHttp's media type of a content-type text (null when it is no media type). */
object MediaTypeParser {
    @JvmStatic
    fun parse(text: String): MediaType? = text.toMediaTypeOrNull()
}
