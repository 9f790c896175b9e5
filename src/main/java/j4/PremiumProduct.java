/*
 * Holds the views of the feature guide as public final fields. Its constructor is public and there
 * is no bind or inflate method, so whoever constructs it must find every view first and pass them
 * in parameter order, root first.
 */
package j4;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** Views of view_features_guide, the "feeling curious" feature guide. */
public final class PremiumProduct implements ViewBinding {
    public final LinearLayout rootView;
    public final Space bottomSpace;
    public final TextView btnNo;
    public final AppCompatTextView btnOk;
    public final ImageView close;
    public final View indicator;
    public final RelativeLayout orContainer;
    public final TextView orLabel;
    public final RecyclerView recyclerView;
    public final AppCompatTextView signInExist;
    public final LinearLayout notNowLayout;

    /**
     * Stores the arguments without null checks. Several parameters share a type (two
     * AppCompatTextViews, two LinearLayouts, several TextViews), so a swapped argument compiles
     * but points a field at the wrong view.
     */
    public PremiumProduct(LinearLayout rootView, Space bottomSpace, TextView btnNo, AppCompatTextView btnOk, ImageView close,
                          View indicator, RelativeLayout orContainer, TextView orLabel, RecyclerView recyclerView,
                          AppCompatTextView signInExist, LinearLayout notNowLayout) {
        this.rootView = rootView;
        this.bottomSpace = bottomSpace;
        this.btnNo = btnNo;
        this.btnOk = btnOk;
        this.close = close;
        this.indicator = indicator;
        this.orContainer = orContainer;
        this.orLabel = orLabel;
        this.recyclerView = recyclerView;
        this.signInExist = signInExist;
        this.notNowLayout = notNowLayout;
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the root passed to the constructor, the view a host sets as its content.
        return rootView;
    }
}
