/*
 * Shows a titleless activity with two permission rows and a cancel link, asking the user to grant
 * the access that is still missing. onCreate binds the views, reads the show_from_ldp extra to
 * pick the description text, and wires the usage-access and cancel clicks once. onResume runs each
 * time the user comes back from a settings screen. It finishes when every required permission is
 * granted; otherwise it greys out granted rows, points the first row's click at the listener
 * matching what is missing, and picks a title from how many rows are still missing.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.Tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import permission.tutorial.AccessibilityClickListener;
import permission.tutorial.AppDetailsClickListener;
import permission.tutorial.DialogCloseClickListener;
import permission.tutorial.NotificationSettingClickListener;
import permission.tutorial.UsageAccessClickListener;

import app.config.AppUtils;
import app.config.AppPermissionUtils;

import app.ui.click2.DebouncedClickListener;

public class PermissionAlertDialog extends BaseActivity {

    public RelativeLayout usageAccessLayout = null;
    public TextView usageAccessText = null;
    public ImageView usageAccessIcon = null;

    public RelativeLayout alertWindowLayout = null;
    public TextView alertWindowText = null;
    public ImageView alertWindowIcon = null;

    public TextView cancelText = null;

    public TextView descText = null;
    public TextView titleText = null;

    /**
     * Set from the show_from_ldp extra; in this mode the first row also requires the call and
     * location permissions.
     */
    public boolean showFromLdp = false;
    /**
     * Set to the inverse of showFromLdp on each onResume.
     */
    public boolean showFromSettings = false;

    /**
     * Built once with this activity and reused; each onResume wraps the chosen listener in a fresh
     * DebouncedClickListener.
     */
    public final NotificationSettingClickListener askToTurnOnAwOnClick = new NotificationSettingClickListener(this);
    public final AppDetailsClickListener openAppDetailsListener = new AppDetailsClickListener(this);
    public final AccessibilityClickListener askUserForSettingListener = new AccessibilityClickListener(this);

    /**
     * When isMissing is true, the row stays tappable in the normal detail colour with its icon
     * hidden. When it is false, taps are disabled, the text takes the disabled colour and the icon
     * shows. updateUsageAccessRow follows the same rule.
     */
    public final void updateAlertWindowRow(boolean isMissing) {
        if (isMissing) {
            alertWindowLayout.setClickable(true);
            alertWindowText.setTextColor(getResources().getColor(R.color.app_man_detail_color));
            alertWindowIcon.setVisibility(View.INVISIBLE);
        } else {
            alertWindowLayout.setClickable(false);
            alertWindowText.setTextColor(getResources().getColor(R.color.optimizer_common_text_disable_color));
            alertWindowIcon.setVisibility(View.VISIBLE);
        }
    }

    public final void updateUsageAccessRow(boolean isMissing) {
        if (isMissing) {
            usageAccessLayout.setClickable(true);
            usageAccessText.setTextColor(getResources().getColor(R.color.app_man_detail_color));
            usageAccessIcon.setVisibility(View.INVISIBLE);
        } else {
            usageAccessLayout.setClickable(false);
            usageAccessText.setTextColor(getResources().getColor(R.color.optimizer_common_text_disable_color));
            usageAccessIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so it has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_alert_dialog);

        AppUtils.initialize(PermissionAlertDialog.this);

        Intent intent = getIntent();
        showFromLdp = intent.getBooleanExtra("show_from_ldp", false);

        alertWindowLayout = findViewById(R.id.rl_alert_window);
        alertWindowText = findViewById(R.id.tv_alert_window);
        alertWindowIcon = findViewById(R.id.iv_alert_window);

        usageAccessLayout = findViewById(R.id.rl_usage_access);
        usageAccessText = findViewById(R.id.tv_usage_access);
        usageAccessIcon = findViewById(R.id.iv_usage_access);

        cancelText = findViewById(R.id.tv_cancel);

        descText = findViewById(R.id.tv_desc);
        titleText = findViewById(R.id.tv_title);

        if (showFromLdp) {
            descText.setText(R.string.perm_alert_desc_2_ldp);
        } else {
            descText.setText(R.string.perm_alert_desc_2_ss);
        }

        alertWindowText.setText(R.string.perm_alert_btn_aw);

        UsageAccessClickListener usageListener = new UsageAccessClickListener(this);
        // Registering a click listener makes the row clickable. If usage access is already
        // granted, onResume later calls updateUsageAccessRow(false), which turns clicking off
        // again, so this order matters.
        usageAccessLayout.setOnClickListener(new DebouncedClickListener(usageListener));

        DialogCloseClickListener cancelListener = new DialogCloseClickListener(this);
        cancelText.setOnClickListener(new DebouncedClickListener(cancelListener));
    }

    @Override
    public final void onResume() {
        super.onResume();

        boolean allReady;
        // In LDP mode three checks must pass: overlay drawing, usage stats, and call plus
        // location. In the other mode only the first two are checked.
        if (showFromLdp) {
            allReady = AppPermissionUtils.canDrawOverlays(this) &&
                    AppPermissionUtils.hasUsageStatsPermission(this) &&
                    AppPermissionUtils.hasCallAndLocationPermissions(this);
        } else {
            allReady = AppPermissionUtils.canDrawOverlays(this) &&
                    AppPermissionUtils.hasUsageStatsPermission(this);
        }
        if (allReady) {
            // finish() does not return, so the rows and title below are still updated during this
            // pass.
            finish();
        }

        boolean isMissingFirstPermission;

        if (showFromLdp) {
            showFromSettings = false;

            // The first row stands for overlay drawing and, in LDP mode, for the call and location
            // permissions as well. When the row is granted, a listener left from an earlier pass
            // stays attached, but setClickable(false) keeps taps from triggering it.
            if (AppPermissionUtils.canDrawOverlays(this) &&
                    AppPermissionUtils.hasCallAndLocationPermissions(this)) {
                isMissingFirstPermission = false;
                updateAlertWindowRow(false);
            } else {
                isMissingFirstPermission = true;
                updateAlertWindowRow(true);

                // For example, if overlays are granted but call and location are denied, the first
                // two branches are skipped and the tap goes to askUserForSettingListener. If both
                // are denied, the tap goes to openAppDetailsListener.
                if (!AppPermissionUtils.canDrawOverlays(this) &&
                        !AppPermissionUtils.hasCallAndLocationPermissions(this)) {

                    alertWindowLayout.setOnClickListener(new DebouncedClickListener(openAppDetailsListener));
                } else if (!AppPermissionUtils.canDrawOverlays(this)) {

                    alertWindowLayout.setOnClickListener(new DebouncedClickListener(askToTurnOnAwOnClick));
                } else if (!AppPermissionUtils.hasCallAndLocationPermissions(this)) {

                    alertWindowLayout.setOnClickListener(new DebouncedClickListener(askUserForSettingListener));
                }
            }
        } else {
            showFromSettings = true;

            // Outside LDP mode, only overlay drawing decides the state of the first row.
            if (AppPermissionUtils.canDrawOverlays(this)) {
                isMissingFirstPermission = false;

                updateAlertWindowRow(false);
            } else {
                isMissingFirstPermission = true;

                updateAlertWindowRow(true);

                alertWindowLayout.setOnClickListener(new DebouncedClickListener(askToTurnOnAwOnClick));
            }
        }

        boolean isMissingSecondPermission = !AppPermissionUtils.hasUsageStatsPermission(this);
        updateUsageAccessRow(isMissingSecondPermission);

        // exactly one of the two permissions is still missing
        if (isMissingSecondPermission ^ isMissingFirstPermission) {
            // For example, overlay granted and usage access missing gives false ^ true = true, so
            // the almost-finished title shows. With both missing or both granted, desc_1 is used.
            titleText.setText(R.string.perm_alert_almost_finish);
        } else {
            titleText.setText(R.string.perm_alert_desc_1);
        }

    }

}
