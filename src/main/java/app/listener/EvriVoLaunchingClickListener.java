/*
 * Handles clicks on EvriVoLaunchingActivity, with the action id choosing the behaviour. Id 0
 * closes the screen, id 1 acts on the activity's Wi-Fi state and device check, and any other id
 * launches the target package before closing.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.pelsavio.billingsecurity.ui.EvriVoLaunchingActivity;
import com.pelsavio.billingsecurity.ui.EvriVoResultActivity;

public final class EvriVoLaunchingClickListener implements View.OnClickListener {

    public final int actionId;
    public final EvriVoLaunchingActivity activity;

    @Override
    public final void onClick(View view) {
        int action = actionId;
        EvriVoLaunchingActivity activity = this.activity;
        String appPackage;
        switch (action) {
            case 0:
                appPackage = EvriVoLaunchingActivity.targetPackageName;
                activity.finish();
                return;
            case 1:
                // A nonzero wifiState together with a device issue opens the result screen. A
                // wifiState of 0 returns early without finishing. Any other case opens the system
                // Wi-Fi settings, and both opening paths then finish the activity.
                if (activity.wifiState != 0 && activity.deviceHasIssue) {
                    activity.startActivity(new Intent(activity, EvriVoResultActivity.class));
                } else if (activity.wifiState == 0) {
                    return;
                } else {
                    activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                }

                activity.finish();
                return;
            default:
                activity.launchApp(EvriVoLaunchingActivity.targetPackageName);
                activity.finish();
                return;
        }
    }

    public EvriVoLaunchingClickListener(EvriVoLaunchingActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }
}
