/*
 * A reusable click listener that finishes the given activity, whichever view was tapped.
 */
package managespace;

import android.app.Activity;
import android.view.View;

/** Closes the screen it belongs to. */
public final class CloseAction implements View.OnClickListener {
    public final Activity activity;

    public CloseAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
