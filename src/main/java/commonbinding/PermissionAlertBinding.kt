/*
 * Holds a permission alert bar's root and text view as Java-visible fields, built by bind from the
 * root view.
 */
package commonbinding

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** The views of the missing permission bar (layout view_permission_alert). */
class PermissionAlertBinding(@JvmField val alertLayout: RelativeLayout, @JvmField val alertText: TextView) {
    /**
     * bind fails with ClassCastException when the given root is not a RelativeLayout.
     */
    companion object {
        @JvmStatic
        fun bind(view: View): PermissionAlertBinding =
            PermissionAlertBinding(view as RelativeLayout, view.findViewById(R.id.permission_alert_text))
    }
}
