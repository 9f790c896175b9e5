/*
 * Saves one of three update switches to ScanSettings.settingsStore whenever it is toggled, then
 * rewrites the matching description on the SettingsFragment. Id 0 writes is_auto_update and also
 * shows or hides the interval, auto-scan and Wi-Fi-only rows, which only make sense while auto
 * update is on. Id 1 writes is_auto_scan_by_valid_update, and any other id writes
 * is_auto_update_needs_wifi.
 */
package app.scan.settings;

import android.widget.CompoundButton;
import android.widget.TextView;

import app.scan2.ScanSettings;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int actionId;
    public final SettingsFragment settings;

    public SettingToggleListener(SettingsFragment settings, int actionId) {
        this.actionId = actionId;
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int actionId = this.actionId;
        // The fallback text for ids 1 and above, replaced only when the switch is on; checked
        // shows the feature text, unchecked shows "disabled".
        int disabledText = R.string.disabled;
        SettingsFragment settingsFragment = this.settings;
        switch (actionId) {
            case 0:
                // getClass() throws NullPointerException if scanSettings is unset, before anything
                // is written to the store.
                settingsFragment.scanSettings.getClass();
                // The value is stored before any view is touched, so the setting persists even if
                // the description update below fails.
                ScanSettings.settingsStore.encode("is_auto_update", isChecked);
                TextView textView = settingsFragment.autoUpdateDesc;
                if (isChecked) {
                    textView.setText(R.string.update_desc_text);
                    // 0 is View.VISIBLE and 8 below is View.GONE, so all three dependent rows
                    // appear or vanish together with auto update.
                    settingsFragment.intervalLayout.setVisibility(0);
                    settingsFragment.autoScanLayout.setVisibility(0);
                    settingsFragment.wifiOnlyLayout.setVisibility(0);
                    return;
                }
                textView.setText(R.string.disabled);
                settingsFragment.intervalLayout.setVisibility(8);
                settingsFragment.autoScanLayout.setVisibility(8);
                settingsFragment.wifiOnlyLayout.setVisibility(8);
                return;
            case 1:
                settingsFragment.scanSettings.getClass();
                ScanSettings.settingsStore.encode("is_auto_scan_by_valid_update", isChecked);
                TextView textView2 = settingsFragment.autoScanDesc;
                if (isChecked) {
                    disabledText = R.string.autoscan_text;
                }
                textView2.setText(disabledText);
                return;
            default:
                settingsFragment.scanSettings.getClass();
                ScanSettings.settingsStore.encode("is_auto_update_needs_wifi", isChecked);
                TextView textView3 = settingsFragment.wifiOnlyDesc;
                if (isChecked) {
                    disabledText = R.string.only_wifi_desc;
                }
                textView3.setText(disabledText);
                return;
        }
    }
}
