/*
 * Builds the app-permission tutorial page and picks its texts from the hosting
 * PermissionTutorialActivity's tutorialType. Type 4 names the app permission setting, and any
 * other type names app info. The repeat button advances the activity through
 * PermissionInfoClickListener. Tapping the blinking point goes to PermissionTouchClickListener,
 * which loads and shows a touch image and posts a delayed follow-up. A HintPreDrawListener with
 * mode 2 is registered on the screenshot.
 */
package permission.tutorial;

import android.graphics.drawable.Drawable;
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
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;
import predraw.HintPreDrawListener;

public class AppPermissionTutorialFragment extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_app_info, container, false);
        RelativeLayout hintLayout = (RelativeLayout) view.findViewById(R.id.setting_hint);
        View repeatButton = (Button) view.findViewById(R.id.btn_repeat);
        TextView desText = (TextView) view.findViewById(R.id.tv_thank);
        TextView desText1 = (TextView) view.findViewById(R.id.tv_des_1);
        TextView desText2 = (TextView) view.findViewById(R.id.tv_des_2);
        desText2.setText(Html.fromHtml(getString(R.string.hint_desc_2, getString(R.string.turn_on_now))));
        // tutorialType is read once when the view is created, so a later change shows only after
        // the view is rebuilt. The cast requires PermissionTutorialActivity as the host.
        if (((PermissionTutorialActivity) getActivity()).tutorialType == 4) {
            desText.setText(getString(R.string.hint_thank, getString(R.string.key_app_permission_setting)));
            desText1.setText(getString(R.string.hint_desc_1, getString(R.string.key_turn_on_permission)));
        } else {
            desText.setText(getString(R.string.hint_thank, getString(R.string.key_app_info)));
            desText1.setText(getString(R.string.hint_desc_1, getString(R.string.key_allow_app_info)));
        }
        repeatButton.setClickable(true);
        repeatButton.setOnClickListener(new DebouncedClickListener(new PermissionInfoClickListener(this)));

        ImageView settingImage = view.findViewById(R.id.setting_image);
        Drawable drawable = getResources().getDrawable(2131230844);
        settingImage.setImageDrawable(drawable);
        ImageView touchImage = (ImageView) view.findViewById(R.id.setting_touch);
        BlinkingPointView pointView = (BlinkingPointView) view.findViewById(R.id.blinking_anim);
        // This listener is given the fragment rather than the point, so it can load a drawable
        // from resources; it leaves the point visible.
        pointView.setOnClickListener(new DebouncedClickListener(new PermissionTouchClickListener(this, touchImage, hintLayout)));
        // The hint layout comes before the point here, unlike the accessibility and usage-access
        // pages, which pass the point first.
        settingImage.getViewTreeObserver().addOnPreDrawListener(new HintPreDrawListener(this, settingImage, hintLayout, pointView, 2));
        return view;
    }
}
