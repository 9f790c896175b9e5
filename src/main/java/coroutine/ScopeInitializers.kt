/*
 * Each call of DEFAULT builds a fresh, unshared scope on Dispatchers.Main whose SupervisorJob
 * keeps one failed child from cancelling its siblings.
 */
package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Makers of coroutine scopes for lazy holders: DEFAULT gives a main-thread scope.
 */
object ScopeInitializers {
    @JvmField
    val DEFAULT: () -> CoroutineScope = { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
}
