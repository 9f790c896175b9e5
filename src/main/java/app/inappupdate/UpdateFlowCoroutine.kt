/*
 * Implements a suspend function type so an instance can be passed to a coroutine launch. Each
 * invocation calls callback with the AppUpdateInfo fixed at construction.
 */
package app.inappupdate

import com.google.android.play.core.appupdate.AppUpdateInfo
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Hands the update information to the update flow's callback, on the dispatcher it is launched on.
 */
class UpdateFlowCoroutine(
    private val callback: (Any?) -> Unit,
    private val info: AppUpdateInfo,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback(info)
    }
}
