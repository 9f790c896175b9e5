/*
 * Builds the generic permission tutorial page: hint texts for turning on the permission, a repeat
 * button that advances the hosting activity through PermissionHintClickListener, and a screenshot
 * with the touch image already visible. Unlike the other hint pages, its blinking point is hidden
 * and gets no listener. Instead, a RunnableTask with mode 5 and the hint layout is posted to run
 * 2000 ms after creation. A PreDrawListener with mode 3 receives the screenshot and the hint
 * layout.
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

import ui.actions.PreDrawListener;
import app.ui.click2.DebouncedClickListener;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.BlinkingPointView;
import app.listener.RunnableTask;

public class PermissionTutorialFragment extends Fragment {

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
        desText.setText(getString(R.string.hint_thank, getString(R.string.key_the_permission)));
        desText1.setText(getString(R.string.hint_desc_1, getString(R.string.key_turn_on_permission)));
        desText2.setText(Html.fromHtml(getString(R.string.hint_desc_2, getString(R.string.turn_on_now))));
        repeatButton.setClickable(true);
        repeatButton.setOnClickListener(new DebouncedClickListener(new PermissionHintClickListener(this)));

        // With the point hidden and no tap to wait for, the follow-up on the hint layout is
        // scheduled directly, 2000 ms after the view is created.
        view.postDelayed(new RunnableTask(5, this, hintLayout), 2000);

        BlinkingPointView pointView = (BlinkingPointView) view.findViewById(R.id.blinking_anim);
        // INVISIBLE rather than GONE, so the point keeps its space in the layout.
        pointView.setVisibility(View.INVISIBLE);

        ImageView touchImage = (ImageView) view.findViewById(R.id.setting_touch);
        touchImage.setImageDrawable(getResources().getDrawable(2131231899));
        // Shown from the start; the other pages show it only after the point is tapped.
        touchImage.setVisibility(View.VISIBLE);

        ImageView settingImage = view.findViewById(R.id.setting_image);
        Drawable drawable = getResources().getDrawable(2131231168);
        settingImage.setImageDrawable(drawable);
        settingImage.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(3, this, settingImage, hintLayout));
        return view;
    }
}
