/*
 * Switch listeners that write a toggle's new checked state straight into a settings store, with
 * the type selecting the key and the store. Each change is written as it happens. Type 1 also
 * reports the change to the analytics tracker.
 */
package app.ui2;

import android.widget.CompoundButton;

import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.AppContextHolder;
import billing2.BillingDataStore;
import prefs.AppPrefs;
import app.scan2.ScanSettings;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z10) {
        switch (this.type) {
            case 0:
                AppPrefs.store.putBoolean("help_improve_tmms", z10);
                return;
            case 1:
                AppPrefs.store.putBoolean("notification_relevant_user", z10);
                // The tracker records the change with "eula" as its source together with the new
                // state.
                FireBaseTracker.getInstance(AppContextHolder.appContext).trackNotificationRelevant("eula", z10);
                return;
            case 2:
                BillingDataStore.storage.encode("enableIntroByForce", z10);
                return;
            case 3:
                PreferenceHelper.getInstance(AppContextHolder.appContext).setRequestFrequencyLimitEnabled(z10);
                return;
            case 4:
                ScanSettings.settingsStore.encode("isPreInstallScanVerboseLogEnabled", z10);
                return;
            case 5:
                ScanSettings.settingsStore.encode("is_local_scan_cache_enabled", z10);
                return;
            // The default branch writes the same key as type 2, so any unlisted type also controls
            // the forced-intro flag.
            default:
                BillingDataStore.storage.encode("enableIntroByForce", z10);
                return;
        }
    }

    public SettingToggleListener(int i) {
        this.type = i;
    }
}
