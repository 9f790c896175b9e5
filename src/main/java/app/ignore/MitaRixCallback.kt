/*
 * Handles two kinds of asynchronous result, chosen by kind, and reads data and callback
 * differently for each. Kind 0 receives ItemLists and refreshes the MitaRixActivity screen. It
 * posts a DetectionTask, rewrites the tab counts and keeps a stored concerns baseline in
 * MitaRixStore.kv. From that baseline it drives the progress circle, title, animation, promote
 * banner and sign-in links, with data and callback as two ViewPagers. Any other kind receives a
 * nullable AuthorizationServiceConfiguration, with data as a String and callback as a two-argument
 * function, and either refreshes the token or starts an end-session flow through AppAuthUtils.
 */
package app.ignore

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import app.auth.AppAuthUtils
import app.promote.PromotePrefs
import app.remote.TaskCallback
import net.openid.appauth.AuthorizationServiceConfiguration
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.internal.n_2
import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity
import com.pelsavio.tmmssuite.consumer.mitarix.ui.MitaRixColoredCircle
import com.pelsavio.tmmssuite.consumer.mitarix.ui.MitaRixPromoteBanner
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.ABTest
import dialog.config.ItemLists
import dialog.config.MitaRixStore
import events.EventBus

internal class MitaRixCallback(val context: Context, val data: Any?, val callback: Any?, val kind: Int): ((Any?) -> Unit) {
    override fun invoke(t: Any?) {
        when (kind) {
            0 -> {
                val lists = t as ItemLists
                val activity = context as MitaRixActivity
                // fails early when the view model is not initialized yet
                activity.viewModel
                EventBus.post(MitaRixStore.tokenCache, DetectionTask())
                // completedTabs is emptied before the tab counts are refreshed, and the pager and
                // sign-in link visibility at the end of this branch depend on what it holds after
                // these calls.
                val changedPositions = activity.completedTabs
                changedPositions.clear()
                MitaRixActivity.updateTabCount(activity, 1, lists.entries.size)
                MitaRixActivity.updateTabCount(activity, 2, lists.queue.size)
                MitaRixActivity.updateTabCount(activity, 3, lists.history.size)

                val concernsCount = MitaRixStore.mitaRixCount
                val preferences = MitaRixStore.kv
                // While the update flag is set (it defaults to true), the baseline is reset to the
                // current count, and the flag is then cleared so later calls keep that baseline.
                if (preferences.decodeBool("should_last_scan_concerns_count_update", true)) {
                    MitaRixStore.setScanConcernsUpdateFlag(false)
                    preferences.encode("last_scan_concerns_count", concernsCount)
                }
                // Apart from that reset, the baseline only rises here: a baseline of 3 and a new
                // count of 5 store 5, so lastConcernsCount ends at or above concernsCount.
                if (concernsCount > preferences.decodeInt("last_scan_concerns_count", 0)) {
                    preferences.encode("last_scan_concerns_count", concernsCount)
                }
                val lastConcernsCount = preferences.decodeInt("last_scan_concerns_count", 0)

                activity.binding.mitaRixConcernsCountNum.text = concernsCount.toString()
                // The count keeps its space but is hidden when it is zero or licenseState is 2;
                // the branches below may override this.
                activity.binding.mitaRixConcernsCountNum.visibility = if (concernsCount == 0 || activity.licenseState == 2) View.INVISIBLE else View.VISIBLE
                if ((0 <= lastConcernsCount) && (concernsCount <= lastConcernsCount)) {
                    // The fraction of baseline concerns resolved: baseline 4 and current 1 give
                    // 0.75, and a zero baseline counts as fully resolved, 1.0.
                    val circleValue = if (lastConcernsCount == 0) 1.0f else (lastConcernsCount - concernsCount).toFloat() / lastConcernsCount
                    (activity.binding.mitaRixProcessCircle as MitaRixColoredCircle).animateTo(circleValue)
                    MitaRixActivity.updateTopBackground(activity, circleValue)
                    // When fully resolved and licenseState is 1, the protected title shows in
                    // green, the count leaves the layout and the protected animation plays.
                    if (circleValue == 1.0f) {
                        if (activity.licenseState == 1) {
                            (activity.binding.mitaRixInfoValidTitle as AppCompatTextView).text = activity.resources.getText(R.string.status_protected)
                            (activity.binding.mitaRixInfoValidTitle as AppCompatTextView).setTextColor(activity.resources.getColor(R.color.things_to_fix_green))
                            activity.binding.mitaRixConcernsCountNum.visibility = View.GONE
                            (activity.binding.protectedAnimation as LottieAnimationView).visibility = View.VISIBLE
                            (activity.binding.protectedAnimation as LottieAnimationView).playAnimation()
                            (activity.binding.promoteBanner as MitaRixPromoteBanner).visibility =
                                if (!n_2.D() && !PromotePrefs.promoteStore.getBoolean("promote_tip_disable_in_ttf", false)
                                    && !preferences.decodeBool("is_promote_banner_close", false))
                                    // The banner appears only when n_2.D() is false and neither
                                    // the promote-tip-disabled nor the banner-closed preference is
                                    // true.
                                    View.VISIBLE
                                else
                                    View.GONE
                        }
                    } else {
                        // When partly resolved and licenseState is 1, the attention title is shown
                        // and the animation hidden; the banner is hidden whatever the license
                        // state.
                        if (activity.licenseState == 1) {
                            (activity.binding.mitaRixInfoValidTitle as AppCompatTextView).text = activity.resources.getText(R.string.things_to_fix_need_attention)
                            (activity.binding.mitaRixInfoValidTitle as AppCompatTextView).setTextColor(Color.parseColor("#222222"))
                            activity.binding.mitaRixConcernsCountNum.visibility = if (concernsCount == 0) View.INVISIBLE else View.VISIBLE
                            (activity.binding.protectedAnimation as LottieAnimationView).visibility = View.GONE
                        }
                        (activity.binding.promoteBanner as MitaRixPromoteBanner).visibility = View.GONE
                    }
                } else {
                    (activity.binding.mitaRixProcessCircle as MitaRixColoredCircle).animateTo(0.0f)
                    // Reached when the baseline is negative or the count exceeds it; the circle
                    // and background go back to zero progress.
                    MitaRixActivity.updateTopBackground(activity, 0.0f)
                    if (activity.licenseState == 1) {
                        activity.binding.mitaRixConcernsCountNum.visibility = if (concernsCount == 0) View.INVISIBLE else View.VISIBLE
                        (activity.binding.protectedAnimation as LottieAnimationView).visibility = View.GONE
                    }
                }
                // Runs after every banner decision above, so it overrides them.
                if (n_2.H() && !ABTest.tryMoreAppsEnabled()) {
                    (activity.binding.promoteBanner as MitaRixPromoteBanner).visibility = View.GONE
                }

                // data is the pager whose current page is checked and callback is the pager that
                // is shown; when shown, ActionRunnable(20, callback, viewPager) is posted to the
                // main thread after 800 ms.
                val viewPager = data as ViewPager
                if (changedPositions.contains(viewPager.currentItem)) {
                    (callback as ViewPager).visibility = View.VISIBLE
                    Handler(Looper.getMainLooper()).postDelayed(ActionRunnable(20, callback, viewPager), 800)
                } else {
                    (callback as ViewPager).visibility = View.GONE
                }
                val adapter = activity.signInPagerAdapter
                for (index in 0 until adapter.count) {
                    // SparseArray.get returns null for indices without an entry, and those are
                    // skipped; for the rest the link follows the same completedTabs rule as
                    // MitaRixSignInFragment.onViewCreated.
                    val fragment = (adapter.fragments as SparseArray<*>).get(index) as MitaRixSignInFragment?
                    if (fragment != null) {
                        if (changedPositions.contains(index)) {
                            (fragment.binding!!.secondary as TextView).visibility = View.VISIBLE
                        } else {
                            (fragment.binding!!.secondary as TextView).visibility = View.GONE
                        }
                    }
                }
                if (!activity.isEligible && activity.shouldShowSignIn()) {
                    TelemetryCollectionManager.permissionOn()
                }
            }
            else -> {
                val browserUri = t as AuthorizationServiceConfiguration?
                if (browserUri != null) {
                    // With a configuration but no stored access token, a refresh request built
                    // from the stored auth state is sent and its result goes to TaskCallback; this
                    // happens only when an auth service exists.
                    if (AppAuthUtils.loadAuthState().accessToken.isNullOrEmpty()) {
                        val authService = AppAuthUtils.authService
                        if (authService != null) {
                            val authState = AppAuthUtils.loadAuthState()
                            val target = data as String
                            @Suppress("UNCHECKED_CAST")
                            val onComplete = callback as Function2<Any?, Any?, Unit>
                            val taskCallback = TaskCallback(context, target, onComplete)
                            authService.performTokenRequest(
                                authState.createTokenRefreshRequest(),
                                authState.clientAuthentication,
                                taskCallback
                            )
                        }
                    } else {
                        // A stored access token skips the refresh and goes straight to the
                        // end-session flow with the same target and callback.
                        @Suppress("UNCHECKED_CAST")
                        AppAuthUtils.startEndSession(context, data as String, callback as Function2<Any?, Any?, Unit>)
                    }
                } else {
                    // A null configuration takes the same end-session path.
                    @Suppress("UNCHECKED_CAST")
                    AppAuthUtils.startEndSession(context, data as String, callback as Function2<Any?, Any?, Unit>)
                }
            }
        }
    }
}
