package databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelsavio.tmmssuite.util.PINView
import com.pelsavio.tmmssuite.util.PatternView
import com.pelsavio.uicomponent.EditTextDisableAutofill

/**
 * The views of app_lock_layout, the lock screen of ApplockScreenViewOIDC.
 */
class AppLockViews(
    @JvmField val root: RelativeLayout,
    @JvmField val actionBarTitle: RelativeLayout,
    @JvmField val hintTitle: TextView,
    @JvmField val btnPasswordUnlock: Button,
    @JvmField val btnSetPin: Button,
    @JvmField val btnSetPattern: Button,
    @JvmField val myPassword: PINView,
    @JvmField val txtUserPassword: EditTextDisableAutofill,
    @JvmField val imageView2: ImageView,
    @JvmField val imageView3: ImageView,
    @JvmField val imgLockedAppIco: ImageView,
    @JvmField val layoutPattern: RelativeLayout,
    @JvmField val layoutPin: RelativeLayout,
    @JvmField val layoutRoot: RelativeLayout,
    @JvmField val layoutUserPassword: RelativeLayout,
    @JvmField val title: TextView,
    @JvmField val txtForgot: TextView,
    @JvmField val passWordError: TextView,
    @JvmField val useFingerprint: TextView,
    @JvmField val viewPattern: PatternView
)
