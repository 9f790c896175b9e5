/*
 * Closes the lock message editor by finishing it, without writing the typed message anywhere, so
 * the stored message stays unchanged.
 */
package listeners

import android.view.View
import com.pelsavio.tmmssuite.consumer.antitheft.ui.EditLockMessage

/** Leaves the lock message editor without saving. */
class CancelLockMessageListener(private val activity: EditLockMessage) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
