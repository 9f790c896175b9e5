package databinding

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Views of the scan settings page (layout threat_scan).
 */
class ScanSettingsBinding(
    val root: ScrollView,
    val appPrivacyScanCheck: CheckBox,
    val puaCleanerScanCheck: CheckBox,
    val realtimeScanCheck: CheckBox,
    val sdcardSwitchCheck: CheckBox,
    val warningImage: ImageView,
    val puaCleanerInfoIcon: ImageView,
    val sdcardOptionLayout: LinearLayout,
    val trustAppLayout: LinearLayout,
    val appPrivacyScanLayout: RelativeLayout,
    val gpBlockerLayout: RelativeLayout,
    val puaCleanerScanLayout: RelativeLayout,
    val realtimeScanLayout: RelativeLayout,
    val sdcardSwitchLayout: RelativeLayout,
    val safeSurfImageHigh: ImageView,
    val safeSurfImageLow: ImageView,
    val safeSurfImageNormal: ImageView,
    val safeSurfLevel0: TextView,
    val safeSurfLevel1: TextView,
    val safeSurfLevel2: TextView,
    val scanLevelDescription: TextView,
    val sdcardOptionDesc: TextView,
    val appPrivacyScanText: TextView,
    val appPrivacyScanDesc: TextView,
    val gpBlockerPrimary: TextView,
    val gpBlockerSecondary: TextView,
    val realtimeScanDesc: TextView,
    val sdcardSwitchDesc: TextView,
    val trustAppPrimary: TextView,
    val tvTrustAppSecondary: TextView,
)
