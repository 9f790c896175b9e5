/*
 * Typed references to every view of the callblock layout, found once by bind so screens avoid
 * repeated lookups. inflate builds the layout and passes it to bind; the permission alert's inner
 * views sit in the nested PermissionAlert, and a few fields repeat others under a second name.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.uicomponent.Switcher

/** Views of the fraud buster's Calls tab (layout callblock). */
class CallblockBinding(
    @JvmField val root: View,
    @JvmField val callblockSwitcher: Switcher,
    @JvmField val ivCallblockStatusIcon: ImageView,
    @JvmField val permissionAlert: PermissionAlert,
    @JvmField val rlFeatureDesc: RelativeLayout,
    @JvmField val imgDescClose: ImageView,
    @JvmField val tvLastUpdated: TextView,
    @JvmField val rlBlockScam: RelativeLayout,
    @JvmField val cbBlockScam: CheckBox,
    @JvmField val divider1: View,
    @JvmField val rlBlockSpam: RelativeLayout,
    @JvmField val cbBlockSpam: CheckBox,
    @JvmField val divider2: View,
    @JvmField val rlRecentCall: RelativeLayout,
    @JvmField val tvRecentCallDesc: TextView,
    @JvmField val rlScamAlertContact: RelativeLayout,
    @JvmField val tvScamAlertContactDesc: TextView,
) {
    /** The same switches and panel under the names the row listeners use. */
    @JvmField val scamSwitch: CheckBox = cbBlockScam
    @JvmField val spamSwitch: CheckBox = cbBlockSpam
    @JvmField val featureDescLayout: RelativeLayout = rlFeatureDesc

    /** The included permission alert bar: its row ([clearAdapter]), text and arrow icon. */
    class PermissionAlert(
        @JvmField val clearAdapter: View,
        @JvmField val insertAdapter: View,
        @JvmField val deleteAdapter: View,
    )

    companion object {
        /**
         * Inflated with no parent and not attached, so the caller adds the root, and layout_
         * attributes on the layout's root are not applied.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CallblockBinding = bind(inflater.inflate(R.layout.callblock, null, false))

        /**
         * requireViewById throws IllegalArgumentException when an id is missing, so a layout that
         * drops one fails here rather than later.
         */
        @JvmStatic
        fun bind(view: View): CallblockBinding {
            // The alert is found first so that alert_msg and alert_arrow are searched only inside
            // it: its row becomes clearAdapter, the message insertAdapter and the arrow
            // deleteAdapter.
            val alert = ViewCompat.requireViewById<View>(view, R.id.callblock_permission_alert)
            // Arguments follow the constructor's parameter order; each view's type is taken from
            // its parameter, so an id that points at a different kind of widget fails with
            // ClassCastException.
            return CallblockBinding(
                view,
                ViewCompat.requireViewById(view, R.id.callblock_switcher),
                ViewCompat.requireViewById(view, R.id.iv_callblock_status_icon),
                PermissionAlert(
                    alert,
                    ViewCompat.requireViewById(alert, R.id.alert_msg),
                    ViewCompat.requireViewById(alert, R.id.alert_arrow),
                ),
                ViewCompat.requireViewById(view, R.id.rl_feature_desc),
                ViewCompat.requireViewById(view, R.id.img_desc_close),
                ViewCompat.requireViewById(view, R.id.tv_last_updated),
                ViewCompat.requireViewById(view, R.id.rl_block_scam),
                ViewCompat.requireViewById(view, R.id.cb_block_scam),
                ViewCompat.requireViewById(view, R.id.divider1),
                ViewCompat.requireViewById(view, R.id.rl_block_spam),
                ViewCompat.requireViewById(view, R.id.cb_block_spam),
                ViewCompat.requireViewById(view, R.id.divider2),
                ViewCompat.requireViewById(view, R.id.rl_recent_call),
                ViewCompat.requireViewById(view, R.id.tv_recent_call_desc),
                ViewCompat.requireViewById(view, R.id.rl_scam_alert_contact),
                ViewCompat.requireViewById(view, R.id.tv_scam_alert_contact_desc),
            )
        }
    }
}
