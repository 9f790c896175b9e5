/*
 * Click handler for the threat status panel, with the branch picked by the id given to the
 * constructor. Ids 0 and 1 open the device scan screen and the scan result screen. Id 2 is the
 * scan-now button, which passes three checks in order: an expired license shows an alert, a
 * running scan shows a conflict dialog, and no network opens NetworkAlert4Cloud. Only when all
 * three pass does it launch DeviceScanActivity with isToStartScan set. Any other id hides the
 * fragment's permission tip bar.
 */
package app.scan.settings;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import ui.alert.RealtimeAlertUtil;
import app.Utils;

import com.google.gson.internal.n_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.antimalware.scan.NetworkAlert4Cloud;
import com.pelsavio.tmmssuite.consumer.main.ui.FragmentDialogClickListener;
import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanningResultActivity;

import app.license.LicenseUtils;
import dialog.AlertDialogBuilder;

public final class StatusClickListener implements View.OnClickListener {
    public final int actionId;
    public final ThreatStatusFragment fragment;

    public StatusClickListener(ThreatStatusFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int actionId = this.actionId;
        ThreatStatusFragment fragment = this.fragment;
        switch (actionId) {
            case 0:
                String str = ThreatStatusFragment.TAG;
                fragment.getClass();
                // The intent is built from the application context, which is why
                // FLAG_ACTIVITY_NEW_TASK is added; SINGLE_TOP reuses an instance already on top.
                Intent intent = new Intent(fragment.appContext, DeviceScanActivity.class);
                intent.putExtra("is_source", "security_scan");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                fragment.startActivity(intent);
                return;
            case 1:
                String str2 = ThreatStatusFragment.TAG;
                fragment.getClass();
                Intent intent2 = new Intent(fragment.scannerActivity, ScanningResultActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent2);
                return;
            case 2:
                // The license check comes first, so an expired license blocks the scan even when
                // no other scan runs and the network is up.
                boolean licensed = !LicenseUtils.isExpired(fragment.appContext);
                String str3 = ThreatStatusFragment.TAG;
                if (!licensed) {
                    Utils.logSevereTagged(str3, "License expired!");
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(fragment.getActivity());
                    // n_2.D() picks between the two expiry message strings.
                    alertDialogBuilder.message = fragment.getResources().getString(n_2.D() ? R.string.license_expired4cessp : R.string.license_expired);
                    alertDialogBuilder.cancelable = true;
                    alertDialogBuilder.setPositiveButton(R.string.ok, new FragmentDialogClickListener(fragment, 8));
                    alertDialogBuilder.create().show();
                    return;
                }
                Utils.logSevereTagged(str3, "ThreatScanner click ScanNow");
                // While RealtimeAlertUtil reports a scan in progress, a manual scan is refused and
                // only the conflict dialog appears.
                if (RealtimeAlertUtil.isScanning()) {
                    Utils.logSevereTagged(str3, "Yes,ManualScanConflictWithAU.");
                    RealtimeAlertUtil.showConflictDialog(null);
                    return;
                }
                Utils.logSevereTagged(str3, "No, no conflict,startActivity:ScanningActivity.");
                ConnectivityManager connectivityManager = (ConnectivityManager) fragment.appContext.getApplicationContext().getSystemService("connectivity");
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // A network that is still connecting counts as online here, unlike
                // ThreatStatusFragment.updateStatus, which needs isConnected.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                    // The static flag is set before the launch; onActivityResult in
                    // ThreatStatusFragment sets it the same way on its path.
                    DeviceScanActivity.isToStartScan = true;
                    Intent intent3 = new Intent(fragment.appContext, DeviceScanActivity.class);
                    intent3.putExtra("is_source", "security_scan");
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    fragment.startActivity(intent3);
                    return;
                }
                // Offline path: the result comes back to ThreatStatusFragment.onActivityResult
                // with request code 0. A result code of 1 there still starts the scan.
                Intent intent4 = new Intent(fragment.appContext, NetworkAlert4Cloud.class);
                intent4.putExtra("alert_type", 2);
                fragment.startActivityForResult(intent4, 0);
                return;
            default:
                // Reached for id 3, the tip close button wired in updateStatus, and for any other
                // id.
                fragment.permissionTipBar.setVisibility(View.GONE);
                return;
        }
    }
}
