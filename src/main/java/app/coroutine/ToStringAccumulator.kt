/*
 * Joins elements with a comma and a space, so folding over A then B yields "A, B".
 */
package app.coroutine

import kotlin.coroutines.CoroutineContext

internal object ToStringAccumulator : (String, CoroutineContext.Element) -> String {
    override fun invoke(acc: String, element: CoroutineContext.Element): String =
        if (acc.isEmpty()) element.toString() else "$acc, $element"
}
