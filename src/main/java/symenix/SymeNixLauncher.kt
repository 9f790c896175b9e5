/*
 * Starts SymeNixActivity with the chosen tab in the "tab_index" extra.
 */
package symenix

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity

/** Opens the fraud buster screen at a tab (0 calls, 1 messages, 2 notifications). */
object SymeNixLauncher {
    @JvmStatic
    fun show(context: Context, tabIndex: Int) {
        val intent = Intent(context, SymeNixActivity::class.java)
        intent.putExtra("tab_index", tabIndex)
        // A context that is not an activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start the screen.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
