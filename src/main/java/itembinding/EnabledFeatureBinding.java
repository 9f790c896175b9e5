/*
 * Wraps an already inflated feature row. bind finds the image child and then the name child by id,
 * and pairs them with the root, which must be a LinearLayout.
 */
package itembinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/** Views of view_enabled_feature_item: one feature listed as enabled. */
public final class EnabledFeatureBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView featureImg;
    public final TextView featureName;

    private EnabledFeatureBinding(LinearLayout rootView, ImageView featureImg, TextView featureName) {
        this.rootView = rootView;
        this.featureImg = featureImg;
        this.featureName = featureName;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static EnabledFeatureBinding bind(View rootView) {
        // id is updated before each lookup so the thrown message names the first child not found,
        // checked in the order image, then name.
        int id = R.id.feature_img;
        ImageView featureImg = ViewBindings.findChildViewById(rootView, id);
        if (featureImg != null) {
            id = R.id.feature_name;
            TextView featureName = ViewBindings.findChildViewById(rootView, id);
            if (featureName != null) {
                // A root that is not a LinearLayout throws ClassCastException here, only after
                // both children were found.
                return new EnabledFeatureBinding((LinearLayout) rootView, featureImg, featureName);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
