/*
 * Waits frame by frame until the settings picture has a size. It then unregisters itself, so it
 * acts once, and moves the point and the hint onto the fractional spot of the picture that kind
 * selects.
 */
package predraw;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.BlinkingPointView;

/**
 * Places a permission tutorial's blinking point on the spot of the settings picture to tap, and
 * its hint just below, once the picture has its size. [kind]: 1 accessibility, 2 app
 * permissions, 3 usage access. The point and hint may come in either order.
 */
public final class HintPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private static final float[][] SPOTS = {
            {0.85f, 0.40f},
            {0.85f, 0.50f},
            {0.85f, 0.45f},
    };

    public final Object owner;
    public final ImageView image;
    public final View pointView;
    public final View hintView;
    public final int kind;

    public HintPreDrawListener(Object owner, ImageView image, View first, View second, int kind) {
        this.owner = owner;
        this.image = image;
        // Whichever view is a BlinkingPointView becomes the point; if neither is, the second view
        // is taken as the point.
        this.pointView = first instanceof BlinkingPointView ? first : second;
        this.hintView = first instanceof BlinkingPointView ? second : first;
        this.kind = kind;
    }

    @Override
    public boolean onPreDraw() {
        if (this.image.getWidth() == 0 || this.image.getHeight() == 0) {
            return true;
        }
        this.image.getViewTreeObserver().removeOnPreDrawListener(this);
        // kind is clamped into the table: 1 to 3 pick their own row, 0 or less picks the first,
        // and anything above 3 picks the last.
        float[] spot = SPOTS[Math.max(0, Math.min(SPOTS.length - 1, this.kind - 1))];
        float x = this.image.getX() + this.image.getWidth() * spot[0] - this.pointView.getWidth() / 2f;
        // With the picture at (0, 100), sized 400 by 800, kind 2 and a 40-pixel point: x = 340 -
        // 20 = 320, y = 100 + 400 - 20 = 480, and the hint goes to y = 520.
        float y = this.image.getY() + this.image.getHeight() * spot[1] - this.pointView.getHeight() / 2f;
        this.pointView.setX(x);
        this.pointView.setY(y);
        this.hintView.setY(y + this.pointView.getHeight());
        return true;
    }
}
