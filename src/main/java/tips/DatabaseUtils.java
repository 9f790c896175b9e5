/*
 * Waits for the scan screen's first layout pass before it reveals the tip arrow.
 */
package tips;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity;

/**
 * Shows the first-use tip's arrow once the scan screen is laid out, then stops listening.
 */
public final class DatabaseUtils implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DeviceScanActivity activity;
    public final ImageView arrow;
    public final ViewTreeObserver observer;

    public DatabaseUtils(DeviceScanActivity activity, ImageView arrow, ViewTreeObserver observer) {
        this.activity = activity;
        this.arrow = arrow;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        // A ViewTreeObserver can be replaced and die, and removing a listener from a dead one
        // throws IllegalStateException; removing the listener here means the arrow is shown on the
        // first layout only.
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
        arrow.setVisibility(View.VISIBLE);
    }
}
