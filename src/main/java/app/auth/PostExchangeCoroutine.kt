/*
 * Waits 300 ms, then launches OidcCallbackNotifier for callerId on the main dispatcher; it returns
 * after queuing that launch, not after the notifier runs.
 */
package app.auth

import com.google.gson.internal.n_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationException
import net.openid.appauth.TokenResponse as AuthRequest
internal suspend fun postExchangeCoroutine(callerId: String, tokenResponse: AuthRequest?, exception: AuthorizationException?) {
    delay(300)
        n_2.c().launch(Dispatchers.Main) {
         OidcCallbackNotifier(callerId, tokenResponse, exception, null).invokeSuspend(Unit)
        }
}
