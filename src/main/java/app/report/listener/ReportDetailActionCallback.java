/*
 * Turns a confirmed dialog or a flipped switch into the next step for one of several report or
 * settings screens. Each instance pairs a screen object with an action code. onConfirm and
 * onToggle both switch on that code and cast the object to the type the code expects, so a
 * mismatched pair fails with ClassCastException. The confirm paths mark the screen for refresh,
 * then call DefaultStore.launch or open the permission screen. The toggle paths save the switch
 * state, check permissions and login, then update the view and log an event.
 */
package app.report.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.work.PermissionState;

import app.config.CoroutineUtils;
import app.config.AppPermissionUtils;
import app.DeviceUtils;
import app.hub.flags.HubPrefs;
import app.ui.guide.ContentShieldPage;
import app.ui.listeners.ControlFragmentB;
import app.reportpopup.DialogCallback;
import snoop.ui.SecretSnapFragment;
import app.url.UrlUtils;

import com.pelsavio.landedor_sdk.database.DelayedTask;
import com.pelsavio.appreport.activity.ReportDetailSymeNixActivity;
import com.pelsavio.appreport.activity.ReportDetailNotificationActivity;
import com.pelsavio.appreport.activity.ReportDetailPGMActivity;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;
import com.pelsavio.tmmssuite.consumer.parentalControls.page.ParentalControlsActivity;
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import store.DefaultStore;
import prefs.AppPrefs;
import popup.ToggleListener;
import settings.AppSettings;
import sss.ResultUtils;

import java.util.HashMap;
import java.util.HashSet;

public final class ReportDetailActionCallback implements DialogCallback, ToggleListener {
    /**
     * Selects the branch in both callbacks. The dialog listeners here pass 0 for SymeNix, 1 for
     * notification and 2 for PGM screens, and onToggle treats 4 specially.
     */
    public final int actionType;
    /**
     * Typed only as Object and cast in each branch, so it must be the type that actionType
     * expects.
     */
    public final Object target;

    public ReportDetailActionCallback(Object target, int type) {
        this.actionType = type;
        this.target = target;
    }

    @Override
    public final void onConfirm(HashSet str) {
        int mode;
        int type=this.actionType;
        Object o = this.target;
        // Codes 0 to 2 pick a report detail screen, and any other code is treated as a
        // ContentShieldPage.
        switch (type) {
            case 0:
                ReportDetailSymeNixActivity a = (ReportDetailSymeNixActivity) o;
                a.needsRefresh = true;
                int val = SymeNixActivity.DEFAULT_ZERO;
                // The launch mode follows the call-block preference, so code 0 passes 1 when it is
                // included and 0 when it is not.
                mode = HubPrefs.isIncludingCallblock() ? 1 : 0;
                DefaultStore.launch(a, mode);
                return;
            case 1:
                ReportDetailNotificationActivity a1 = (ReportDetailNotificationActivity) o;
                a1.needsRefresh = true;
                int val1 = SymeNixActivity.DEFAULT_ZERO;
                // Same rule shifted by one for the notification screen: 2 with call blocking, 1
                // without.
                mode = HubPrefs.isIncludingCallblock() ? 2 : 1;
                DefaultStore.launch(a1, mode);
                return;
            case 2:
                ReportDetailPGMActivity a2 = (ReportDetailPGMActivity) o;
                a2.needsRefresh = true;
                Intent intent = new Intent(a2, AllowPermissionsActivity.class);
                // Tags the permission screen launch with is_source set to from_pay_guard; the
                // other branches fill the same key with their own feature value.
                intent.putExtra("is_source", "from_pay_guard");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a2.startActivity(intent);
                return;
            default:
                // Protection is switched on and the change is broadcast before the permission
                // screen starts, so the setting is already stored even if the user leaves that
                // screen.
                AppSettings.setProtectionEnabled(true);
                CoroutineUtils.notifyChanged();
                ContentShieldPage a3 = (ContentShieldPage) o;
                a3.needsRefresh = true;
                AppSettings.setProtectionEnabled(true);
                CoroutineUtils.notifyChanged();
                // Starts the permission screen through the page's stored Context, tagged
                // from_content_shield.
                Context context = a3.context;
                Intent intent1 = new Intent(context, AllowPermissionsActivity.class);
                intent1.putExtra("is_source", "from_content_shield");
                context.startActivity(intent1);
                return;
        }
    }

    /**
     * Dismissing the dialog takes no action for any code.
     */
    @Override
    public final void onCancel() {
    }

    /**
     * b is the new switch state; the view and b2 are not read.
     */
    @Override
    public final void onToggle(View view, boolean b, boolean b2) {
        int type = this.actionType;
        Object value = this.target;
        switch (type) {
            case 4:
                // The camera switch state is saved before any permission or login check, so an
                // early return below still leaves it stored as b.
                AppPrefs.mmkv.putBoolean("snoop_camera_switch_status", b);
                SecretSnapFragment a3 = (SecretSnapFragment) value;
                a3.cameraOption.setEnabled(b);
                if (b) {
                    // The checks run in order and the first failure returns: camera permission,
                    // then overlay permission except on legacy devices, then PermissionState, then
                    // login.
                    if (!AppPermissionUtils.hasPermission(a3.getActivity(), "android.permission.CAMERA") || (!DeviceUtils.isLegacyDevice() && !AppPermissionUtils.canDrawOverlays(a3.getActivity()))) {
                        a3.hostActivity.openAllowPermissions();
                        // Only this first check records permissionRequested; the PermissionState
                        // branch opens the same screen without setting it.
                        a3.permissionRequested = true;
                        return;
                    } else if (!PermissionState.isGranted(a3.hostActivity)) {
                        a3.hostActivity.openAllowPermissions();
                        return;
                    } else if (!NetworkJobManager.getInstance(a3.hostActivity).isLogin()) {
                        // Records fromLDP as the login source and writes the switch state as true
                        // again before starting login.
                        ResultUtils.setLoginSource(a3.hostActivity, "fromLDP");
                        AppPrefs.mmkv.putBoolean("snoop_camera_switch_status", true);
                        a3.hostActivity.startLogin();
                        return;
                    }
                }
                // Reached only when the switch is off or every check passed; the host Activity
                // must be a LostDeviceProtectionActivity for this cast.
                a3.updatePermissionState(((LostDeviceProtectionActivity) a3.getActivity()).getCameraPermissionFlags());
                // Logs one click event per state, and hides the hint only when the switch is on.
                if (b) {
                    a3.hintView.setVisibility(View.GONE);
                    FireBaseTracker.getInstance(a3.getActivity()).trackClickEvent("EV_SecretSnap_On_Click");
                    return;
                } else {
                    FireBaseTracker.getInstance(a3.getActivity()).trackClickEvent("EV_SecretSnap_Off_Click");
                    return;
                }
            // Any other code is the parental controls switch. Unlike code 4 it never returns
            // early, so the status save and event below also run after a permission or login
            // redirect.
            default:
                if (b) {
                    ControlFragmentB a = (ControlFragmentB) value;
                    a.promptView.setVisibility(View.GONE);
                    // At most one follow-up runs per switch-on: missing permissions open
                    // AllowPermissionsActivity, otherwise a missing login shows login on
                    // ParentalControlsActivity, otherwise the first-start task runs.
                    if (!AppPermissionUtils.hasRequiredPermissions(a.getActivity())) {
                        Intent intent = new Intent(a.getActivity(), AllowPermissionsActivity.class);
                        intent.putExtra("is_source", "from_parental_control_app_lock");
                        a.startActivity(intent);
                    } else if (!NetworkJobManager.getInstance(a.getActivity()).isLogin()) {
                        ResultUtils.setLoginSource(a.getActivity().getApplicationContext(), "fromParentalControl");
                        ((ParentalControlsActivity) a.getActivity()).showLogin();
                    } else if (!AppPrefs.mmkv.getBoolean("website_filter_first_start", false)) {
                        // Posts DelayedTask 19 on the fragment's handler 300 ms later, and sets
                        // website_filter_first_start to true so later switch-ons skip it.
                        a.handler.postDelayed(new DelayedTask(19, a, "OnCreateView"), 300L);
                        AppPrefs.mmkv.putBoolean("website_filter_first_start", true);
                    }
                }
                ControlFragmentB fragment = (ControlFragmentB) value;
                String tag = ControlFragmentB.TAG;
                // The enabled look needs both the switch on and the required permissions. For
                // example, switching on without permissions opens the permission screen and shows
                // disabled, yet still stores pcstatus as true and reports status "on".
                if (b && AppPermissionUtils.hasRequiredPermissions(fragment.getActivity())) {
                    fragment.showEnabled();
                } else {
                    fragment.showDisabled();
                }
                // pcstatus is saved as the raw switch value, before the status view reads back
                // isPcActive and getPcMode.
                AppSettings.store.encode("pcstatus", b);
                boolean g = AppSettings.isPcActive();
                fragment.updateStatus(AppSettings.getPcMode(), g);
                final Context context1 = fragment.getContext();
                String status = b ? "on" : "off";
                HashMap map = new HashMap();
                map.put("status", status);
                // Reports a pc_switch event whose parameters carry status "on" or "off".
                UrlUtils.reportMpaEvent(context1, "pc_switch", UrlUtils.buildEventParams(context1, "pc_switch", map));
                return;
        }
    }
}
