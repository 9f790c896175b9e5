/*
 * Answers the trust-removal dialog built by WifiSettingsClickListener. Action 0 only dismisses the
 * dialog. Any other action passes the fragment's bssid to helper.insertWifi, refreshes the
 * fragment with updateWifiStatus and shows a short toast naming the ssid. It then starts
 * EvriVoResultActivity with FLAG_ACTIVITY_SINGLE_TOP, so an instance already at the top of the
 * task receives the intent through onNewIntent rather than a new copy being created.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.pelsavio.billingsecurity.ui.EvriVoResultActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class WifiTrustDialogClickListener implements DialogInterface.OnClickListener {
    public final WifiResultFragment owner;
    public final int action;

    public WifiTrustDialogClickListener(WifiResultFragment wifiResultFragment, int i) {
        action = i;
        owner = wifiResultFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0: {
                dialogInterface.dismiss();
                break;
            }
            default:
                WifiResultFragment wifiResultFragment = owner;
                wifiResultFragment.helper.insertWifi(wifiResultFragment.bssid);
                wifiResultFragment.updateWifiStatus();

                String str = wifiResultFragment.getResources().getString(R.string.wifi_remove_trust_toast);
                str = String.format(str, wifiResultFragment.ssid);

                Toast.makeText(wifiResultFragment.activity, str, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(wifiResultFragment.activity, EvriVoResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                wifiResultFragment.startActivity(intent);
                break;
        }
    }
}
