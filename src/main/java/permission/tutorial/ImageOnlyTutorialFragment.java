/*
 * Builds an image-only tutorial page whose blinking point, through
 * AccessibilityActivityClickListener, advances the hosting PermissionTutorialActivity to its next
 * step. A PreDrawListener with mode 1 receives the screenshot and the point before the screenshot
 * is drawn.
 */
package permission.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import ui.actions.PreDrawListener;
import app.ui.click2.DebouncedClickListener;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.BlinkingPointView;

public class ImageOnlyTutorialFragment extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_app_info, container, false);
        BlinkingPointView pointView = (BlinkingPointView) view.findViewById(R.id.blinking_anim);
        pointView.setOnClickListener(new DebouncedClickListener(new AccessibilityActivityClickListener(this)));

        final ImageView settingImage = view.findViewById(R.id.setting_image);
        // Set by resource id, whereas the drawable pages load a Drawable first. Either way the
        // image is in place before the view is returned and the pre-draw pass runs.
        settingImage.setImageResource(2131230839);
        settingImage.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(1, this, settingImage, pointView));
        return view;
    }
}
