/*
 * Click handler for the usage-access page's blinking point. It hides the point with GONE, reveals
 * the touch image, and posts an UploadTask with mode 2 to run 2000 ms later on the clicked view.
 */
package permission.tutorial;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.BlinkingPointView;

public final class PointHintClickListener implements View.OnClickListener {

    public final BlinkingPointView pointView;

    public final ImageView touchImage;

    /**
     * Not read in onClick itself; the posted UploadTask receives this whole listener.
     */
    public final RelativeLayout hintLayout;

    public PointHintClickListener(BlinkingPointView pointView, ImageView touchImage, RelativeLayout hintLayout) {
        this.pointView = pointView;
        this.touchImage = touchImage;
        this.hintLayout = hintLayout;
    }

    @Override
    public void onClick(View v) {
        this.pointView.setVisibility(View.GONE);
        this.touchImage.setVisibility(View.VISIBLE);

        v.postDelayed(new UploadTask(this, 2), 2000);
    }
}
