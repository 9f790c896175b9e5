/*
 * Routes animator lifecycle callbacks to one of several screens, chosen by the mode fixed at
 * construction. Each callback switches on mode and casts who to the type that mode expects, so a
 * who of the wrong type throws ClassCastException when the callback fires. Modes 0 and 1 show a
 * mask view at start and hide it at end. Mode 3 logs every phase and finishes its activity at the
 * end, and mode 4 requests permissions once the animation ends. Mode 5 and every unlisted mode
 * only log.
 */
package app.listener

import android.animation.Animator
import android.view.View
import app.Utils
import app.misc2.AppUtils
import app.onboarding.permission.requestComboPermissions
import com.pelsavio.billingsecurity.ui.EvriVoActivity
import com.pelsavio.billingsecurity.ui.EvriVoShortCutActivity
import com.pelsavio.tmmssuite.consumer.main.ui.FeatureCardAnimationListener
import com.pelsavio.tmmssuite.consumer.main.ui.ItemViewInfo
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AnimatorCallbackListener(
        @JvmField val who: Any,
        @JvmField val mode: Int
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0    -> (who as EvriVoActivity).maskView.setVisibility(View.GONE)
            1    -> (who as EvriVoShortCutActivity).maskView.visibility = View.GONE
            // The first entry of the owner's animators must be an ItemViewInfo. An empty list
            // throws IndexOutOfBoundsException. Setting alpha to 1 leaves that view fully opaque
            // after the animation.
            2    -> ((who as FeatureCardAnimationListener).owner.animators[0] as ItemViewInfo).view.alpha = 1f
            3    -> {
                Utils.logInfoTagged("Animation:", "end")
                (who as AllowPermissionsActivity).finish()
            }
            4    -> {
                // The cast above smart-casts the stable val who to ComboPermissionsActivity, so
                // the lambda can call requestComboPermissions on it directly. Dispatchers.Main is
                // not immediate, so the call runs in a later main-thread dispatch, not inside this
                // callback.
                AppUtils.getLifecycleScope(who as ComboPermissionsActivity)
                        .launch(Dispatchers.Main) {
                            who.requestComboPermissions()
                        }
            }
            5    -> {
                //NPS animation end
                Utils.logVerboseTagged("NPSSurveyActivity", "LottieAnimationView end")
            }
            else -> {
                //PMAC animation end
                Utils.logVerboseTagged("PmacSurveyActivity", "LottieAnimationView end")
            }
        }
    }

    /**
     * Animator calls onAnimationEnd after onAnimationCancel. A cancelled animation in modes 0 to 4
     * therefore still runs its end branch, which hides the mask or finishes the activity.
     */
    override fun onAnimationCancel(animation: Animator) {
        when (mode) {
            4                  -> {
            }
            5                  -> {
                //NPS animation cancel
                Utils.logVerboseTagged("NPSSurveyActivity", "LottieAnimationView cancel")
            }
            0, 1, 2            -> {
            }
            3                  -> Utils.logInfoTagged("Animation:", "cancel")
            else -> {
                //PMAC animation cancel
                Utils.logVerboseTagged("PmacSurveyActivity", "LottieAnimationView cancel")
            }
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        when (mode) {
            4                  -> {
            }
            5                  -> {
                //NPS animation repeat
                Utils.logVerboseTagged("NPSSurveyActivity", "LottieAnimationView repeat")
            }
            0, 1, 2            -> {
            }
            3                  -> Utils.logInfoTagged("Animation:", "repeat")
            else -> {
                //PMAC animation repeat
                Utils.logVerboseTagged("PmacSurveyActivity", "LottieAnimationView repeat")
            }
        }
    }

    /**
     * Modes 2 and 4 do nothing at start, so their only work happens in onAnimationEnd.
     */
    override fun onAnimationStart(animation: Animator) {
        when (mode) {
            0    -> (who as EvriVoActivity).maskView.setVisibility(View.VISIBLE)
            1    -> (who as EvriVoShortCutActivity).maskView.visibility = View.VISIBLE
            2    -> {
            }
            3    -> Utils.logInfoTagged("Animation:", "start")
            4    -> {
            }
            5    -> //NPS animation start
                Utils.logVerboseTagged("NPSSurveyActivity", "LottieAnimationView start")
            else -> {
                //PMAC animation start
                Utils.logVerboseTagged("PmacSurveyActivity", "LottieAnimationView start")
            }
        }
    }
}
