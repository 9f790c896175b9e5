/*
 * Forwards a tapped row's item to the list activity's own onItemClick.
 */
package listeners

import com.pelsavio.uicomponent.BaseListActivity

/** A list row was tapped ([kind] 5: the call history): the list screen opens the item. */
class ListItemListener(private val activity: BaseListActivity<*>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        // The type argument is erased at runtime, so this cast never fails; the item is passed on
        // as given, null included.
        @Suppress("UNCHECKED_CAST")
        (activity as BaseListActivity<Any?>).onItemClick(item)
    }
}
