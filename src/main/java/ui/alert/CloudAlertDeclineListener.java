/*
 * Click handler that finishes the cloud network alert with result code 0 and its launch intent.
 * setResult runs before finish so that the caller receives the result.
 */
package ui.alert;

import android.app.Activity;
import android.view.View;

import com.pelsavio.tmmssuite.antimalware.scan.NetworkAlert4Cloud;

public final class CloudAlertDeclineListener implements View.OnClickListener {

    public final NetworkAlert4Cloud cloudAlert;

    public CloudAlertDeclineListener(NetworkAlert4Cloud cloud) {
        this.cloudAlert = cloud;
    }

    @Override
    public void onClick(View view) {
        Activity activity = cloudAlert;
        activity.setResult(0, activity.getIntent());
        activity.finish();
    }
}
