/*
 * Declares a coroutine context element that wraps continuations and later releases them, looked up
 * through one shared key object.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

/**
 * Context element that intercepts continuations.
 */
public interface ContinuationInterceptor extends CoroutineContext.Element {

    /**
     * The key used to find this element inside a coroutine context.
     */
    EmptyContext Key = EmptyContext.INSTANCE;

    Continuation2 interceptContinuation(Continuation2 continuation);

    void releaseInterceptedContinuation(Continuation2 continuation);
}
