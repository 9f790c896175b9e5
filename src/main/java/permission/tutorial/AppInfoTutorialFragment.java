/*
 * Builds the usage-access tutorial page: a settings screenshot, a touch image, and hint texts that
 * name the usage-access setting. Its repeat button is handled by SettingClickListener. Its
 * blinking point goes to PointHintClickListener, which hides the point, shows the touch image and
 * posts a delayed follow-up. It has the same structure as AccessibilityTutorialFragment, with
 * different images, strings, listeners and a pre-draw mode of 3.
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

public class AppInfoTutorialFragment extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same shared tutorial_app_info layout as the other tutorial pages.
        View view = inflater.inflate(R.layout.tutorial_app_info, container, false);

        BlinkingPointView pointView = (BlinkingPointView) view.findViewById(R.id.blinking_anim);
        ImageView touchImage = (ImageView) view.findViewById(R.id.setting_touch);
        ImageView settingImage=view.findViewById(R.id.setting_image);


        // Both images are set before the view is returned, so the pre-draw pass below sees them
        // rather than the layout's defaults.
        settingImage.setImageResource(2131231898);
        touchImage.setImageResource(2131231899);

        RelativeLayout hintLayout = (RelativeLayout) view.findViewById(R.id.setting_hint);
        View repeatButton = (Button) view.findViewById(R.id.btn_repeat);
        TextView thankText = (TextView) view.findViewById(R.id.tv_thank);
        TextView desText1 = (TextView) view.findViewById(R.id.tv_des_1);
        TextView desText2 = (TextView) view.findViewById(R.id.tv_des_2);
        // The usage-access names are formatted into the shared templates, and the third line is
        // parsed as HTML.
        thankText.setText(getString(R.string.hint_thank, getString(R.string.key_the_usage_access)));
        desText1.setText(getString(R.string.hint_desc_1, getString(R.string.key_the_usage_access_setting)));
        desText2.setText(Html.fromHtml(getString(R.string.hint_desc_2, getString(R.string.turn_on_now))));
        repeatButton.setClickable(true);
        repeatButton.setOnClickListener(new DebouncedClickListener(new SettingClickListener(this)));
        // Tapping the point hides it, shows the touch image, and posts an UploadTask in mode 2 for
        // 2000 ms later.
        pointView.setOnClickListener(new DebouncedClickListener(new PointHintClickListener(pointView, touchImage, hintLayout)));

        // Same argument order as the accessibility page (fragment, image, point, hint, mode), with
        // mode 3.
        settingImage.getViewTreeObserver().addOnPreDrawListener(new HintPreDrawListener(this, settingImage, pointView, hintLayout, 3));
        return view;
    }
}
