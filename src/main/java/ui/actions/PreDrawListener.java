/*
 * Waits for the settings picture to be laid out, then turns the page's fractional tap spot into
 * pixels and centres the marker on it; it removes itself, so the marker is placed once.
 */
package ui.actions;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Places a permission tutorial's marker (the blinking point, or for kind 3 the hint) on the spot
 * of the settings picture that the user must tap, once the picture has its size. [kind] is the
 * tutorial page: 1 accessibility list, 2 app info, 3 app permissions, 4 draw over other apps,
 * 5 app info (second page), 6 settings.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    /**
     * One row per page, in kind order, giving fractions of the picture's width and height.
     */
    private static final float[][] SPOTS = {
            {0.85f, 0.40f},
            {0.85f, 0.55f},
            {0.50f, 0.75f},
            {0.85f, 0.30f},
            {0.85f, 0.60f},
            {0.85f, 0.45f},
    };

    public final int kind;
    public final Object owner;
    public final ImageView image;
    public final View marker;

    public PreDrawListener(int kind, Object owner, ImageView image, View marker) {
        this.kind = kind;
        this.owner = owner;
        this.image = image;
        this.marker = marker;
    }

    @Override
    public boolean onPreDraw() {
        if (this.image.getWidth() == 0 || this.image.getHeight() == 0) {
            return true;
        }
        this.image.getViewTreeObserver().removeOnPreDrawListener(this);
        // kind is clamped into the table: kind 1 uses row 0 and kind 6 row 5, while 0 or below
        // falls to row 0 and 7 or above to row 5.
        float[] spot = SPOTS[Math.max(0, Math.min(SPOTS.length - 1, this.kind - 1))];
        // Example: kind 3 on a picture at x 0 that is 400 wide gives 200; a marker 40 wide lands
        // at 180, so its centre is on the spot.
        float x = this.image.getX() + this.image.getWidth() * spot[0] - this.marker.getWidth() / 2f;
        float y = this.image.getY() + this.image.getHeight() * spot[1] - this.marker.getHeight() / 2f;
        this.marker.setX(x);
        this.marker.setY(y);
        return true;
    }
}
