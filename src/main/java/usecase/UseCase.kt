/*
 * Subclasses supply only buildUseCaseObservable, while execute does the thread switching and
 * routes errors.
 */
package usecase

import com.google.gson.internal.n_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One request of the push command server (TMPN): [buildUseCaseObservable] makes it, off the main
 * thread; its result or its failure is handed to the callbacks on the main thread. A failure of
 * the result callback goes to the error callback too.
 */
abstract class UseCase<P, R> {

    abstract suspend fun buildUseCaseObservable(params: P): R

    /** Runs the request without parameters. */
    fun execute(onResult: (R) -> Any?, onError: (Throwable) -> Any?) {
        // Passes null as P unchecked, so it fits only subclasses whose P accepts null.
        @Suppress("UNCHECKED_CAST")
        execute(null as P, onResult, onError)
    }

    fun execute(params: P, onResult: (R) -> Any?, onError: (Throwable) -> Any?) {
        n_2.c().launch(Dispatchers.Main) {
            // mapCatching turns an exception from onResult into a failure, so onError receives it;
            // an exception thrown by onError itself is not caught here.
            runCatching { withContext(Dispatchers.IO) { buildUseCaseObservable(params) } }
                .mapCatching { onResult(it) }
                .onFailure { onError(it) }
        }
    }
}
