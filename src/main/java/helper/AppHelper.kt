/*
 * Starts the demo activity in a new task, so a context that is not an activity can launch it. If
 * the start fails, it prints the error instead of throwing.
 */
package helper

import android.content.Context
import android.content.Intent
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeatureDemoMainActivity

object AppHelper {
    /** Opens the feature demo, once, after the first start. */
    @JvmStatic
    fun showFeatureDemo(context: Context) {
        val intent = Intent(context, FeatureDemoMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
