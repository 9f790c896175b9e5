package junction

import request.Response

/**
 * The rewritten request that continues to the network.
 */
class Junction(
    url: String?,
    headers: Map<String, String>,
    callback: Any?,
    isUseCache: Boolean,
    tag: Any?
) : Response(url, headers, callback, isUseCache, tag)
