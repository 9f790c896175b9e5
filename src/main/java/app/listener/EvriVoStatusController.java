/*
 * Drives the status header of an activity that is EvriVoActivity, or EvriVoShortCutActivity when
 * isShortcut is true. The constructor looks up and wires the views, and refresh chooses which of
 * the permission, no-internet, status and prompt bars to show. updateStatus reads appStatus and
 * needsVpnWarning from the host activity and the pending items of LauncherDataManager, then picks
 * among the ok, risk and incomplete bars and sets a risk count. promptTime, stored under
 * evrivo_prompt_time, is shared with PromptCloseListener and Prompt2CloseListener, which raise it
 * when a prompt is closed, and refresh maps it to the prompt shown. The prompt views exist only
 * when isShortcut is false, so every use of them is skipped for shortcuts.
 */
package app.listener;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.Utils;
import app.config.AppUtils;
import app.security.SecurityUtils;
import app.ui.click2.DebouncedClickListener;
import app.wifi3.WifiChecker;
import com.pelsavio.billingsecurity.ui.EvriVoActivity;
import com.pelsavio.billingsecurity.ui.EvriVoShortCutActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.MainService;
import evrivo.CommonUtils;
import evrivo.LauncherDataManager;
import prefs.AppPrefs;

public final class EvriVoStatusController {

    public static final String TAG = SecurityUtils.getLogTag(EvriVoStatusController.class);

    public RelativeLayout statusLayout;
    public LinearLayout statusOkBar, statusRiskBar, statusIncompleteBar;
    public RelativeLayout noInternetBar;
    public RelativeLayout permBar;
    public RelativeLayout promptBar;
    public RelativeLayout prompt2Bar;

    public AppCompatTextView okText, riskText, incompleteText;
    public TextView checkingText;
    public TextView shortcutTipText;
    public ImageView prompt2CloseIcon;
    public ImageView incompleteArrow;
    public TextView riskNumText;

    public ImageView rippleView1, rippleView2, rippleView3;

    public boolean isShortcut = false;

    public Activity activity;

    /**
     * Number of prompt closes, or -1 when nothing is stored. refresh handles -1 like any value
     * other than 0, 1 and 2, so it hides both prompts.
     */
    public int promptTime;

    /**
     * Set once the ripple has been scheduled, so later updates never schedule it a second time for
     * this controller.
     */
    public boolean rippleStarted = false;

    /**
     * Risk total computed in updateStatus and shown in riskNumText.
     */
    public int riskCount = 0;

    /**
     * Handler on the constructing thread's looper that schedules the ripple runnables.
     */
    public final Handler handler = new Handler();

    public EvriVoStatusController(Activity activity, boolean isShortcut) {
        this.activity = activity;
        this.isShortcut = isShortcut;

        // Reloaded in refresh as well, which picks up any value stored since construction.
        promptTime = AppPrefs.store.getInt("evrivo_prompt_time", -1);

        // alert permission not enough statue view 权限异常
        permBar = activity.findViewById(R.id.perm_alert_bar);
        ((TextView) permBar.findViewById(R.id.alert_msg)).setText(R.string.security_scan_permission_tip);
        noInternetBar = activity.findViewById(R.id.no_internet_bar);
        statusOkBar = activity.findViewById(R.id.ly_status_ok);
        statusRiskBar = activity.findViewById(R.id.ly_status_risk);
        statusIncompleteBar = activity.findViewById(R.id.ly_status_incomplete);
        rippleView1 = activity.findViewById(R.id.img_ripple_1);
        rippleView2 = activity.findViewById(R.id.img_ripple_2);
        rippleView3 = activity.findViewById(R.id.img_ripple_3);
        riskNumText = activity.findViewById(R.id.tv_risk_num);
        okText = statusOkBar.findViewById(R.id.tv_status_ok);
        riskText = statusRiskBar.findViewById(R.id.tv_status_risk);
        incompleteText = statusIncompleteBar.findViewById(R.id.tv_status_incomplete);
        checkingText = activity.findViewById(R.id.tv_checking_risk);

        if (isShortcut) {
            // In shortcut mode each label's maximum width is 80% of the screen width minus
            // AppUtils.dpToPx(activity, 55), truncated to int. If that value is 165 on a
            // 1080px-wide screen, the limit is 864 - 165 = 699px.
            okText.setMaxWidth((int) (getScreenWidth() * 0.8 - AppUtils.dpToPx(activity, 55)));
            riskText.setMaxWidth((int) (getScreenWidth() * 0.8 - AppUtils.dpToPx(activity, 55)));
            incompleteText.setMaxWidth((int) (getScreenWidth() * 0.8 - AppUtils.dpToPx(activity, 55)));
        } else {
            // Otherwise the whole width minus the same offset is used, e.g. 1080 - 165 = 915px.
            okText.setMaxWidth(getScreenWidth() - AppUtils.dpToPx(activity, 55));
            riskText.setMaxWidth(getScreenWidth() - AppUtils.dpToPx(activity, 55));
            incompleteText.setMaxWidth(getScreenWidth() - AppUtils.dpToPx(activity, 55));
        }

        incompleteArrow = statusIncompleteBar.findViewById(R.id.img_arrow_incomplete);

        statusLayout = activity.findViewById(R.id.evrivo_status);
        // Clicks on the status area pass through DebouncedClickListener to SavedStateEntry.
        statusLayout.setOnClickListener(new DebouncedClickListener(
                new SavedStateEntry(this)));

        // The prompt bars are looked up and wired only when isShortcut is false; in shortcut mode
        // promptBar, prompt2Bar, prompt2CloseIcon and shortcutTipText stay null.
        if (!isShortcut) {
            promptBar = activity.findViewById(R.id.evrivo_prompt_bar);
            promptBar.findViewById(R.id.tip_close).setOnClickListener(
                    new DebouncedClickListener(new PromptCloseListener(this)));

            prompt2Bar = activity.findViewById(R.id.evrivo_prompt2_bar);
            prompt2CloseIcon = prompt2Bar.findViewById(R.id.tip_close);
            shortcutTipText = prompt2Bar.findViewById(R.id.tv_add_shortcut_tip);
            prompt2CloseIcon.setOnClickListener(new DebouncedClickListener(
                    new Prompt2CloseListener(this)));
        }
    }

    /**
     * Reads the default display's width in pixels from the activity's window manager afresh on
     * each call.
     */
    public final int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * updateStatus sets the status bars first, and the branch below then overrides visibility for
     * three cases: missing location permission, protection not ready, or the ready state with its
     * prompts.
     */
    public final void refresh() {
        Utils.logSevereTagged(TAG, "onResume");

        updateStatus();

        promptTime = AppPrefs.store.getInt(
                "evrivo_prompt_time", -1);

        // Missing location permission takes priority: the permission bar is shown, the status area
        // is hidden, and a click on the bar opens the permission screen through
        // PermissionClickListener.
        if (!CommonUtils.hasLocationPermission(activity)) {
            permBar.setVisibility(View.VISIBLE);
            noInternetBar.setVisibility(View.GONE);
            setStatusVisible(false);

            permBar.setOnClickListener(new DebouncedClickListener(new PermissionClickListener(this)));
            TextView alertMsg = permBar.findViewById(R.id.alert_msg);
            alertMsg.setText(R.string.security_scan_permission_tip);

            // Shortcut mode has no prompt bars, so each branch returns before touching them.
            if (isShortcut)
                return;

            promptBar.setVisibility(View.GONE);
        } else if (AppUtils.isProtectionReady(activity)) {
            permBar.setVisibility(View.GONE);
            noInternetBar.setVisibility(View.GONE);
            setStatusVisible(true);

            if (isShortcut)
                return;

            // promptTime 0 shows the first prompt, and 1 or 2 shows the second prompt, with tip
            // text 3 at 2; any other value hides both. Each close adds one, so a close at 0 moves
            // to the second prompt, a close at 1 moves to tip 3, and a close at 2 hides the
            // prompts.
            if (promptTime == 0) {
                promptBar.setVisibility(View.VISIBLE);
                prompt2Bar.setVisibility(View.GONE);
            } else if (promptTime == 1 || promptTime == 2) {
                if (promptTime == 2) {
                    shortcutTipText.setText(R.string.evrivo_add_shortcut_tip3);
                }
                promptBar.setVisibility(View.GONE);
                prompt2Bar.setVisibility(View.VISIBLE);
            } else {
                promptBar.setVisibility(View.GONE);
                prompt2Bar.setVisibility(View.GONE);
            }
        } else {

            // Location is granted but protection is not ready: the incomplete bar is shown without
            // its arrow, and the status area is disabled so it fires no clicks.
            checkingText.setVisibility(View.GONE);
            permBar.setVisibility(View.GONE);
            noInternetBar.setVisibility(View.VISIBLE);
            statusOkBar.setVisibility(View.GONE);
            statusRiskBar.setVisibility(View.GONE);
            statusIncompleteBar.setVisibility(View.VISIBLE);
            incompleteArrow.setVisibility(View.GONE);
            setStatusVisible(true);
            statusLayout.setEnabled(false);

            if (isShortcut)
                return;

            promptBar.setVisibility(View.GONE);
        }
    }

    /**
     * The branches are tested in this order: protection not ready, then clear, then risk, then
     * appStatus 4, then appStatus 16. Any other appStatus with no VPN warning and nothing pending
     * leaves the status bars as they were.
     */
    public final void updateStatus() {
        if (!CommonUtils.hasLocationPermission(activity)) {
            permBar.setVisibility(View.VISIBLE);
            noInternetBar.setVisibility(View.GONE);
            setStatusVisible(false);
        } else {
            permBar.setVisibility(View.GONE);
            noInternetBar.setVisibility(View.GONE);
            setStatusVisible(true);

            // The billing monitor is started on every call where location permission is granted.
            MainService.startBillingMonitor();
        }

        // The cast follows isShortcut, so the host must be the matching activity class or a
        // ClassCastException is thrown.
        int appStatus = isShortcut ? ((EvriVoShortCutActivity) activity).appStatus
                : ((EvriVoActivity) activity).appStatus;
        boolean needsVpnWarning = isShortcut ? ((EvriVoShortCutActivity) activity).needsVpnWarning
                : ((EvriVoActivity) activity).needsVpnWarning;

        // Any pending launcher item counts as a risk even when appStatus is clear.
        boolean pendingInstall = LauncherDataManager.getInstance().getPendingItems().size() > 0;

        if (!AppUtils.isProtectionReady(activity)) {
            noInternetBar.setVisibility(View.VISIBLE);
            checkingText.setVisibility(View.GONE);
            statusOkBar.setVisibility(View.GONE);
            statusRiskBar.setVisibility(View.GONE);
            statusIncompleteBar.setVisibility(View.VISIBLE);
            incompleteArrow.setVisibility(View.GONE);
            statusLayout.setEnabled(false);
        } else if ((appStatus == 0 || appStatus == 8)
                && !needsVpnWarning && !pendingInstall
                ) {
            // ok
            checkingText.setVisibility(View.GONE);
            // appStatus 0 or 8 with no VPN warning and nothing pending counts as clear.
            okText.setText(R.string.evrivo_history_none_issue);
            statusOkBar.setVisibility(View.VISIBLE);
            statusRiskBar.setVisibility(View.GONE);
            statusIncompleteBar.setVisibility(View.GONE);
            statusLayout.setEnabled(true);

        } else if (appStatus == 1 || appStatus == 2 || needsVpnWarning || pendingInstall) {
            // 应用风险，wifi等
            checkingText.setVisibility(View.GONE);

            // The count is rebuilt from zero on each call. For appStatus 1, a VPN warning and 2
            // pending items, it is WifiChecker.getStatus(activity) + 1 + 2. appStatus 4 reaches
            // this branch only with a VPN warning or pending items, and then also adds the Wi-Fi
            // value.
            riskCount = 0;

            if (appStatus == 1 || appStatus == 2 || appStatus == 4) {
                riskCount += WifiChecker.getStatus(activity);
            }

            if (needsVpnWarning) {
                riskCount += 1;
            }

            if (pendingInstall) {
                riskCount += LauncherDataManager.getInstance().getPendingItems().size();
            }

            // Concatenating with an empty string turns the int into its decimal text.
            riskNumText.setText("" + riskCount);
            statusOkBar.setVisibility(View.GONE);
            statusRiskBar.setVisibility(View.VISIBLE);
            statusIncompleteBar.setVisibility(View.GONE);
            statusLayout.setEnabled(true);

        } else if (appStatus == 4) {
            checkingText.setVisibility(View.GONE);

            statusOkBar.setVisibility(View.GONE);
            statusRiskBar.setVisibility(View.GONE);
            statusIncompleteBar.setVisibility(View.VISIBLE);
            // Unlike the not-ready case, here the arrow is shown and the status area stays
            // clickable.
            incompleteArrow.setVisibility(View.VISIBLE);
            statusLayout.setEnabled(true);


        } else if (appStatus == 16) {
            // pwp
            checkingText.setVisibility(View.GONE);
            // appStatus 16 reuses the ok bar with its own text.
            okText.setText(R.string.evrivo_status_pwp);
            statusOkBar.setVisibility(View.VISIBLE);
            statusRiskBar.setVisibility(View.GONE);
            statusIncompleteBar.setVisibility(View.GONE);
            statusLayout.setEnabled(true);

        }


        // The ripple starts the first time the risk bar is visible after an update. The flag
        // allows only one start per controller, even if the risk bar later hides and shows again.
        if (!rippleStarted && statusRiskBar != null && statusRiskBar.getVisibility() == View.VISIBLE) {
            rippleStarted = true;
            startRippleAnim();
        }
    }

    /**
     * Shows the status area only when status is true and the launcher has at least one finance,
     * shopping or other item; with all three lists empty it stays hidden even when status is true.
     */
    public final void setStatusVisible(boolean status) {
        if (status) {
            int size = LauncherDataManager.getInstance().getFinanceItems().size()
                    + LauncherDataManager.getInstance().getShoppingItems().size()
                    + LauncherDataManager.getInstance().getOthersItems().size();

            statusLayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        } else {
            statusLayout.setVisibility(View.GONE);
        }
    }


    private void startRippleAnim() {
        Utils.logSevereTagged(TAG, "startRippleAnim");
        // The three ripple views are scheduled 2000, 2100 and 2200 ms after this call, so they
        // begin 100 ms apart; each RunnableTask gets the controller and its view.
        handler.postDelayed(new RunnableTask(this, rippleView1), 2000);
        handler.postDelayed(new RunnableTask(this, rippleView2), 2100);
        handler.postDelayed(new RunnableTask(this, rippleView3), 2200);
    }


}
