/*
 * One AnimatorListener class serves three animations of EvriVoLauncherFragment, and kind chooses
 * the one. Only onAnimationEnd does anything. Any kind other than 0 and 1 takes the kind-2 path.
 * Each fragment view and the host activity are null-checked before use, so an animation that ends
 * after they are gone does nothing to them.
 */
package app.listener;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;

import com.pelsavio.billingsecurity.ui.EvriVoActivity;
import com.pelsavio.billingsecurity.ui.EvriVoAppAddActivity;
import com.pelsavio.billingsecurity.ui.EvriVoShortCutActivity;

/**
 * The launcher page's animations. Kind 0: the empty page's "add" animation has played, so its add
 * button shows. Kind 1: the add button's animation has played: the add screen opens. Kind 2: the
 * floating add button has slid in: the host's mask (shown while it slides) goes and its ring plays.
 */
public final class LottieAnimationListener implements Animator.AnimatorListener {
    public final EvriVoLauncherFragment fragment;
    public final int kind;

    public LottieAnimationListener(EvriVoLauncherFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0:
                // When emptyAddLottieClose is null nothing is shown.
                if (fragment.emptyAddLottieClose != null) {
                    fragment.emptyAddLottieClose.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // Without an attached activity the add screen is not opened.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().startActivity(new Intent(fragment.getActivity(), EvriVoAppAddActivity.class));
                }
                break;
            // Covers kind 2 and any other value.
            default:
                // The mask belongs to whichever of the two hosts holds the fragment. Under any
                // other host no mask is hidden, but the ring still plays.
                if (fragment.getActivity() instanceof EvriVoActivity) {
                    ((EvriVoActivity) fragment.getActivity()).maskView.setVisibility(View.GONE);
                } else if (fragment.getActivity() instanceof EvriVoShortCutActivity) {
                    ((EvriVoShortCutActivity) fragment.getActivity()).maskView.setVisibility(View.GONE);
                }
                // The ring starts in the same callback, right after the mask is hidden.
                if (fragment.addFloatCircleLottie != null) {
                    fragment.addFloatCircleLottie.playAnimation();
                }
                break;
        }
    }

    /**
     * Start, cancel and repeat are ignored, so a cancelled animation triggers nothing here.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
