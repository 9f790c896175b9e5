/*
 * Moves the owner fragment's floatButtonContainer as a ValueAnimator runs, setting its bottom
 * margin to the animated integer plus a fixed base margin. The same MarginLayoutParams object is
 * changed on each frame, and setLayoutParams is what makes each change take effect.
 */
package app.listener;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class MarginAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final EvriVoLauncherFragment owner;

    public final ViewGroup.MarginLayoutParams params;
    /**
     * Base margin added to every animated value; a base of 40 and an animated value of 120 give a
     * bottom margin of 160.
     */
    public final int margin;
    /**
     * Action 0, action 1 and any other value all set the margin the same way.
     */
    public final int action;

    public MarginAnimationListener(EvriVoLauncherFragment launcherFragment, ViewGroup.MarginLayoutParams marginLayoutParams, int i, int z) {
        this.action = z;
        this.owner = launcherFragment;
        this.params = marginLayoutParams;
        this.margin = i;

    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int z = this.action;
        ViewGroup.MarginLayoutParams marginLayoutParams = this.params;
        int i = this.margin;
        EvriVoLauncherFragment launcherFragment = this.owner;
        switch (z) {
            case 0:

                int i2 = EvriVoLauncherFragment.DEFAULT_POSITION;
                launcherFragment.getClass();
                // getAnimatedValue must return an Integer, so the animator has to produce int
                // values, as ValueAnimator.ofInt does; float values would fail this cast.
                marginLayoutParams.bottomMargin = ((Integer) valueAnimator.getAnimatedValue())
                        .intValue() + i;
                launcherFragment.floatButtonContainer.setLayoutParams(marginLayoutParams);

                break;
            case 1:
                int i3 = EvriVoLauncherFragment.DEFAULT_POSITION;
                launcherFragment.getClass();
                marginLayoutParams.bottomMargin = ((Integer) valueAnimator.getAnimatedValue())
						.intValue() + i;
                launcherFragment.floatButtonContainer.setLayoutParams(marginLayoutParams);
                break;
            default:
                int i4 = EvriVoLauncherFragment.DEFAULT_POSITION;
                launcherFragment.getClass();
                marginLayoutParams.bottomMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue() + i;
                launcherFragment.floatButtonContainer.setLayoutParams(
                        marginLayoutParams);
                break;

        }

    }
}
