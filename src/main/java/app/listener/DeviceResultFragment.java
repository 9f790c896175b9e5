/*
 * Shows the device-risk result screen: onCreateView inflates the layout, requires five child views
 * and keeps three of them in fields, and onActivityCreated then fills those fields according to
 * RiskChecker.isAtRisk(). The fields statusIcon, descText and wifiStatusTitle are shared between
 * the two callbacks, so onCreateView must have run before onActivityCreated, and the fragment
 * lifecycle calls them in that order. setRetainInstance(true) in onCreate keeps the fragment
 * instance across configuration changes.
 */
package app.listener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.Utils;
import app.security.SecurityUtils;
import binding.CardItemBinding;
import com.bumptech.glide.e_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import risk.RiskChecker;

public class DeviceResultFragment extends Fragment {

    /**
     * Log tag derived from this class and used by the lifecycle logging below.
     */
    public static final String TAG = SecurityUtils.getLogTag(DeviceResultFragment.class);

    public ImageView statusIcon;
    public TextView descText;
    public TextView wifiStatusTitle;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evrivo_result_device, container, false);
        // id of the view being looked up, reported if it is missing
        int id = R.id.iv_device_result_status;
        // Lookups run in layout order, and id is advanced before each one. When a lookup yields
        // null, the throw below therefore names exactly that view: a missing tv_device_desc
        // reports tv_device_desc, not the first id.
        ImageView resultIcon = (ImageView) e_2.c(R.id.iv_device_result_status, view);
        if (resultIcon != null) {
            id = R.id.rl_device_scan_result;
            RelativeLayout scanResultLayout = (RelativeLayout) e_2.c(R.id.rl_device_scan_result, view);
            if (scanResultLayout != null) {
                id = R.id.tv_device_desc;
                TextView deviceDesc = (TextView) e_2.c(R.id.tv_device_desc, view);
                if (deviceDesc != null) {
                    id = R.id.tv_device_result_desc;
                    TextView resultDesc = (TextView) e_2.c(R.id.tv_device_result_desc, view);
                    if (resultDesc != null) {
                        id = R.id.tv_wifi_status_title;
                        TextView wifiTitle = (TextView) e_2.c(R.id.tv_wifi_status_title, view);
                        if (wifiTitle != null) {
                            // The binding wraps the inflated root cast to LinearLayout, so the
                            // layout's root must be a LinearLayout or this cast throws a
                            // ClassCastException.
                            final CardItemBinding binding = new CardItemBinding((LinearLayout) view,
                                    resultIcon, scanResultLayout, deviceDesc, resultDesc, wifiTitle, 7);

                            statusIcon = (ImageView) binding.iconView;
                            descText = (TextView) binding.descView;
                            wifiStatusTitle = (TextView) binding.titleView;

                            LinearLayout root;
                            // Both branches return the binding's root, so the returned view is the
                            // inflated layout itself.
                            switch (7) {
                                case 6:
                                    root = (LinearLayout) binding.root;
                                    break;
                                default:
                                    root = (LinearLayout) binding.root;
                                    break;
                            }
                            return root;
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null; getResourceName turns that id into its
        // package:type/name string for the exception message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.logSevereTagged(TAG, "onActivityCreated");

        // The risk flag picks one of two icons and descriptions, and the Wi-Fi status title is
        // visible only in the no-risk state.
        boolean isRisk = RiskChecker.isAtRisk();

        if (!isRisk) {
            statusIcon.setImageDrawable(getResources().getDrawable(2131231378));
            descText.setText(R.string.evrivo_device_normal_desc);
            wifiStatusTitle.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setImageDrawable(getResources().getDrawable(2131231379));
            descText.setText(R.string.evrivo_device_risk_desc);
            wifiStatusTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate does not run again after rotation, but onCreateView
        // still does and rebinds the view fields to the new views.
        setRetainInstance(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroyView() {
        Utils.logSevereTagged(TAG, "onDestroyView");
        super.onDestroyView();
    }
}
