/*
 * Handles the clicks of several controls on WifiResultFragment, and the action code passed at
 * construction picks what a click does. Codes 0 and 1 open WifiSecurityItemsActivity, 2 opens
 * WtpTrustedWifiActivity, 3 hides the trusted-list icon, and 4 asks to confirm removing trust for
 * the current SSID. Code 5 opens the system Wi-Fi settings, and any other code opens the
 * data-roaming settings. Each activity launch is wrapped in a try block, so a failed start prints
 * its stack trace instead of propagating out of onClick.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WifiSecurityItemsActivity;
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpTrustedWifiActivity;
import dialog.AlertDialogBuilder;

public final class WifiSettingsClickListener implements View.OnClickListener {
    public final WifiResultFragment owner;
    public final int action;

    public WifiSettingsClickListener(WifiResultFragment wifiResultFragment, int i) {
        action = i;
        owner = wifiResultFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                String tag = WifiResultFragment.TAG;

                WifiResultFragment wifiResultFragment = owner;
                wifiResultFragment.getClass();
                try {
                    wifiResultFragment.startActivity(new Intent(wifiResultFragment.activity, 
                            WifiSecurityItemsActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                break;
            }
 case 1: {
                String tag = WifiResultFragment.TAG;

                WifiResultFragment wifiResultFragment = owner;
                wifiResultFragment.getClass();
                try {
                    wifiResultFragment.startActivity(new Intent(wifiResultFragment.activity, 
                            WifiSecurityItemsActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                break;
            }
 case 2: {
                String tag = WifiResultFragment.TAG;

                WifiResultFragment wifiResultFragment = owner;
                wifiResultFragment.getClass();
                try {
                    wifiResultFragment.startActivity(new Intent(wifiResultFragment.activity, 
                            WtpTrustedWifiActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                break;
            }
 case 3: {
                // Only the icon's visibility changes here; no activity is started and nothing is
                // stored.
                owner.trustedListIcon.setVisibility(View.GONE);
                break;
			}

            case 4: {
                String tag = WifiResultFragment.TAG;

                String str = owner.getResources().getString(R.string.wifi_remove_trust_dialog_desc);
                // The message resource is a format string, and String.format fills the owner's
                // ssid into it; where the format uses %s, a null ssid prints as null.
                str = String.format(str, owner.ssid);

                final AlertDialogBuilder builder = new AlertDialogBuilder(owner.activity);
                builder.message = str;

                // The positive button gets action 1, which takes the branch that updates the Wi-Fi
                // entry and returns to the result screen; the negative button gets action 0, which
                // only dismisses the dialog.
                builder.setPositiveButton(R.string.wifi_remove_trust_confirm,
                        new WifiTrustDialogClickListener(owner, 1));
                builder.setNegativeButton(R.string.cancel,
                        new WifiTrustDialogClickListener(owner, 0));

                builder.create().show();
                break;
            }
            case 5: {
                String tag = WifiResultFragment.TAG;

                WifiResultFragment wifiResultFragment = owner;
                wifiResultFragment.getClass();

                try {
                    // This implicit intent fails with ActivityNotFoundException on a device
                    // without a matching settings screen, and the catch absorbs that.
                    wifiResultFragment.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }

            // Any code not listed, such as 6, opens the data-roaming settings.
            default: {
                String tag = WifiResultFragment.TAG;

                WifiResultFragment wifiResultFragment = owner;
                wifiResultFragment.getClass();

                try {
                    wifiResultFragment.startActivity(new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }
}
