package rensanix

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** The views of layout trust_wifi_dialog. */
class TrustWifiDialogBinding(
    @JvmField val root: LinearLayout,
    @JvmField val btnClose: Button,
    @JvmField val btnOpen: Button,
    @JvmField val message: TextView,
    @JvmField val title: TextView
)
