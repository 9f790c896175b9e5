package app.auth;

import app.coroutine.Continuation;
import coroutineimpl.SuspendLambda;
import oidc.AccessTokenCallback;
import oidc.AuthRequest;
import sss.ResultUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import net.openid.appauth.AuthorizationException;

/**
 * Coroutine body that hands an authorization result to the callback registered under the nonce it
 * captured.
 */
public final class OidcCallbackNotifier extends SuspendLambda implements Function2 {
    public final String $nonce;

    public final AuthRequest request;
    public final AuthorizationException error;

    public OidcCallbackNotifier(String str, AuthRequest authorizationRequest, AuthorizationException authorizationException, Continuation continuation) {
        super(2, continuation);
        this.$nonce = str;
        this.request = authorizationRequest;
        this.error = authorizationException;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new OidcCallbackNotifier($nonce, request, error, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object continuation) {
        // Each invocation runs on a fresh instance bound to the given continuation, carrying the
        // same nonce, request and error.
        return ((OidcCallbackNotifier) create((CoroutineScope) p1, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        // If no callback is registered for this nonce, the result is dropped and the coroutine
        // still completes with Unit.
        AccessTokenCallback accessTokenCallback = (AccessTokenCallback) AuthCallbackRegistry.callbacks.get($nonce);
        if (accessTokenCallback != null) {
            accessTokenCallback.onResult(request, error);
        }
        return Unit.INSTANCE;
    }
}
