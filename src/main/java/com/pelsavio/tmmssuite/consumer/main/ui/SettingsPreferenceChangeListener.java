/*
 * Settings preference listener whose mode selects the preference: mode 0 handles the dock icon
 * switch and any other mode the help-improve switch, each tracking the click first. Both branches
 * return true, so the switch takes the new value. Turning the icon off is then confirmed through a
 * dialog whose cancel button restores the checkbox.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.preference.Preference;

import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.MainService;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import dialog.AlertDialogBuilder;
import prefs.AppPrefs;

public final class SettingsPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    public final int mode;
    public final SettingsActivity settingsActivity;

    public SettingsPreferenceChangeListener(SettingsActivity settingsActivity, int mode) {
        this.mode = mode;
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (mode) {
            case 0: {
                FireBaseTracker.getInstance(settingsActivity).trackSettingsClick("iconShown");
                // Enabling writes show_tball true and passes set or clear to updateNotification,
                // according to isTballEnabled.
                if ((Boolean) newValue) {
                    AppPrefs.editor.putBoolean("show_tball", true);
                    String startFlag = AppPrefs.isTballEnabled() ? "set" : "clear";
                    MainService.updateNotification(settingsActivity, startFlag, "tball");
                } else {
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(settingsActivity);
                    // An empty title leaves only the confirmation message.
                    alertDialogBuilder.title = "";
                    alertDialogBuilder.setMessageRes(R.string.settings_icon_disable_confirm);
                    // The dialog cannot be dismissed without a button. OK uses mode 3, which
                    // writes show_tball false, and Cancel uses mode 2, which rechecks the box.
                    alertDialogBuilder.cancelable = false;
                    alertDialogBuilder.setPositiveButton(R.string.ok, new SettingsDialogClickListener(settingsActivity, 3));
                    String cancelText = settingsActivity.getString(R.string.cancel);
                    SettingsDialogClickListener cancelListener = new SettingsDialogClickListener(settingsActivity, 2);
                    alertDialogBuilder.negativeText = cancelText;
                    alertDialogBuilder.negativeListener = cancelListener;
                    alertDialogBuilder.show();
                }
                return true;
            }
            default: {
                FireBaseTracker.getInstance(settingsActivity).trackSettingsClick("helpImprove");
                boolean setMPAEnabled = ((Boolean) newValue).booleanValue();
                // The chosen value is stored under help_improve_tmms, then starts or stops MPA on
                // the application context.
                AppPrefs.editor.putBoolean("help_improve_tmms", setMPAEnabled);
                boolean enabled = ((Boolean) newValue).booleanValue();
                Context applicationContext = settingsActivity.getApplicationContext();
                if (enabled) {
                    MpaUtils.startMpa(applicationContext);
                } else {
                    MpaUtils.stopMpa(applicationContext);
                }
                return true;
            }
        }
    }
}
