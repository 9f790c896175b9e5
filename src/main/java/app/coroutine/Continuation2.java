package app.coroutine;

import kotlin.coroutines.CoroutineContext;

/**
 * A continuation that can be resumed with a result value.
 */
public interface Continuation2<T> {

    /** The context of this continuation. */
    CoroutineContext getContext();

    /** Resume the computation with the given result. */
    void resumeWith(Object result);
}
