/*
 * Builds the draw-over tutorial screen. It inflates the layout, makes the blinking point advance
 * the tutorial when tapped, and hooks the settings image before it is drawn. Taps pass through
 * DebouncedClickListener into DrawOverClickListener, which calls showNextStep on the host
 * activity.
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

public class DrawOverTutorialFragment extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.tutorial_draw_over_off, container, false);
        BlinkingPointView blinker = (BlinkingPointView) root.findViewById(R.id.blinking_anim);

        blinker.setOnClickListener(new DebouncedClickListener(new DrawOverClickListener(this)));

        ImageView img = (ImageView) root.findViewById(R.id.setting_image);
        // A pre-draw callback fires after layout, so PreDrawListener receives the image and the
        // blinking point once both have measured sizes.
        img.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(4, this, img, blinker));

        return root;
    }

}
