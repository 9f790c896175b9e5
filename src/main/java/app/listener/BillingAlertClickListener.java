/*
 * Handles clicks for BillingAlertActivity, picking an action by the type fixed at construction.
 * Type 0 reads the static BillingAlertActivity.alertType to choose which screen to launch, then
 * finishes the activity. Type 1 writes 8 into that same static field before finishing. Any other
 * type looks up the activity's target package through LauncherDataManager and, if it finds an
 * issue, opens ScanDetailActivity with that issue's fields, leaving the alert open. Because
 * alertType is static, a value written through one instance is seen by every later type 0 click.
 */
package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelsavio.billingsecurity.ui.BillingAlertActivity;
import com.pelsavio.billingsecurity.ui.EvriVoResultActivity;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanDetailActivity;
import issue.report.IssueInfo;
import evrivo.LauncherDataManager;

public final class BillingAlertClickListener implements View.OnClickListener {
    /**
     * 0 and 1 have their own branches; every other value takes the scan-detail branch.
     */
    public final int type;
    public final BillingAlertActivity activity;

    public BillingAlertClickListener(BillingAlertActivity billingAlertActivity, int t) {
        this.type = t;
        this.activity = billingAlertActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (type) {
            case 0:
                // 1-4 offer to uninstall the app, 5 opens Wi-Fi settings, 6 shows the result page
                int alertType = BillingAlertActivity.alertType;
                if (alertType == 1 || alertType == 2 || alertType == 3 || alertType == 4) {
                    // An ACTION_DELETE intent with a package: URI asks the system to uninstall
                    // targetPackageName.
                    intent = new Intent("android.intent.action.DELETE", Uri.parse("package:" + this.activity.targetPackageName));
                } else if (alertType == 5) {
                    intent = new Intent("android.settings.WIFI_SETTINGS");
                } else if (alertType == 6) {
                    intent = new Intent(this.activity, EvriVoResultActivity.class);
                } else {
                    // Other alertType values, including the 8 written by type 1, launch nothing
                    // and leave the activity open.
                    return;
                }
                this.activity.startActivity(intent);
                this.activity.finish();
                break;
            case 1:
                // 8 falls outside 1 to 6, so a later type 0 click returns without starting
                // anything.
                BillingAlertActivity.alertType = 8;
                this.activity.finish();
                break;
            default:
                IssueInfo issue = LauncherDataManager.getInstance().findByPackageName(this.activity.targetPackageName);
                // If no issue is recorded for the package, the click has no effect and the
                // activity stays open.
                if (issue != null) {
                    intent = new Intent(this.activity, ScanDetailActivity.class);
                    intent.putExtra("KEY_VIRUS_NAME", issue.virusName);
                    intent.putExtra("KEY_PACKAGE_NAME", issue.pkgName);
                    intent.putExtra("KEY_APP_NAME", issue.appName);
                    intent.putExtra("KEY_LEAK_BITS", issue.leakBits);
                    intent.putExtra("KEY_BEHAVIOR_BITS", issue.behaviorBits);
                    intent.putExtra("KEY_FILE_PATH", issue.filePath);
                    intent.putExtra("KEY_TYPE", issue.fileType);
                    intent.putExtra("KEY_VIRUS_TYPE", issue.virusType);
                    intent.putExtra("KEY_FLAG", "From EvriVo Alert");
                    this.activity.startActivity(intent);
                }
                break;
        }
    }
}
