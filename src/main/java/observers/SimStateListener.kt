/*
 * Observer that switches on kind; only kind 23 acts, casting owner to CallblockHistoryActivity. A
 * count of 0 shows the panel, and any other count hides it with GONE so it takes no space.
 */
package observers

import android.view.View
import androidx.lifecycle.Observer
import com.pelsavio.callblock.ui.CallblockHistoryActivity

/**
 * Observes a list's item count. Kind 23 (call-block history): the "learn more" panel shows while
 * the history is empty.
 */
class SimStateListener(private val owner: Any, private val kind: Int) : Observer<Int> {
    override fun onChanged(value: Int) {
        when (kind) {
            23 -> {
                val activity = owner as CallblockHistoryActivity
                activity.learnMoreLayout.visibility = if (value == 0) View.VISIBLE else View.GONE
            }
        }
    }
}
