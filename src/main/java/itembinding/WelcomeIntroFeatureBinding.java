/*
 * Wraps one already inflated intro card. bind finds the image, name and description children by
 * id, in that order, and pairs them with the LinearLayout root. The first child that is missing
 * ends the lookup and throws with its resource name.
 */
package itembinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/** Views of item_welcome_intro: one feature card of the welcome intro. */
public final class WelcomeIntroFeatureBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView featureImg;
    public final TextView featureName;
    public final TextView featureDesc;

    private WelcomeIntroFeatureBinding(LinearLayout rootView, ImageView featureImg, TextView featureName, TextView featureDesc) {
        this.rootView = rootView;
        this.featureImg = featureImg;
        this.featureName = featureName;
        this.featureDesc = featureDesc;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WelcomeIntroFeatureBinding bind(View rootView) {
        // Each lookup sets id first. For example, with the image and name found but no
        // feature_desc, id holds feature_desc when the exception message is built.
        int id = R.id.feature_img;
        ImageView featureImg = ViewBindings.findChildViewById(rootView, id);
        if (featureImg != null) {
            id = R.id.feature_name;
            TextView featureName = ViewBindings.findChildViewById(rootView, id);
            if (featureName != null) {
                id = R.id.feature_desc;
                TextView featureDesc = ViewBindings.findChildViewById(rootView, id);
                if (featureDesc != null) {
                    // The root is cast only after all three children were found; a root that is
                    // not a LinearLayout throws ClassCastException.
                    return new WelcomeIntroFeatureBinding((LinearLayout) rootView, featureImg, featureName, featureDesc);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
