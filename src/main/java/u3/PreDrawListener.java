/*
 * Runs just before drawing, after layout has given the circle a size, and places the other two
 * images relative to the circle's centre.
 */
package u3;

import android.view.ViewTreeObserver;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.BlinkingPointView;

/**
 * Centres the blinking point's dot and finger on its circle once the circle has its size.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final BlinkingPointView view;
    public final int kind;

    public PreDrawListener(BlinkingPointView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean onPreDraw() {
        int width = this.view.circleImage.getWidth();
        int height = this.view.circleImage.getHeight();
        // A zero size means layout has not finished; the listener stays registered and tries again
        // on the next pass.
        if (width == 0 || height == 0) {
            return true;
        }
        this.view.circleImage.getViewTreeObserver().removeOnPreDrawListener(this);
        float centerX = this.view.circleImage.getX() + width / 2f;
        float centerY = this.view.circleImage.getY() + height / 2f;
        // Example: a circle at x 100 that is 80 wide gives a centre of 140; a point 20 wide goes
        // to 130, centred, while the finger's left edge sits on 140.
        this.view.pointImage.setX(centerX - this.view.pointImage.getWidth() / 2f);
        this.view.pointImage.setY(centerY - this.view.pointImage.getHeight() / 2f);
        this.view.fingerImage.setX(centerX);
        this.view.fingerImage.setY(centerY);
        return true;
    }
}
