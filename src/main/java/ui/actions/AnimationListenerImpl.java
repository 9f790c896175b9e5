/*
 * Hides the animated view as soon as its animation ends; start and repeat need no action.
 */
package ui.actions;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener of the optimizer screens. Kind 0: a falling app icon of the memory shortcut
 * screen is hidden once its animation ends.
 */
public final class AnimationListenerImpl implements Animation.AnimationListener {
    public final int kind;
    public final Object owner;
    public final View view;

    public AnimationListenerImpl(int kind, Object owner, View view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view != null) {
            // INVISIBLE keeps the view's space in the layout, so neighbouring views do not shift
            // when the icon disappears; a null view is skipped.
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
