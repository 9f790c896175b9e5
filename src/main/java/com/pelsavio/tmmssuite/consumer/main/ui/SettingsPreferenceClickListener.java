/*
 * Single preference click listener whose type selects which settings entry it serves. Each entry
 * first records a settings click with FireBaseTracker under its own label and then opens the
 * matching screen. The send-log entry depends on storage access. The account entry makes the same
 * offline, client-token, SSO or plain-login choice as CredentialLoginHelper, with its own
 * broadcast action. The boolean returned tells the preference framework whether the click was
 * handled.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.ChatSupportActivity;
import com.pelsavio.tmmssuite.ContactSupportActivity;
import com.pelsavio.tmmssuite.HelpActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;
import com.pelsavio.tmmssuite.consumer.uninstall.Uninstall;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import java.util.ArrayList;

import landedor.LandeDorHelper;
import app.DeviceUtils;
import app.Utils;
import app.auth.CredentialUtils;
import sss.ResultUtils;
import navigation.ActivityNavigator;
import prefs.AppPrefs;
import app.config.AppUtils;
import app.config.AppPermissionUtils;

public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    // Selects which preference this listener handles
    public final int type;
    /**
     * Typed Object because it holds a SettingsActivity for types 0 to 5 and a
     * CustomizedSettingsController for any other type. A mismatch fails with ClassCastException at
     * the cast in onPreferenceClick.
     */
    public final Object activity;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (type) {
            case 0: {
                SettingsActivity activity = (SettingsActivity) this.activity;
                FireBaseTracker.getInstance(activity).trackSettingsClick("about");
                Intent intent = new Intent(activity, AboutPageActivity.class);
                activity.startActivity(intent);
                return true;
            }
            case 1: {
                SettingsActivity activity = (SettingsActivity) this.activity;
                FireBaseTracker.getInstance(activity).trackSettingsClick("uninstall");
                // Uninstall is reported twice: as a settings click and as a separate uninstall
                // click on the tracker for the application context.
                FireBaseTracker.getInstance(activity.getApplicationContext()).trackUninstallClick();
                Intent intent = new Intent(activity, Uninstall.class);
                activity.startActivity(intent);
                return true;
            }
            case 2: {
                SettingsActivity activity = (SettingsActivity) this.activity;
                FireBaseTracker.getInstance(activity).trackSettingsClick("notificationPref");
                Intent intent = new Intent(activity, NotificationSettingsActivity.class);
                activity.startActivity(intent);
                return true;
            }
            case 3: {
                SettingsActivity activity = (SettingsActivity) this.activity;
                FireBaseTracker.getInstance(activity).trackSettingsClick("help");
                Intent intent = new Intent(activity, HelpActivity.class);
                // The help telemetry call is made before the activity starts.
                TelemetryCollectionManager.settingPageTapHelp();
                activity.startActivity(intent);
                // Help returns false, unlike every other entry, so the preference framework treats
                // the click as not handled and may run its own click handling as well.
                return false;
            }
            case 4: {
                SettingsActivity activity = (SettingsActivity) this.activity;
                FireBaseTracker tracker = FireBaseTracker.getInstance(activity);
                tracker.trackSettingsClick("chatSupport");

                AppPrefs.editor.putInt("open_chat_support_times", 3);

                // The LandeDorHelper flag picks the contact screen over the chat screen.
                Intent intent = LandeDorHelper.enabled
                        ? new Intent(activity, ContactSupportActivity.class)
                        : new Intent(activity, ChatSupportActivity.class);

                TelemetryCollectionManager.settingPageTapSupport();
                activity.startActivity(intent);
                return true;
            }
            case 5: {
                SettingsActivity activity = (SettingsActivity) this.activity;
                FireBaseTracker.getInstance(activity).trackSettingsClick("sendLog");

                // Storage counts as available when scoped storage applies, when
                // AppPrefs.isPermissionSkipped() is true, or when WRITE_EXTERNAL_STORAGE is held.
                // The checks stop at the first that passes, in that order.
                boolean hasStoragePermission =
                        DeviceUtils.isScopedStorage()
                                || AppPrefs.isPermissionSkipped()
                                || AppPermissionUtils.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");

                if (!hasStoragePermission) {
                    Utils.logSevereTagged(SettingsActivity.TAG, "Need show dialog");
                    String[] perms = { "android.permission.WRITE_EXTERNAL_STORAGE" };
                    // The system permission request uses request code 101, so its result comes
                    // back to the activity under that code. No log screen opens on this click.
                    AppPermissionUtils.requestPermissions(activity, perms, 101);
                } else if (AppPermissionUtils.hasStoragePermission(activity)) {
                    Utils.minLogLevel = 2;
                    // A failure to start SendLogsActivity is only printed, and the summary refresh
                    // still runs afterwards. minLogLevel stays at 2 either way.
                    try {
                        Intent intent = new Intent(activity, SendLogsActivity.class);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String tag = SettingsActivity.TAG;
                    // The collect-log summary is refreshed after the start attempt, whether or not
                    // it threw.
                    activity.refreshCollectLogSummary();
                } else {
                    Utils.logSevereTagged(SettingsActivity.TAG, "Go to app info > R");
                    Intent intent = new Intent(activity, AllowPermissionsActivity.class);
                    intent.putExtra("is_source", "from_collect_log");
                    activity.startActivity(intent);
                }

                return true;
            }
            default: {
                // Account entry: a logged-out user starts a sign-in path, and a logged-in user
                // opens AccountSettingsPage.
                CustomizedSettingsController controller = (CustomizedSettingsController) this.activity;
                FireBaseTracker.getInstance(controller.activity).trackSettingsClick("prefAccount");

                PreferenceActivity prefActivity = controller.activity;
                if (!NetworkJobManager.getInstance(prefActivity).isLogin()) {
                    // The login source is recorded before the network check, so it is set even
                    // when offline dialog 1016 is shown.
                    if (ResultUtils.fromFirstTimeTip) {
                        ResultUtils.setLoginSource(prefActivity.getApplicationContext(), "fromFirstTimeTip");
                    } else {
                        ResultUtils.setLoginSource(prefActivity.getApplicationContext(), "fromSetting");
                    }

                    if (!AppUtils.isNetworkAvailable(prefActivity)) {
                        prefActivity.showDialog(1016);
                    } else {
                        String clientToken = CredentialUtils.getClientToken(prefActivity.getApplicationContext());
                        ArrayList credList = CredentialUtils.getSsoAccounts(prefActivity.getApplicationContext());

                        // A stored client token wins over SSO accounts. The controller's old
                        // progress dialog is dismissed first, so it holds only the new one.
                        if (!clientToken.equals("")) {
                            if (controller.progressDialog != null) {
                                controller.progressDialog.dismiss();
                                controller.progressDialog = null;
                            }

                            controller.progressDialog = new ProgressDialog(prefActivity);
                            controller.progressDialog.setInverseBackgroundForced(true);
                            controller.progressDialog.setMessage(prefActivity.getString(R.string.wv_loading));
                            controller.progressDialog.show();
                            // The success action is QueryCredentialFromSettings, not the
                            // start-trial action CredentialLoginHelper registers for, so its
                            // result goes to whichever receiver listens for the settings action.
                            controller.jobManager.startQueryCredentialWithClientToken(
                                    clientToken,
                                    "com.pelsavio.tmmssuite.QueryCredentialFromSettings.succ");
                        } else if (!credList.isEmpty()) {
                            // SSO and plain login both use request code 105, the same code
                            // CredentialLoginHelper passes.
                            SsoLoginActivity.launch(105, prefActivity);
                        } else {
                            ActivityNavigator.startLogin(105, prefActivity);
                        }
                    }
                } else {
                    Intent intent = new Intent(prefActivity, AccountSettingsPage.class);
                    prefActivity.startActivity(intent);
                }

                return true;
            }
        }
    }

    public SettingsPreferenceClickListener(Object obj, int n) {
        this.type = n;
        this.activity = obj;
    }
}
