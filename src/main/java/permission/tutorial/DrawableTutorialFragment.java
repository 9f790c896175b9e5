/*
 * Builds an image-only tutorial page: a screenshot drawable and a blinking point. Tapping the
 * point goes through AppInfoActivityClickListener, which advances the hosting
 * PermissionTutorialActivity to its next step. No hint texts or repeat button are wired up. A
 * PreDrawListener with mode 2 receives the screenshot and the point before the screenshot is
 * drawn.
 */
package permission.tutorial;

import android.graphics.drawable.Drawable;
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

public class DrawableTutorialFragment extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_app_info, container, false);

        BlinkingPointView pointView = (BlinkingPointView) view.findViewById(R.id.blinking_anim);
        pointView.setOnClickListener(new DebouncedClickListener(new AppInfoActivityClickListener(this)));

        ImageView settingImage = view.findViewById(R.id.setting_image);
        Drawable drawable = getResources().getDrawable(2131230842);
        settingImage.setImageDrawable(drawable);
        // Mode 2 here belongs to PreDrawListener, not HintPreDrawListener, so it is separate from
        // the mode 2 on the app-permission page.
        settingImage.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(2, this, settingImage, pointView));
        return view;
    }
}
