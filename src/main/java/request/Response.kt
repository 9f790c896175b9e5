package request

/**
 * What a RequestInterceptor hands back for a request.
 */
open class Response(
    val url: String?,
    val headers: Map<String, String>,
    val callback: Any?,
    val isUseCache: Boolean,
    val tag: Any?
)
