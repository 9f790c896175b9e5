/*
 * Closes the blocked website alert activity when its button is tapped, with nothing recorded.
 */
package webblock

import android.view.View
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4Url

/** The close button of the blocked website alert. */
class CancelListener(val activity: RealtimeAlert4Url) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
