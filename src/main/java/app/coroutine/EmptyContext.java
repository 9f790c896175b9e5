/*
 * Provides the single shared key instance, typed for ContinuationInterceptor, used to look that
 * element up.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

/**
 * Singleton instance exposed through ContinuationInterceptor.
 */
public final class EmptyContext implements CoroutineContext.Key<ContinuationInterceptor> {

    public static final EmptyContext INSTANCE = new EmptyContext();

}
