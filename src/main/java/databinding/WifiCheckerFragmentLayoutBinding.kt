package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.pelsavio.tmmssuite.consumer.uicomponent.Switcher
import commonbinding.PermissionAlertBinding

/** The views of layout wifi_checker_fragment_layout. */
class WifiCheckerFragmentLayoutBinding(
    @JvmField val root: View,
    @JvmField val alertTip: ImageView,
    @JvmField val flayoutContent: FrameLayout?,
    @JvmField val ivWifiCheckerIcon: ImageView,
    @JvmField val ivWifiStatusIcon: ImageView,
    @JvmField val lineDivide: View?,
    @JvmField val llTrustedList: LinearLayout,
    @JvmField val permissionAlert: PermissionAlertBinding,
    @JvmField val rlWifiCheckerStatus: RelativeLayout,
    @JvmField val safeSurfFragment: ScrollView,
    @JvmField val tvTrustedDesc: TextView,
    @JvmField val tvWifiMixedModeHint: TextView,
    @JvmField val tvWifiMixedModeWarning: LinearLayout,
    @JvmField val tvWifiStatusTxt: TextView,
    @JvmField val wifiCheckerSwitcher: Switcher
)
