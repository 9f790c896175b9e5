/*
 * A view binding for a scrolling list of feature rows: inflate builds the layout, and bind looks
 * up six linear layouts below its root by id. bind fails fast when any of them is missing. The
 * constructor is private, so every instance comes from bind and always holds non-null views.
 */
package xb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/** Views of feature_demo_main: the list of feature tutorials, one row per feature. */
public final class FeatureDemoMainBinding implements ViewBinding {
    public final ScrollView rootView;
    public final LinearLayout featureList;
    public final LinearLayout preinstallScan;
    public final LinearLayout webGuard;
    public final LinearLayout symeNix;
    public final LinearLayout wifiChecker;
    public final LinearLayout evriVo;

    private FeatureDemoMainBinding(ScrollView rootView, LinearLayout featureList, LinearLayout preinstallScan, LinearLayout webGuard,
                                   LinearLayout symeNix, LinearLayout wifiChecker, LinearLayout evriVo) {
        this.rootView = rootView;
        this.featureList = featureList;
        this.preinstallScan = preinstallScan;
        this.webGuard = webGuard;
        this.symeNix = symeNix;
        this.wifiChecker = wifiChecker;
        this.evriVo = evriVo;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static FeatureDemoMainBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout is inflated without parent layout params and left detached.
        return inflate(inflater, null, false);
    }

    public static FeatureDemoMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view by hand keeps the returned root
        // the layout's own ScrollView. Attaching through the inflater would return the parent
        // instead, and bind would then cast the wrong view.
        View root = inflater.inflate(R.layout.feature_demo_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FeatureDemoMainBinding bind(View rootView) {
        // The id order must match the constructor's parameter order: index 0 feeds featureList,
        // index 3 feeds symeNix and index 5 feeds evriVo.
        int[] ids = {R.id.feature_list, R.id.ll_feature_scan, R.id.ll_feature_webguard, R.id.ll_feature_fraud_buster,
                R.id.ll_feature_wificheker, R.id.ll_feature_ll_evrivo};
        LinearLayout[] views = new LinearLayout[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The first missing id in array order is reported, with its resource name in the
            // exception message.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // The root must be a ScrollView, or this cast throws.
        return new FeatureDemoMainBinding((ScrollView) rootView, views[0], views[1], views[2], views[3], views[4], views[5]);
    }
}
