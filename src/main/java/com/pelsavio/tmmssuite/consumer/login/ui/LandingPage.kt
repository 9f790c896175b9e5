/*
 * Splash screen that chooses between the EULA welcome page and the main UI. onCreate reads an
 * optional deep link and the need_show_eula flag and requires a hashed GUID. It then either plays
 * a ripple animation on the splash mask or hides the splash views and posts a delayed
 * BackgroundTask. The static gotoNextPage starts the next activity, updates rating and MPA state,
 * broadcasts login success, forwards any deep link, and always finishes the splash page.
 */
package com.pelsavio.tmmssuite.consumer.login.ui

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import app.HashUtil
import app.Utils
import broadcast.BroadcastHelper
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.sss.SssDeepLinkData
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.BaseActivity
import com.pelsavio.tmmssuite.tracker.GuidHelper
import com.pelsavio.tmmssuite.tracker.TrackedLauncher
import com.pelsavio.uicomponent.MaskAnimationLayer
import app.config.AppUtils
import app.license.PaymentStatusNotifier
import app.lockscreen.listeners.LockScreenLayoutHolder
import prefs.AppPrefs
import app.security.SecurityUtils
import app.task2.BackgroundTask

@SuppressLint("InflateParams")
open class LandingPage : BaseActivity() {
    lateinit var splashMask: MaskAnimationLayer
    var deepLinkData: SssDeepLinkData? = null
    @JvmField
    var showEula = true // 是否要要显示Eula页面
    var isHasShown = false

    /** Set once the splash animation has opened the next page. */
    @JvmField
    var animationDone = false

    public final override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this call precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE) // 无标题栏
        super.onCreate(savedInstanceState)

        Utils.logSevereTagged(TAG, "onCreate")

        AppUtils.initActivity(this)

        // A malformed or unreadable parcel is caught here, leaving deepLinkData null and the
        // splash flow unchanged.
        try {
            if (intent.hasExtra("key_sss_deep_link")) {
                deepLinkData = intent.getParcelableExtra<SssDeepLinkData>("key_sss_deep_link")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val context = applicationContext
        val guid: String? = GuidHelper.getGuid(context)
        var md5GUID: String? = null
        if (guid != null)
            md5GUID = HashUtil.digest("MD5", guid.toByteArray())

        if (md5GUID == null) {
            Utils.logNoticeTagged(TAG, "can not get guid")
            finish()
            return
        }

        setContentView(R.layout.activity_splash)
        // The default is true, so an intent without the extra takes the EULA path.
        showEula = intent.getBooleanExtra("need_show_eula", true)
        Utils.logSevereTagged(TAG, "isShowEULA: $showEula")
        splashMask = findViewById<View>(R.id.splash_mask) as MaskAnimationLayer
        val mainBackground = findViewById<View>(R.id.splash_footer) as ImageView
        // The ripple plays only when the EULA is skipped and the device is not low-RAM; for
        // example, a low-RAM device with showEula false still hides both views and runs
        // BackgroundTask after 500 ms.
        if (!showEula && !(getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice) {
            splashMask.showRippleAnimation(LockScreenLayoutHolder(this, mainBackground, 0))
        } else {
            mainBackground.visibility = View.GONE
            splashMask.visibility = View.GONE
            mainBackground.postDelayed(BackgroundTask(this, 22), 500)
        }
    }

    public final override fun onDestroy() {
        // onCreate can finish before splashMask is assigned when no GUID hash is found; without
        // this check release() would throw UninitializedPropertyAccessException.
        if (this::splashMask.isInitialized) {
            splashMask.release()
        }
        Utils.logSevereTagged(TAG, "onDestroy")
        super.onDestroy()
    }

    public final override fun onResume() {
        Utils.logSevereTagged(TAG, "onResume")
        super.onResume()
    }

    public final override fun onStop() {
        Utils.logSevereTagged(TAG, "onStop")
        super.onStop()
    }

    companion object {
        @JvmField
        val TAG: String = SecurityUtils.getLogTag(LandingPage::class.java)

        @JvmStatic
        fun gotoNextPage(page: LandingPage, showEulaPage: Boolean) {
            if (showEulaPage) {
                page.startActivity(Intent(page, WelcomeActivity::class.java))
                page.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
                Utils.logSevereTagged(TAG, "gotoNextPage: show eula")
            } else {
                // A nonzero status is moved to 2 and zero is left alone, so 1 becomes 2 while 0
                // stays 0.
                if (AppPrefs.mmkv.getInt("rate_show_status", 0) != 0) {
                    Utils.logSevereTagged(TAG, "gotoNextPage: rate")
                    AppPrefs.mmkv.putInt("rate_show_status", 2)
                }

                if (AppUtils.isMpaSupported(page.applicationContext) && AppPrefs.isEulaAccepted()) {
                    MpaUtils.startMpa(page.applicationContext)
                    Utils.logSevereTagged(TAG, "mpa start, eula has been accepted")
                }
                Utils.logSevereTagged(TAG, "goToMainUI")
                // Any screen listening for this action, such as ActivatePremiumActivity's
                // welcomeReceiver, finishes when it arrives.
                BroadcastHelper.sendBroadcast(page, Intent("com.tmmssuite.consumer.login.success"))

                // With forced OOT mode and promotion step 1, the payment-status popup gets the
                // first chance. Only when showPaymentStatusPopup returns false is the intent from
                // d_2.m started; when it returns true, no activity is started here.
                if (ABTest.isForcedOOTMode() && ABTest.isForcedOOTMode() && AppPrefs.mmkv.getInt("oot_promotion_step", 0) == 1) {
                    if (!PaymentStatusNotifier.showPaymentStatusPopup(page)) {
                        val intent = com.bumptech.glide.d_2.m(page, "landing_page", true)
                        page.startActivity(intent)
                    }
                } else {
                    Utils.logSevereTagged(TAG, "goToMainUI : TrackedLauncher")
                    // Trigger is set to 1 and the deep link read in onCreate is forwarded;
                    // overridePendingTransition(0, 0) removes the switch animation.
                    val intent = Intent(page, TrackedLauncher::class.java)
                    intent.putExtra("Trigger", 1)
                    val data = page.deepLinkData
                    if (data != null) {
                        intent.putExtra("key_sss_deep_link", data)
                    }
                    page.startActivity(intent)
                    page.overridePendingTransition(0, 0)
                }
            }

            // Every branch reaches this call, so the splash page is finished after any navigation
            // choice.
            page.finish()
        }
    }
}
