/*
 * A static animation helper: startAnimation fades a view from fully transparent to fully opaque
 * over 300 ms.
 */
package anim;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Small view animations of the pay guard pages. */
public final class ViewAnimUtil {
    private ViewAnimUtil() {
    }

    /** Fades a page in. */
    public static void startAnimation(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        // The animation only changes how the view is drawn; it does not touch the view's
        // visibility flag.
        view.startAnimation(animation);
    }
}
