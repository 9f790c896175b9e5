/*
 * Handles the two settings-screen buttons, with the branch picked by the id given to the
 * constructor. Id 0 asks the hosting ThreatScannerMain to show dialog 10111. Any other id starts
 * an update through SettingsFragment.startUpdate, unless ScanAgent reports an active scan; in that
 * case it opens a conflict dialog activity instead.
 */
package app.scan.settings;

import android.content.Intent;
import android.view.View;

import app.scan2.ScanAgent;
import constants.Defaults;

import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain;

public final class SettingClickListener implements View.OnClickListener {
    public final int actionId;
    public final SettingsFragment settings;

    public SettingClickListener(SettingsFragment settings, int actionId) {
        this.actionId = actionId;
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        int actionId = this.actionId;
        SettingsFragment settingsFragment = this.settings;
        switch (actionId) {
            case 0:
                String str = SettingsFragment.TAG;
                ((ThreatScannerMain) settingsFragment.getActivity()).showDialog(10111);
                return;
            default:
                String str2 = SettingsFragment.TAG;
                settingsFragment.getClass();
                // The update runs straight away only when no scan is active, so the user never
                // sees both at once.
                int defaultValue = Defaults.DEFAULT_COUNT;
                if (!ScanAgent.isActive()) {
                    settingsFragment.startUpdate();
                    return;
                }
                // a running scan conflicts with the update, so ask the user first
                Intent intent = new Intent();
                intent.setClassName(settingsFragment.context.getPackageName(), "com.pelsavio.tmmssuite.antimalware.scan.ConflictDialog");
                // Type 1 marks the conflict as coming from this settings button rather than from
                // another entry point.
                intent.putExtra("Au_Scan_Conflict_Type", 1);
                settingsFragment.startActivity(intent);
                return;
        }
    }
}
