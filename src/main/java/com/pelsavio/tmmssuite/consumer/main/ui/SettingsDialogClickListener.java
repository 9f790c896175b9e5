/*
 * Dialog button listener for SettingsActivity whose mode picks the action. Modes 0 and 1 only
 * dismiss, mode 2 re-syncs the dock icon checkbox, and any other mode turns the icon setting off
 * and refreshes the notification.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import com.pelsavio.tmmssuite.consumer.MainService;
import prefs.AppPrefs;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SettingsActivity settingsActivity;

    public SettingsDialogClickListener(SettingsActivity settingsActivity, int mode) {
        this.mode = mode;
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                // Cancel on the disable confirmation: the checkbox, already unchecked by the
                // change listener, is set back to what AppPrefs reports.
                CheckBoxPreference showIconOnDock = (CheckBoxPreference) settingsActivity.findPreference("icon_preference");
                showIconOnDock.setChecked(AppPrefs.isTballEnabled());
                break;
            default:
                String startFlag;
                // The flag is written before isTballEnabled is read.
                AppPrefs.editor.putBoolean("show_tball", false);
                startFlag = AppPrefs.isTballEnabled() ? "set" : "clear";
                MainService.updateNotification(settingsActivity, startFlag, "tball");
                break;
        }
    }
}
