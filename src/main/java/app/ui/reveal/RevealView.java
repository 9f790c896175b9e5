/*
 * Holds the view that a finished reveal animation leaves visible.
 */
package app.ui.reveal;

import android.view.View;

/**
 * The view that a reveal animation uncovers when it ends.
 */
public final class RevealView {
    public final View revealedView;

    public RevealView(View revealedView) {
        this.revealedView = revealedView;
    }
}
