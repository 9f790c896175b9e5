package databinding

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Views of the pattern update page (layout threat_update).
 */
class ThreatUpdateBinding(
    val root: RelativeLayout,
    val btnDoUpdate: Button,
    val btnDoUpdateCancel: Button,
    val cbAutoscan: CheckBox,
    val cbAutoupdate: CheckBox,
    val cbOnlyWifi: CheckBox,
    val flAutoscan: FrameLayout,
    val flAutoupdate: FrameLayout,
    val flScheduleUpdate: FrameLayout,
    val flWifionly: FrameLayout,
    val llLastUpdateTime: LinearLayout,
    val llWifiOnly: LinearLayout,
    val lyAutoscan: RelativeLayout,
    val lyAutoupdate: RelativeLayout,
    val patternversion: TextView,
    val pbUpdating: ProgressBar,
    val rlScheduleUpdate: RelativeLayout,
    val scheduleUpdateDivider: View,
    val tvAutoscanTextDes: TextView,
    val tvLatestUpdateDate: TextView,
    val tvOnlyWifiDesc: TextView,
    val tvScheduleUpdateInterval: TextView,
    val tvUpdateDesc: TextView,
)
