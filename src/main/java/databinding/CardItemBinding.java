/*
 * Holds the six views of one card, passed in by the caller with no lookup, and returns the
 * LinearLayout as the binding's root.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Views of one feature card of the feature guide. */
public final class CardItemBinding implements ViewBinding {
    /**
     * The root is also available through getRoot, which the ViewBinding interface requires.
     */
    public final LinearLayout rootView;
    public final ImageView featuresGuideCardBg;
    public final ImageView featuresGuideCardImage;
    public final FrameLayout featuresGuideCardImageContainer;
    public final ImageView featuresGuideCardSelected;
    public final TextView featuresGuideCardTitle;

    /**
     * Each argument is stored as given, without null checks, so the caller must pass them in this
     * order.
     */
    public CardItemBinding(LinearLayout rootView, ImageView featuresGuideCardBg, ImageView featuresGuideCardImage,
                           FrameLayout featuresGuideCardImageContainer, ImageView featuresGuideCardSelected,
                           TextView featuresGuideCardTitle) {
        this.rootView = rootView;
        this.featuresGuideCardBg = featuresGuideCardBg;
        this.featuresGuideCardImage = featuresGuideCardImage;
        this.featuresGuideCardImageContainer = featuresGuideCardImageContainer;
        this.featuresGuideCardSelected = featuresGuideCardSelected;
        this.featuresGuideCardTitle = featuresGuideCardTitle;
    }

    /**
     * The return type narrows ViewBinding's View to LinearLayout, so callers can use LinearLayout
     * methods without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
