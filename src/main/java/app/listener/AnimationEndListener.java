/*
 * Runs the action for one of several unrelated screens when an animation ends, and sometimes when
 * it starts, chosen by the kind code fixed at construction. The kind also fixes what class the
 * target must be, and a mismatched target fails with ClassCastException once the callback runs.
 * Kinds 0 and 1 are the middle step of the two blocker sequences. FloatingWindowAnimationListener
 * and ScanActivityAnimationListener pass themselves in here when they start their spinner. This
 * class then starts the dismiss animation, whose own listener ends the sequence. The two survey
 * kinds make a body view visible at both start and end.
 */
package app.listener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelsavio.billingsecurity.ui.FloatingWindow;
import com.pelsavio.billingsecurity.ui.ScanActivity;
import com.pelsavio.optimizer.ui.MemoryShortCutActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.BlinkingPointView;
import com.pelsavio.tmmssuite.service.localsurvey.NPSSurveyActivity;
import com.pelsavio.tmmssuite.service.pmac.PmacSurveyActivity;

import app.Utils;
import app.ui.reveal.RevealView;
import app.weltetec.MessageHandler;

public final class AnimationEndListener
implements Animation.AnimationListener {
    /**
     * Picks the branch in both callbacks. Values 0 to 6 have their own cases; any other value,
     * negative ones included, takes the Pmac survey branch.
     */
    public final int kind;
    /**
     * Must match kind: 0 FloatingWindowAnimationListener, 1 ScanActivityAnimationListener, 2
     * RevealView, 3 MemoryShortCutActivity, 4 MessageHandler whose target is a
     * MemoryShortCutActivity, 5 BlinkingPointView, 6 NPSSurveyActivity, any other value
     * PmacSurveyActivity.
     */
    public final Object target;

    public AnimationEndListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                // Takes the window from the listener that started the spinner, so the dismiss
                // animation plays on that same window's blocker view. Its kind-1 listener removes
                // the window when the animation ends.
                FloatingWindow floatingWindow = ((FloatingWindowAnimationListener)target).floatingWindow;
                Animation dismissAnimation = AnimationUtils.loadAnimation(floatingWindow.context, R.anim.scan_blocker_dismiss);
                dismissAnimation.setAnimationListener(new FloatingWindowAnimationListener(floatingWindow, 1));
                floatingWindow.blockerView.startAnimation(dismissAnimation);
                return;
            }
            case 1: {
                ScanActivity scanActivity = ((ScanActivityAnimationListener)target).scanActivity;
                int status = ScanActivity.status;
                // Same hand-off as case 0 for the scan screen. The dismiss animation runs on
                // bodyView and ends in ScanActivityAnimationListener's non-zero branch, which
                // finishes the activity.
                Animation dismissAnimation = AnimationUtils.loadAnimation(scanActivity, R.anim.scan_blocker_dismiss);
                dismissAnimation.setAnimationListener(new ScanActivityAnimationListener(scanActivity, 1));
                scanActivity.bodyView.startAnimation(dismissAnimation);
                return;
            }
            case 2: {
                ((RevealView) target).revealedView.setVisibility(View.VISIBLE);
                return;
            }
            case 3: {
                MemoryShortCutActivity activity = (MemoryShortCutActivity)target;
                // Clears the rotation animation before the result animations begin. The boasting
                // layout and its two opposite animations appear only while cleaning or boosting,
                // but resultIcon animates in every case.
                activity.rotateView.setAnimation(null);
                if (activity.isCleaning || activity.isBoosting) {
                    activity.boastingLayout.setVisibility(View.VISIBLE);
                    activity.boastingView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.optimizer_boasting));
                    activity.boastingReverseView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.optimizer_boasting_reverse));
                }
                activity.resultIcon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.optimizer_boasting));
                return;
            }
            case 4: {
                ((MemoryShortCutActivity)((MessageHandler)target).target).finish();
                return;
            }
            case 5: {
                BlinkingPointView view = (BlinkingPointView)target;
                view.pointImage.setVisibility(View.INVISIBLE);
                view.circleImage.setVisibility(View.INVISIBLE);
                // Hides both images first, then calls the view's own click listener with the view
                // itself, as though it had been tapped.
                view.clickListener.onClick(view);
                return;
            }
            case 6: {
                Utils.logVerboseTagged("NPSSurveyActivity", "body AnimationEnd");
                // Sets the body visible again at the end, matching the same call in
                // onAnimationStart.
                NPSSurveyActivity.getBodyView((NPSSurveyActivity)target).setVisibility(View.VISIBLE);
                return;
            }
            default: {
                Utils.logVerboseTagged("PmacSurveyActivity", "body AnimationEnd");
                PmacSurveyActivity.getBodyView((PmacSurveyActivity)target).setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Only the survey kinds act at start. Their body is made visible here and again at the
        // end, so it stays shown for the whole animation.
        switch (this.kind) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: {
                break;
            }
            case 6: {
                Utils.logVerboseTagged("NPSSurveyActivity", "body AnimationStart");
                NPSSurveyActivity.getBodyView((NPSSurveyActivity)this.target).setVisibility(View.VISIBLE);
                break;
            }
            default: {
                Utils.logVerboseTagged("PmacSurveyActivity", "body AnimationStart");
                PmacSurveyActivity.getBodyView((PmacSurveyActivity)this.target).setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}
