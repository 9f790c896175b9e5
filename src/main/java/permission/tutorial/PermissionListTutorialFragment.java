/*
 * Builds one page of the permission tutorial from a layout holding a blinking point, a touch
 * picture and a settings picture. The point's click listener is attached here. The settings
 * picture gets its drawable first and only then a pre-draw listener that is handed the picture and
 * the point, so the point can be placed before the first frame is drawn.
 */
package permission.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.BlinkingPointView;

import app.ui.click2.DebouncedClickListener;
import ui.actions.PreDrawListener;

public class PermissionListTutorialFragment extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as a fragment's view must be; the container only lends its
        // layout parameters.
        View view = inflater.inflate(R.layout.tutorial_app_info, container, false);
        BlinkingPointView anim = (BlinkingPointView) view.findViewById(R.id.blinking_anim);

        // Tapping the blinking point, through DebouncedClickListener, moves the host activity to
        // its next step.
        anim.setOnClickListener(new DebouncedClickListener(new AppInfoClickListener(this)));

        ImageView setting = (ImageView) view.findViewById(R.id.setting_touch);

        // Drawables are given as raw numeric IDs, so they must match this build's generated R
        // values.
        setting.setImageDrawable(getResources().getDrawable(2131231899));
        // The touch picture is made visible here, whatever visibility the layout gives it.
        setting.setVisibility(View.VISIBLE);

        ImageView img = (ImageView) view.findViewById(R.id.setting_image);
        img.setImageDrawable(getResources().getDrawable(2131231168));
        // Same hookup as the draw-over tutorial but with 5, and registered after the image
        // drawable is set so it sees the new image.
        img.getViewTreeObserver().addOnPreDrawListener(
                new PreDrawListener(5, this, img, anim));


        return view;
    }
}
