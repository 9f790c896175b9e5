/*
 * Builds a title-less dialog from the trust_wifi_dialog layout, puts the current network name into
 * its message, and wires both buttons to debounced RensaNixClickHandler instances. All of the work
 * happens in onCreate. It either completes setup and returns, or throws when a required view is
 * absent. The handlers are given this activity, whose binding and Wi-Fi fields are public.
 */
package com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import rensanix.TrustWifiDialogBinding;

import app.ui.click2.DebouncedClickListener;

import com.bumptech.glide.e_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import app.config.AppUtils;

import app.network.NetworkUtils;

import rensanix.RensaNixClickHandler;

/**
 * Dialog-style activity asking whether to trust the current Wi-Fi. Both buttons use
 * RensaNixClickHandler, and only its second argument differs between them.
 */
public class RensaNixActivity extends BaseActivity {

    /**
     * Assigned only after all four views are found, and before the click handlers are created, so
     * it is non-null by the time either handler exists.
     */
    public TrustWifiDialogBinding binding;
    /**
     * Both are filled in onCreate from NetworkUtils: wifiSsid from getConnectedWifiBssid and
     * wifiBssid from getNetworkId. Only wifiBssid is formatted into the message text.
     */
    public String wifiSsid;
    public String wifiBssid;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        View root = getLayoutInflater().inflate(R.layout.trust_wifi_dialog, null, false);
        // id always holds the ID of the lookup in progress, so a null result reaches the throw
        // with that ID. For example, a missing btn_open leaves id at R.id.btn_open and the
        // exception names that view.
        int id = R.id.btn_close;
        Button btnClose = (Button) e_2.c(id, root);
        if (btnClose != null) {
            id = R.id.btn_open;
            Button btnOK = (Button) e_2.c(id, root);
            if (btnOK != null) {
                // The message and title IDs come from the com.appsflyer R class rather than the
                // app's own R, but they are still looked up inside this inflated layout.
                id = com.appsflyer.R.id.message;
                TextView message = (TextView) e_2.c(id, root);
                if (message != null) {
                    id = com.appsflyer.R.id.title;
                    TextView title = (TextView) e_2.c(id, root);
                    if (title != null) {
                        binding = new TrustWifiDialogBinding((LinearLayout) root, btnClose, btnOK, message, title);
                        setContentView((LinearLayout) binding.root);
                        // Runs after setContentView, once the window has its content.
                        AppUtils.setupDialogWindow(this);

                        wifiSsid = NetworkUtils.getConnectedWifiBssid(this);
                        wifiBssid = NetworkUtils.getNetworkId(this);
                        ((TextView) binding.message).setText(String.format(getResources().getString(R.string.wifi_trust_dialog_desc), wifiBssid));
                        SpannableString text = new SpannableString(getResources().getString(R.string.wifi_scan_result_pwp_download));
                        text.setSpan(new UnderlineSpan(), 0, text.length(), 0);

                        ((Button) binding.btnOpen).setOnClickListener(new DebouncedClickListener(new RensaNixClickHandler(this, 0)));

                        ((Button) binding.btnClose).setOnClickListener(new DebouncedClickListener(new RensaNixClickHandler(this, 1)));

                        // Successful setup leaves here. Reaching the throw below means one of the
                        // four nested lookups returned null.
                        return;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    public static final int DEFAULT_FLAG = 0;
}
