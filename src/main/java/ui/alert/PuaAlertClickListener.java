/*
 * Click handler for the PUA realtime alert buttons, chosen by action code. Keep records the app as
 * trusted only in cleaner mode, posts the package on the event bus, marks it approved and reports
 * an event. It then may close a notification alert and always finishes. Delete tracks the removal,
 * flags the alert, starts the system uninstall and finishes. Any other code opens the history
 * entry when there is one.
 */
package ui.alert;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.AppContextHolder;
import app.callblock.ui.ActivityRef;
import app.task2.AppStateHolder;
import events.CoroutineScopes;
import events.EventBus;
import app.result.StringValue;
import scanlog.ScanLogManager;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.antimalware.scan.CloseNotificationAlert;
import com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert4PUA;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

public final class PuaAlertClickListener implements View.OnClickListener {

    public final int action; // 0=keep; 1=delete; other=history
    public final RealtimeAlert4PUA alert;

    public PuaAlertClickListener(RealtimeAlert4PUA pua, int action) {
        this.action = action;
        this.alert = pua;
    }

    @Override
    public void onClick(View view) {
        RealtimeAlert4PUA alert = this.alert;
        switch (action) {
            case 0: // keep
                // The do/while(false) lets each guard break out to the shared close-and-finish
                // steps below. Outside cleaner mode nothing is trusted, but the alert still
                // closes.
                do { // add into whitelist
                    if (!alert.cleanerMode) {
                        break;
                    }
                    FireBaseTracker
                            .getInstance(alert)
                            .trackSecurityScanTrustInfo(alert.appName, alert.pkgName);

                    // If the package lookup throws, for example because the app is already gone, a
                    // toast is shown and the trust steps are skipped, since pkgInfo would be null.
                    boolean gotPkgInfo = true;
                    PackageInfo pkgInfo = null;
                    PackageManager pm = alert.getPackageManager();
                    try {
                        pkgInfo = pm.getPackageInfo(alert.pkgName, 0);
                    } catch (Exception e) {
                        gotPkgInfo = false;
                        Toast.makeText(alert.getApplicationContext(), R.string.privacy_unable_to_add_approve, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    if (gotPkgInfo) {
                        // The first argument is true when the alert carries a virus name; the
                        // version code and version name come from the lookup above.
                        ScanLogManager.instance.addTrustedApp(
                                !TextUtils.isEmpty(alert.virusName),
                                alert.pkgName, alert.appName,
                                pkgInfo.versionCode, pkgInfo.versionName,
                                null, null,
                                0,
                                alert.behaviorLeak,
                                alert.virusName
                        );
                        // Posts the package name, wrapped in a StringValue, on the shared event
                        // bus; the approval is recorded in AppStateHolder afterwards.
                        EventBus.post(CoroutineScopes.getEventBus(), new StringValue(alert.pkgName));

                        AppStateHolder.approve(alert.pkgName);

                        RealtimeAlertUtil.reportEvent(alert);
                        Toast.makeText(alert.getApplicationContext(), R.string.privacy_approve_added, Toast.LENGTH_SHORT).show();
                    }
                } while (false);

                // Closing the notification alert needs the application context; when it is null
                // this step is skipped and the alert still finishes.
                Context context = AppContextHolder.context;
                do {
                    if (context == null) {
                        break;
                    }
                    boolean hasScanCloudAlertPermission = alert.dynamicScan;
                    boolean isAtLeastQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                    boolean isBelowT = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
                    // This runs only on Android 10 through 12, that is Q or higher and below
                    // TIRAMISU, and only when the alert's dynamicScan flag is set.
                    if (isAtLeastQ && hasScanCloudAlertPermission && isBelowT) {
                        CloseNotificationAlert.close(context, 2, alert.pkgName, alert.appName, "source_alert");
                    }
                } while (false);
                alert.finish();
                break;
            case 1: // delete
                // The threat type here is fixed to pua, while the general realtime alert derives
                // it from the virus name and privacy level.
                String threatType = "pua";
                FireBaseTracker
                        .getInstance(AppContextHolder.context)
                        .trackThreatScanAction(
                                "realtime_popup",
                                "remove",
                                null, alert.appName, alert.pkgName, threatType, alert.virusName);

                // The alert is marked as acted on before the uninstall screen starts and the alert
                // finishes.
                alert.actionTaken = true;
                Intent deleteIntent =
                        new Intent("android.intent.action.DELETE", Uri.parse("package:" + alert.pkgName));
                alert.startActivity(deleteIntent);
                alert.finish();
                break;
            default: // history
                if (!TextUtils.isEmpty(alert.historyId)) {
                    new ActivityRef(alert).execute();
                }
                break;
        }
    }
}
