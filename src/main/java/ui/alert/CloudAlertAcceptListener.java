/*
 * Click handler that finishes the cloud network alert activity with result code 1, passing back
 * the intent that launched it; the decline listener returns 0.
 */
package ui.alert;

import android.app.Activity;
import android.view.View;

import com.pelsavio.tmmssuite.antimalware.scan.NetworkAlert4Cloud;

public final class CloudAlertAcceptListener implements View.OnClickListener {

    public final NetworkAlert4Cloud cloudAlert;

    public CloudAlertAcceptListener(NetworkAlert4Cloud cloud) {
        this.cloudAlert = cloud;
    }

    @Override
    public void onClick(View view) {
        Activity activity = cloudAlert;
        activity.setResult(1, activity.getIntent());
        activity.finish();
    }
}
