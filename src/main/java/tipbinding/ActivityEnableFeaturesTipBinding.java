/*
 * Inflates or binds the enable-features tip layout and holds its views. inflate creates the view
 * tree and hands it to bind, which looks up each required child by id and builds the holder only
 * when all five are present; the root itself must be a FrameLayout.
 */
package tipbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.onboarding.MaxHeightScrollView;
import com.pelsavio.tmmssuite.consumer.parentalControls.BackgroundTransparencyView;

/** Views of activity_enable_features_tip: a popup over a dimmed background listing the features now on. */
public final class ActivityEnableFeaturesTipBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final BackgroundTransparencyView background;
    public final LinearLayout popup;
    public final MaxHeightScrollView scrollContainer;
    public final LinearLayout popupContents;
    public final TextView btnOk;

    /**
     * Private: instances come only from bind, which ensures every field is non-null.
     */
    private ActivityEnableFeaturesTipBinding(FrameLayout rootView, BackgroundTransparencyView background, LinearLayout popup,
                                             MaxHeightScrollView scrollContainer, LinearLayout popupContents, TextView btnOk) {
        this.rootView = rootView;
        this.background = background;
        this.popup = popup;
        this.scrollContainer = scrollContainer;
        this.popupContents = popupContents;
        this.btnOk = btnOk;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityEnableFeaturesTipBinding inflate(LayoutInflater inflater) {
        // A null parent means the root is inflated without parent layout parameters and is not
        // attached.
        return inflate(inflater, null, false);
    }

    public static ActivityEnableFeaturesTipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and adding the root afterwards still gives the root
        // parent-generated layout parameters; parent must not be null when attachToParent is true,
        // or addView throws.
        View root = inflater.inflate(R.layout.activity_enable_features_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityEnableFeaturesTipBinding bind(View rootView) {
        // id always holds the id being looked up, so when a lookup fails the exception below names
        // that first missing view.
        int id = R.id.v_background;
        BackgroundTransparencyView background = ViewBindings.findChildViewById(rootView, id);
        if (background != null) {
            id = R.id.popup;
            LinearLayout popup = ViewBindings.findChildViewById(rootView, id);
            if (popup != null) {
                id = R.id.scroll_container;
                MaxHeightScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
                if (scrollContainer != null) {
                    id = R.id.popup_contents;
                    LinearLayout popupContents = ViewBindings.findChildViewById(rootView, id);
                    if (popupContents != null) {
                        id = R.id.btn_ok;
                        TextView btnOk = ViewBindings.findChildViewById(rootView, id);
                        if (btnOk != null) {
                            // The cast fails with ClassCastException if the layout's root is not a
                            // FrameLayout.
                            return new ActivityEnableFeaturesTipBinding((FrameLayout) rootView, background, popup,
                                    scrollContainer, popupContents, btnOk);
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; once one view is missing, the ids after it
        // are never looked up.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
