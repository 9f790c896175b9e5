/*
 * Click handler for the fake-app realtime alert. One instance is made for each button, and each
 * carries its own action code.
 */
package ui.alert;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.callblock.ui.ActivityRef;

import com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert4Fake;

public final class FakeAlertClickListener implements View.OnClickListener {

    public final int action; // 0=open history; 1=close; other=uninstall
    public final RealtimeAlert4Fake alert;

    public FakeAlertClickListener(RealtimeAlert4Fake alert, int action) {
        this.action = action;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        RealtimeAlert4Fake alert = this.alert;
        switch (action) {
            default: // delete
                // The DELETE intent with a package: URI asks the system to uninstall the app.
                // Unlike the keep branch, this branch leaves the alert open.
                Intent deleteIntent = new Intent("android.intent.action.DELETE", Uri.parse("package:" + alert.packageName));
                alert.startActivity(deleteIntent);
                break;
            case 0: // show history detail
                // Without a history id the button does nothing.
                if (!TextUtils.isEmpty(alert.historyId)) {
                    new ActivityRef(alert).execute();
                }
                break;
            case 1: // keep
                alert.finish();
                break;
        }
    }
}
