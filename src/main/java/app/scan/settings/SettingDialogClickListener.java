/*
 * Handles choices made in two ThreatScannerMain dialogs, with the branch picked by the action type
 * given to the constructor. Type 0 stores the SD-card scan option and then pushes the stored value
 * into the first settings tab's view-model state. Any other type turns a 1-, 7- or 30-day pick
 * into milliseconds and stores it as auto_update_interval. It then refreshes the interval text on
 * the second settings tab and calls EmojiProviderResolver.refresh(). Both branches dismiss the
 * dialog themselves once the value is stored.
 */
package app.scan.settings;

import android.content.DialogInterface;

import app.scan2.ScanSettings;
import app.ui.handlers.ThreatUpdateFragment;
import constants.Defaults;
import debug.DebugLog;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain;

import kotlinx.coroutines.flow.MutableStateFlow;

import settings.PermissionToggle;
import provider.EmojiProviderResolver;

public final class SettingDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionType;
    public final ThreatScannerMain activity;

    public SettingDialogClickListener(ThreatScannerMain activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ThreatScannerMain activity = this.activity;
        int actionType = this.actionType;
        int days = 0;
        switch (actionType) {
            case 0:
                PermissionToggle permissionToggle = activity.stateHolder;
                // Choice 0 maps to option value 1 and choice 1 to value 2. Any other which writes
                // nothing, but the dialog is still dismissed and the UI is still re-synced.
                if (which == 0) {
                    permissionToggle.getClass();
                    int value = 1;
                    com.google.android.gms.internal.measurement.a_2.p(value, "value");
                    // The stored form comes from DebugLog.sdCardOptionValue, not the raw 1 or 2.
                    ScanSettings.settingsStore.encode("sd_card_scan_option", DebugLog.sdCardOptionValue(value));
                } else if (which == 1) {
                    permissionToggle.getClass();
                    int value = 2;
                    com.google.android.gms.internal.measurement.a_2.p(value, "value");
                    ScanSettings.settingsStore.encode("sd_card_scan_option", DebugLog.sdCardOptionValue(value));
                }
                dialog.dismiss();
                // If the settings fragment or its first child is missing, the value stays stored
                // and only the on-screen state is not refreshed.
                ResultSettingsFragment resultSettingsFragment = (ResultSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.threat_setting_fragment);
                if (resultSettingsFragment != null) {
                    ScanSettingsFragment scanSettingsFragment = (ScanSettingsFragment) resultSettingsFragment.fragments.get(0);
                    if (scanSettingsFragment != null) {
                        ScanSettingsViewModel viewModel = scanSettingsFragment.getViewModel();
                        MutableStateFlow stateFlow;
                        Object value;
                        Object updated;
                        // A compare-and-set retry loop: each pass rebuilds the state from the
                        // flow's latest value. A concurrent change made between read and write is
                        // therefore kept rather than overwritten.
                        do {
                            stateFlow = viewModel.getStateFlow();
                            value = stateFlow.getValue();
                            ScanSettingsState current = (ScanSettingsState) value;
                            viewModel.getSettingsStore().getClass();
                            // The option is read back from the store rather than taken from the
                            // click, so the UI shows what was actually persisted.
                            int sdCardScanOption = ScanSettings.getSdCardScanOption();
                            updated = current.withSdCardOption(sdCardScanOption);
                        } while (!stateFlow.compareAndSet(value, updated));
                        return;
                    }
                    return;
                }
                return;
            default:
                String str = ThreatScannerMain.TAG;
                activity.getClass();
                if (which == 0) {
                    days = 1;
                } else if (which == 1) {
                    days = 7;
                } else if (which == 2) {
                    days = 30;
                }
                // The cast to long comes before the multiplication. For example, 30 days is
                // 30*24*60*60*1000 = 2,592,000,000 ms, which is above the int maximum of
                // 2,147,483,647; 7 days gives 604,800,000.
                long millis = ((long) days) * 24 * 60 * 60 * 1000L;
                // Any which other than 0 to 2 leaves days at 0, so millis is 0 and this throws
                // before anything is stored or dismissed.
                if (millis < 10000) {
                    MMKV prefs = ScanSettings.settingsStore;
                    throw new IllegalArgumentException(kotlinx.serialization.json.internal.a_2.m("autoUpdateInterval's value cannot less than 10,000, trying to set ", millis));
                }
                ScanSettings.settingsStore.encode("auto_update_interval", millis);
                dialog.dismiss();
                // Entry 1 of the settings fragment list is taken as the update tab, which then
                // redraws its interval label from the new stored value.
                ThreatUpdateFragment threatUpdateFragment = (ThreatUpdateFragment) ((ResultSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.threat_setting_fragment)).fragments.get(1);
                if (threatUpdateFragment != null) {
                    threatUpdateFragment.updateIntervalText();
                }
                int defaultValue = Defaults.DEFAULT_COUNT;
                EmojiProviderResolver.refresh();
                return;
        }
    }
}
