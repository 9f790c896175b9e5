/*
 * Click handler that restarts a BlinkingPointView's animations. It clears whatever is running on
 * both images, then plays dismissAnimation on the point and animationSet on the circle.
 */
package permission.tutorial;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.BlinkingPointView;

public final class BlinkingPointResetListener implements View.OnClickListener {

    public final BlinkingPointView pointView;

    public BlinkingPointResetListener(BlinkingPointView pointView) {
        this.pointView = pointView;
    }

    @Override
    public void onClick(View v) {
        BlinkingPointView point = this.pointView;
        point.circleImage.clearAnimation();
        point.pointImage.clearAnimation();
        point.pointImage.startAnimation(point.dismissAnimation);
        point.circleImage.startAnimation(point.animationSet);
    }
}
