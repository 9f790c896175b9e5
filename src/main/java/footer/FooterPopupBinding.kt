/*
 * Looks up the bar's seven views once, so callers reach them as fields instead of searching the
 * tree again.
 */
package footer

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * The views of the trusted network bar at the foot of the Wi-Fi check result (layout
 * wifi_trust_footer): the network's trust status and the remove-trust link.
 */
class FooterPopupBinding(
    val trustLayout: LinearLayout,
    val startIcon: ImageView,
    val statusIcon: ImageView,
    val statusText: TextView,
    val actionText: TextView,
    val endIcon: ImageView,
    val closeIcon: ImageView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): FooterPopupBinding = FooterPopupBinding(
            view as LinearLayout,
            view.findViewById(R.id.trust_start_icon),
            view.findViewById(R.id.trust_status_icon),
            view.findViewById(R.id.trust_status_text),
            view.findViewById(R.id.trust_action_text),
            view.findViewById(R.id.trust_end_icon),
            view.findViewById(R.id.trust_close_icon)
        )
    }
}
