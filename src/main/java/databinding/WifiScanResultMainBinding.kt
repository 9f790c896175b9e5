package databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import footer.FooterPopupBinding

/** The views of layout wifi_scan_result_main. */
class WifiScanResultMainBinding(
    val root: ScrollView,
    val btnDownloadPwp: Button,
    val footerPopup: FooterPopupBinding,
    val ivPwpClose: ImageView,
    val ivPwpIcon: ImageView,
    val ivWifiEncryptStatus: ImageView,
    val ivWifiMitmStatus: ImageView,
    val ivWifiStatusIcon: ImageView,
    val llNonPwpEnable: LinearLayout,
    val llWifiNoInternetAccess: LinearLayout,
    val llWifiStatus: LinearLayout,
    val llWifiSwitch: LinearLayout,
    val rlPwpEnable: RelativeLayout,
    val rlPwpPromotion: RelativeLayout,
    val rlWifiEncrypt: RelativeLayout,
    val rlWifiMitm: RelativeLayout,
    val tvAddTrustHint: TextView,
    val tvCellularSwitchDesc: TextView,
    val tvPwpDesc: TextView,
    val tvPwpEnableDesc: TextView,
    val tvWifiEncryptDesc: TextView,
    val tvWifiMitmDesc: TextView,
    val tvWifiMixedModeHint: TextView,
    val tvWifiMixedModeWarning: LinearLayout,
    val tvWifiName: TextView,
    val tvWifiStatusTxt: TextView,
    val tvWifiSwitchDesc: TextView,
    val viewDescDivider: ImageView
)
