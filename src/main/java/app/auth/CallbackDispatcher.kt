package app.auth

import net.openid.appauth.AuthorizationException

/**
 * Forwards a result to the callback registered in [AppAuthUtils.refreshCallbacks]
 * under [key] when there is one, otherwise to [callback].
 */
internal class CallbackDispatcher(
    private val key: String?,
    private val callback: (result: String?, error: String?) -> Unit,
) {
    /**
     * A non-empty key found in refreshCallbacks wins over the constructor callback, for errors and
     * results alike; on error only the description is passed, never the result.
     */
    fun dispatch(result: String?, exception: AuthorizationException?) {
        val old = callback
        val f = AppAuthUtils.refreshCallbacks
        val k = key
        if (exception != null) {
            val desc = exception.errorDescription
            if (!k.isNullOrEmpty() && f.containsKey(k)) {
                f[k]?.invoke(null, desc)
            } else {
                old(null, desc)
            }
        } else if (!k.isNullOrEmpty() && f.containsKey(k)) {
            f[k]?.invoke(result, null)
        } else {
            old(result, null)
        }
    }
}
