/*
 * Builds the accessibility tutorial page: a settings screenshot, a touch image, and hint texts
 * that name the accessibility setting. Tapping the blinking point goes to PointTouchClickListener,
 * which hides the point, shows the touch image and posts a delayed follow-up. The repeat button
 * advances the hosting activity to its next step. A HintPreDrawListener with mode 1 is registered
 * on the screenshot and gets the point and the hint layout.
 */
package permission.tutorial;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.click2.DebouncedClickListener;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.BlinkingPointView;
import predraw.HintPreDrawListener;

/**
 * accessibility tutorial
 */
public class AccessibilityTutorialFragment extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every tutorial fragment here inflates this same tutorial_app_info layout; only the
        // images, texts and listeners differ.
        View view = inflater.inflate(R.layout.tutorial_app_info, container, false);

        BlinkingPointView pointView = (BlinkingPointView) view.findViewById(R.id.blinking_anim);
        ImageView touchImage = (ImageView) view.findViewById(R.id.setting_touch);
        ImageView settingImage = (ImageView) view.findViewById(R.id.setting_image);


        settingImage.setImageResource(2131231784);
        touchImage.setImageResource(2131231785);

        RelativeLayout hintLayout = (RelativeLayout) view.findViewById(R.id.setting_hint);
        View repeatButton = (Button) view.findViewById(R.id.btn_repeat);
        TextView thankText = (TextView) view.findViewById(R.id.tv_thank);
        TextView desText1 = (TextView) view.findViewById(R.id.tv_des_1);
        TextView desText2 = (TextView) view.findViewById(R.id.tv_des_2);
        // Each text is a template string with the setting name formatted in as its argument. The
        // third one goes through Html.fromHtml, so markup in the resource is rendered.
        thankText.setText(getString(R.string.hint_thank, getString(R.string.key_the_accessibility)));
        desText1.setText(getString(R.string.hint_desc_1, getString(R.string.key_the_accessibility_setting)));
        desText2.setText(Html.fromHtml(getString(R.string.hint_desc_2, getString(R.string.turn_on_now))));
        repeatButton.setClickable(true);
        // Both listeners are wrapped in DebouncedClickListener before being attached.
        repeatButton.setOnClickListener(new DebouncedClickListener(new PermissionActivityClickListener(this)));
        pointView.setOnClickListener(new DebouncedClickListener(new PointTouchClickListener(pointView, touchImage, hintLayout)));

        // Registered after the images are set, so the pre-draw pass sees the final screenshot
        // rather than the layout's default.
        settingImage.getViewTreeObserver().addOnPreDrawListener(new HintPreDrawListener(this, settingImage, pointView, hintLayout, 1));
        return view;
    }
}
