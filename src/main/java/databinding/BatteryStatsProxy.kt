package databinding

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import com.pelsavio.tmmssuite.util.PINView
import com.pelsavio.tmmssuite.util.PatternView
import com.pelsavio.uicomponent.EditTextDisableAutofill

/**
 * The views of app_manager_lock_authentication_layout, the lock screen of AppLockScreenView.
 */
class BatteryStatsProxy(
    @JvmField val root: RelativeLayout,
    @JvmField val actionBar: LinearLayout,
    @JvmField val actionBarTitle: RelativeLayout,
    @JvmField val titleHint: TextView,
    @JvmField val lockTop: RelativeLayout,
    @JvmField val unlockButton: Button,
    @JvmField val pinInput: PINView,
    @JvmField val userPasswordInput: EditTextDisableAutofill,
    @JvmField val appIcon: ImageView,
    @JvmField val appIconAction: ImageView,
    @JvmField val appLockedIcon: ImageView,
    @JvmField val layoutContent: ScrollView,
    @JvmField val passwordLayout: FrameLayout,
    @JvmField val patternLayout: RelativeLayout,
    @JvmField val pinLayout: RelativeLayout,
    @JvmField val rootLayout: RelativeLayout,
    @JvmField val userPasswordLayout: RelativeLayout,
    @JvmField val space: Space,
    @JvmField val appLockedText: TextView,
    @JvmField val forgetText: TextView,
    @JvmField val passwordErrorText: TextView,
    @JvmField val fingerprintText: TextView,
    @JvmField val patternView: PatternView
)
