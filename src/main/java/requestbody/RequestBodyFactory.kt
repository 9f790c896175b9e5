/*
 * Wraps OkHttp's String.toRequestBody for Java callers. The text is encoded as UTF-8 unless the
 * media type names another charset.
 */
package requestbody

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** An OkHttp request body holding a text. */
object RequestBodyFactory {
    @JvmStatic
    fun create(content: String, contentType: MediaType?): RequestBody = content.toRequestBody(contentType)
}
