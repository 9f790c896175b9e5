/*
 * Click handler for the app-permission page's blinking point. It loads a touch image from the
 * fragment's resources, shows it, and posts an UploadTask with mode 1 to run 2000 ms later.
 */
package permission.tutorial;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class PermissionTouchClickListener implements View.OnClickListener {

    public final AppPermissionTutorialFragment fragment;

    public final ImageView touchImage;

    public final RelativeLayout hintLayout;

    public PermissionTouchClickListener(AppPermissionTutorialFragment fragment, ImageView touchImage, RelativeLayout hintLayout) {
        this.fragment = fragment;
        this.touchImage = touchImage;
        this.hintLayout = hintLayout;
    }

    @Override
    public void onClick(View v) {
        Drawable drawable = this.fragment.getResources().getDrawable(2131230843);
        touchImage.setImageDrawable(drawable);

        touchImage.setVisibility(View.VISIBLE);

        // Posted on the clicked view, so the task runs on the UI thread after the 2-second delay;
        // the whole listener is passed in.
        v.postDelayed(new UploadTask(this, 1), 2000);
    }
}
