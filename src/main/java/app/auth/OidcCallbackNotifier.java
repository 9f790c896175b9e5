/*
 * Coroutine body that passes a finished token exchange to whichever callback was registered under
 * a nonce. The constructor captures the nonce, the token response and the exception. Kotlin's
 * coroutine machinery calls create and then invokeSuspend. The body looks the nonce up in
 * AppAuthUtils.accessTokenCallbacks and forwards both captured values to that callback.
 */
package app.auth;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import net.openid.appauth.AuthorizationService.TokenResponseCallback;
import net.openid.appauth.TokenResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import net.openid.appauth.AuthorizationException;

public final class OidcCallbackNotifier extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String $nonce;

    public final TokenResponse request;
    public final AuthorizationException error;

    public OidcCallbackNotifier(String str, TokenResponse authorizationRequest, AuthorizationException authorizationException, Continuation continuation) {
        super(2, continuation);
        this.$nonce = str;
        this.request = authorizationRequest;
        this.error = authorizationException;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Builds a fresh copy with the same captured values, bound to the given continuation, so
        // each launch runs on its own instance.
        return new OidcCallbackNotifier($nonce, request, error, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> continuation) {
        return ((OidcCallbackNotifier) create(p1, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure result, so the callback is not
        // reached in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        TokenResponseCallback accessTokenCallback = AppAuthUtils.accessTokenCallbacks.get($nonce);
        // If no callback is registered for this nonce, the result is dropped and the coroutine
        // still completes with Unit.
        if (accessTokenCallback != null) {
            accessTokenCallback.onTokenRequestCompleted(request, error);
        }
        return Unit.INSTANCE;
    }
}
