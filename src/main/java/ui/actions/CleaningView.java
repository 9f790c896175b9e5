/*
 * Thin wrapper that shows, hides and clears the overlay, and treats a null view or text view as
 * absent.
 */
package ui.actions;

import android.view.View;
import android.widget.TextView;

/**
 * The "cleaning ..." overlay of the optimizer screens: a view shown while apps are being stopped,
 * with a text naming the current app.
 */
public class CleaningView {
    public final View view;
    public final TextView textView;

    public CleaningView(View view, TextView textView) {
        this.view = view;
        this.textView = textView;
    }

    public void show() {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE, not INVISIBLE, so the hidden overlay frees its space in the layout.
        if (view != null) view.setVisibility(View.GONE);
    }

    /** Clears the app name for the next run. */
    public void reset() {
        if (textView != null) textView.setText("");
    }
}
