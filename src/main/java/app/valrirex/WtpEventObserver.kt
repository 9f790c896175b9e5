/*
 * Reacts to event-bus events about URL feedback, page ratings, toasts and the pre-install popup,
 * each on the thread its @Subscribe mode names. A feedback event must pass a remote-config switch,
 * its own flag and a stored setting before a ProcessUrlJob starts on the main dispatcher, and a
 * URL equal to PopupManager.lastUrl starts no job. The popup handler and the Google Play toast
 * branch stop early on an expired license. Tracking handlers pass event fields to FireBaseTracker,
 * two of them only while ABTest.isFeedbackUrlRating is set.
 */
package app.valrirex

import android.content.Context
import android.os.Build
import app.AppContextHolder
import app.DeviceUtils
import app.Utils
import app.config.AppUtils
import app.config.AppPermissionUtils
import org.greenrobot.eventbus.Subscribe
import app.license.LicenseUtils
import app.notify.PreInstallPopup
import app.remoteconfig.RemoteConfigManager
import app.worker.TaskExecutors
import com.google.gson.internal.n_2
import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.scan.internal.gpblocker.GooglePlayAccessibility
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import prefs.AppPrefs
import malicious.url.feedback.MaliciousUrlSettings
import malicious.url.feedback.PopupManager
import malicious.url.feedback.ProcessUrlJob
import model.counter.CounterHolder
import model.counter.PopupEvent
import model.counter.ToastEvent
import model.counter.UrlFeedbackEvent
import model.counter.UrlHitCacheEvent
import model.counter.UrlRatingEvent
import org.greenrobot.eventbus.ThreadMode

/**
 * Handles events related to WTP, GP Block, and other URL checks.
 */
class WtpEventObserver(val context: Context) {
    /**
     * BACKGROUND mode keeps this work off the posting thread; the URL job is moved to
     * Dispatchers.Main by the launch below.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(urlFeedbackEvent: UrlFeedbackEvent) {
        Utils.logWarningTagged(TAG, "onMessageEvent: $urlFeedbackEvent")
        val popupView = PopupManager.popupView
        // The feature counts as on only when the remote value is exactly "on"; any other value
        // takes the dismiss branch.
        val isOn = "on" == RemoteConfigManager.getValue("is_malicious_url_feedback_on")
        Utils.logDebugTagged("MaliciousURLFeedback", "isOn:$isOn")
        if (isOn && urlFeedbackEvent.isFeedbackEnabled()
                && MaliciousUrlSettings.settings.getBoolean("is_enabled", true)) {
            try {
                val lastUrl = PopupManager.lastUrl
                val url = urlFeedbackEvent.getUrl()
                // A URL equal to the one PopupManager last recorded starts no new job.
                if (url != lastUrl) {
                    n_2.c().launch(Dispatchers.Main) { ProcessUrlJob(url, urlFeedbackEvent).run() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // With the feature off, the event's feedback flag unset, or the setting disabled, any
            // popups showing are dismissed.
            PopupManager.dismissPopups()
        }
        // Runs after either branch, handing the event and this observer to the network executor.
        TaskExecutors.getInstance().networkExecutor
                .execute(ActionRunnable(21, urlFeedbackEvent, this))
    }

    /**
     * MAIN_ORDERED queues the call on the main thread even when it is posted from there, so toasts
     * are built on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onShowToastEvent(toastEvent: ToastEvent) {
        val packageName = toastEvent.getPackageName()
        val context = context
        val showString: String
        val iconResId: Int
        val layoutResId: Int
        // For Google Play, an expired license shows nothing, phones get the pre-install prompt,
        // and tablets fall through to a custom toast with the pre-install layout.
        if (GooglePlayAccessibility.isGooglePlay(packageName)) {
            if (LicenseUtils.isExpired(context)) {
                return
            }
            if (!DeviceUtils.isTablet()) {
                AppUtils.showPreInstallPrompt(context)
                return
            }
            showString = context.getResources().getString(R.string.pre_install_hint)
            iconResId = R.drawable.ic_preinstall_warning
            layoutResId = R.layout.pre_install_toast
        } else if (!DeviceUtils.isTablet()) {
            AppUtils.showBrowserPromptToast(context, R.drawable.browser_toast_hint_icon, R.string.wtp_browser_toast, 1)
            return
        } else {
            showString = context.getResources().getString(R.string.wtp_browser_toast)
            iconResId = R.drawable.browser_toast_hint_icon
            // Tablets outside Google Play pass -1 as the layout to showCustomToast.
            layoutResId = -1
        }
        // Reached only on tablets, with the three values set by the chosen branch.
        AppUtils.showCustomToast(context, iconResId, layoutResId, showString)
    }

    /**
     * Takes its context from AppContextHolder rather than the observer's own context.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onURLGetFromEvent(counterHolder: CounterHolder) {
        FireBaseTracker.getInstance(AppContextHolder.getContext()).trackChromeGetUrlFrom(counterHolder.value)
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onURLHitCacheEvent(urlHitCacheEvent: UrlHitCacheEvent) {
        // Cache hits are reported only while the ABTest flag is set; otherwise the event is
        // dropped.
        if (ABTest.isFeedbackUrlRating) {
            FireBaseTracker.getInstance(AppContextHolder.getContext()).trackUrlHitCache(
                    urlHitCacheEvent.getUrl(), urlHitCacheEvent.getTitle(), urlHitCacheEvent.getReferrer(),
                    urlHitCacheEvent.getScore(),
                    urlHitCacheEvent.getTimestamp(), urlHitCacheEvent.getCount())
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onURLServerRatingEvent(urlRatingEvent: UrlRatingEvent) {
        // Same gate as the cache-hit handler, but the user input is also reported.
        if (ABTest.isFeedbackUrlRating) {
            FireBaseTracker.getInstance(AppContextHolder.getContext()).trackUrlRating(
                    urlRatingEvent.getUrl(), urlRatingEvent.getTitle(), urlRatingEvent.getReferrer(), urlRatingEvent.getScore(),
                    urlRatingEvent.getTimestamp(),
                    urlRatingEvent.getCount(), urlRatingEvent.getInput())
        }
    }

    /**
     * MAIN mode runs this on the UI thread, where the popup is started or dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPopupEvent(popupEvent: PopupEvent) {
        val context = context
        if (LicenseUtils.isExpired(context)) {
            return
        }
        // Shows only when the event asks for it and pre-install is enabled in prefs; otherwise any
        // open popup is dismissed.
        if (popupEvent.shouldShow() && AppPrefs.isPreInstallEnabled()) {
            // On API level N and below no overlay check is made; on newer levels, without overlay
            // permission nothing is shown and nothing is dismissed.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N || AppPermissionUtils.canDrawOverlays(context)) {
                PreInstallPopup.popupView
                // A null title is passed as an empty string.
                PreInstallPopup.startPreinstallCheck(popupEvent.getTitle().orEmpty(), popupEvent.getMessage())
            }
        } else {
            PreInstallPopup.popupView
            PreInstallPopup.dismissPopup()
        }
    }

    companion object {
        private const val TAG = "WtpEventObserver"
    }
}
