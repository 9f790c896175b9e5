package layout

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/** The views of layout wifi_alert_dialog. */
class WifiAlertDialogBinding(
    @JvmField val root: ScrollView,
    @JvmField val btnClose: Button,
    @JvmField val btnOpen: Button,
    @JvmField val imgIcon: ImageView,
    @JvmField val tvWifiAlertTitle: TextView,
    @JvmField val txtName: TextView,
    @JvmField val vTitle: View,
    @JvmField val contentLayout: LinearLayout
)
