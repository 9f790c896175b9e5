/*
 * Dispatches Kotlin one-argument callbacks to one of thirteen handlers, chosen by the caseId fixed
 * at construction. Each handler casts target and the incoming param to the types it expects, then
 * acts on them through side effects. The target given to the constructor and the param given by
 * the caller must therefore match the chosen case, or the casts throw ClassCastException. Every
 * branch returns Unit.INSTANCE, so the result carries no data. Any caseId outside 0 to 11 takes
 * the same branch as 12.
 */
package app.listener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import app.Utils;
import app.alarm.ResultHandler;
import app.auth.AppAuthUtils;
import app.holder.CallbackHolder;
import app.holder.EventBus;
import app.lock3.BoolHolder;
import app.lockscreen.listeners.LockScreenHolder;
import app.lockscreen.listeners.LockScreenServiceHolder;
import app.remoteconfig.RemoteConfigManager;
import app.util.AppUtils;
import billing2.BillingCache;
import com.pelsavio.appmanager.util.PackageChangeInfo;
import com.pelsavio.optimizer.ui.OptimizerMainEntry;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.TmmsBaseApplication;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountDialog;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountPageActivity;
import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.CustomizedSettingsController;
import com.pelsavio.tmmssuite.consumer.main.ui.SettingsActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.SsoLoginActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.onboarding.MelleRaActivity;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanDetailActivity;
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiAlertActivity;
import com.pelsavio.tmmssuite.tracker.ABTest;
import issue.report.IssueInfo;
import prefs.AppPrefs;
import ui.actions.AppItem;
import ui.actions.AppListAdapter;
import ui.actions.AppListResult;
import mellera.MelleRaMode;
import wifi.WifiStatus;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final public class CallbackFunction implements Function1
{
    /**
     * The receiver the selected case acts on; caseId dictates its runtime type, for example
     * ScanResultScreen for 0, OptimizerMainEntry for 1 and a Context for 12.
     */
    final public Object target;

    /**
     * Selects the branch in invoke: values 0 to 12 each have their own handling, and any other
     * value is handled like 12.
     */
    final public int caseId;

    public CallbackFunction(final Object target, final int caseId)
    {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public Object invoke(final Object param) {
        final int mask = this.caseId;

        final Object target = this.target;
        switch(mask)
        {
            // Removes the first issue whose pkgName equals the removed package, updates the
            // adapter and publishes onPackageRemoved on the event bus; if the adapter is null or
            // no issue matches, nothing changes.
            case 0:
                ScanResultScreen screen = (ScanResultScreen) target;
                PackageChangeInfo info = (PackageChangeInfo)param;
                Utils.logSevereTagged(ScanResultScreen.logTag, "onPackageRemoved: " + info.packageName + ", reason: " + info.reason);
                if (screen.adapter != null)
                {
                    // The loop returns right after a removal, so removing by index inside it
                    // cannot skip entries. Example: removing b from [a, b, c] leaves [a, c], then
                    // notifies a removal at 1 and a changed range starting at 1 with count 2.
                    for (int pkgIndex = 0; pkgIndex < screen.issueList.size(); pkgIndex++)
                    {
                        final String pkgName = ((IssueInfo) screen.issueList.get(pkgIndex)).pkgName;
                        // An issue with no pkgName never matches.
                        if ((pkgName != null) && pkgName.equals(info.packageName))
                        {
                            screen.issueList.remove(pkgIndex);
                            // showEmptyState runs as soon as the last issue is gone, before the
                            // adapter hears about the removal.
                            if (screen.issueList.size() == 0) { screen.showEmptyState(); }
                            screen.adapter.notifyItemRemoved(pkgIndex);
                            screen.adapter.notifyItemRangeChanged(pkgIndex, screen.issueList.size());
                            EventBus.getInstance().onPackageRemoved(info.packageName);
                            return Unit.INSTANCE;
                        }
                    }
                }
                return Unit.INSTANCE;
            // Rebuilds the optimizer's app list from the result with every item unchecked,
            // installs a fresh adapter over that list, and sets the count text, the button state
            // and which views are visible.
            case 1: {
                final OptimizerMainEntry optimizerMainEntry = (OptimizerMainEntry) target;
                AppListResult result = (AppListResult) param;
                // A null apps list is treated as empty, which leads to the empty-state branch
                // below.
                final List<AppItem> list = ((result.apps != null) ? result.apps : new ArrayList());
                optimizerMainEntry.appList.clear();
                for (int i = 0; i < list.size(); i++) {
                    final AppItem appItem = list.get(i);
                    // Clearing checked mutates the incoming item, so a list that starts with
                    // selections ends with none.
                    appItem.checked = false;
                    optimizerMainEntry.appList.add(appItem);
                }
                optimizerMainEntry.appAdapter = new AppListAdapter(optimizerMainEntry, optimizerMainEntry.appList);
                optimizerMainEntry.appListView.setAdapter(optimizerMainEntry.appAdapter);
                optimizerMainEntry.appCountText.setText("" + optimizerMainEntry.appList.size());
                optimizerMainEntry.appAdapter.notifyDataSetChanged();
                // The action button's enabled state and colour follow the new adapter's item
                // count.
                if (optimizerMainEntry.appAdapter == null || optimizerMainEntry.appAdapter.getItems().size() == 0) {
                    optimizerMainEntry.actionButton.setEnabled(false);
                    optimizerMainEntry.actionButton.setTextColor(optimizerMainEntry.getResources().getColor(R.color.optimizer_common_text_disable_color));
                } else {
                    optimizerMainEntry.actionButton.setEnabled(true);
                    optimizerMainEntry.actionButton.setTextColor(optimizerMainEntry.getResources().getColor(R.color.charcoal));
                }
                // Chooses between the list with its intro text and the empty-state views; the
                // empty branch disables the button again, so an empty list always ends with the
                // button disabled.
                if (optimizerMainEntry.appList.size() != 0) {
                    optimizerMainEntry.emptyImage.setVisibility(View.GONE);
                    optimizerMainEntry.emptyLayout.setVisibility(View.GONE);
                    optimizerMainEntry.introText.setVisibility(View.VISIBLE);
                    optimizerMainEntry.introText.setText(Html.fromHtml(optimizerMainEntry.getString(R.string.app_freeze_action_introduction)));
                    optimizerMainEntry.listContainer.setVisibility(View.VISIBLE);
                } else {
                    optimizerMainEntry.emptyImage.setVisibility(View.VISIBLE);
                    optimizerMainEntry.emptyLayout.setVisibility(View.VISIBLE);
                    optimizerMainEntry.emptyText.setText(Html.fromHtml(optimizerMainEntry.getString(R.string.app_freeze_no_apps_to_freeze)));
                    optimizerMainEntry.introText.setVisibility(View.GONE);
                    optimizerMainEntry.listContainer.setVisibility(View.GONE);
                    optimizerMainEntry.actionButton.setEnabled(false);
                    optimizerMainEntry.actionButton.setTextColor(optimizerMainEntry.getResources().getColor(R.color.optimizer_common_text_disable_color));
                }
                return Unit.INSTANCE;
            }
            // Opens the Wi-Fi alert screen, copying each WifiStatus field into a named extra that
            // the alert activity reads back.
            case 2:
                WifiStatus wifiStatus = (WifiStatus) param;
                TmmsBaseApplication tmmsBaseApplication = (TmmsBaseApplication) target;
                Intent intent = new Intent(tmmsBaseApplication, WtpWifiAlertActivity.class);
                intent.putExtra("wifi_status", wifiStatus.status);
                intent.putExtra("wifi_mitm", wifiStatus.mitm);
                intent.putExtra("wifi_cert_issuer", wifiStatus.certIssuer);
                intent.putExtra("wifi_captive_portal", wifiStatus.captivePortal);
                intent.putExtra("wifi_internet_access", wifiStatus.internetAccess);
                intent.putExtra("wifi_encrypt", wifiStatus.encrypt);
                // NEW_TASK lets the activity start from a context that is not itself an activity;
                // CLEAR_TOP brings an existing alert instance forward, closing anything above it,
                // and EXCLUDE_FROM_RECENTS keeps the alert out of the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                tmmsBaseApplication.startActivity(intent);
                return Unit.INSTANCE;
            // Only a true result unlocks the lock-screen activity and resets its retry count to 0;
            // a false result leaves both unchanged.
            case 3:
                LockScreenHolder lockScreenHolder = (LockScreenHolder) target;
                if (((BoolHolder) param).value) {
                    LockScreenActivity lockScreenActivity = lockScreenHolder.activity;
                    LockScreenActivity.unLockCurrent(lockScreenActivity);
                    lockScreenActivity.retryCount = 0;
                }
                return Unit.INSTANCE;
            // Same as case 3, but for the lock-screen service.
            case 4:
                LockScreenServiceHolder lockScreenServiceHolder = (LockScreenServiceHolder) target;
                if (((BoolHolder) param).value) {
                    final LockScreenUIService lockScreenService = lockScreenServiceHolder.service;
                    lockScreenService.unlockScreen();
                    lockScreenService.retryCount = 0;
                }
                return Unit.INSTANCE;
            // Cases 5 and 6 only finish their screen.
            case 5:
                SetUpAccountDialog setUpAccountDialog = (SetUpAccountDialog) target;
                setUpAccountDialog.finish();
                return Unit.INSTANCE;
            case 6:
                SetUpAccountPageActivity setUpAccountPageActivity = (SetUpAccountPageActivity) target;
                setUpAccountPageActivity.finish();
                return Unit.INSTANCE;
            // Welcome-screen callback: product info is requested unless the trial is opted out. A
            // false param also refreshes remote config and finishes the welcome screen. The
            // partner channel and intro mode then choose between finishing directly and starting
            // the trial sign-in path.
            case 7:
                CallbackHolder callbackHolder = (CallbackHolder) target;
                if (!ABTest.isOptOutTrial()) {
                    BillingCache.requestProductInfo();
                }
                // Control carries on past this block, so the partner and intro-mode check below
                // still runs after finishAfterCheck.
                if (!((Boolean) param).booleanValue()) {
                    RemoteConfigManager.fetchWithInterval(-1L, new ResultHandler(2));
                    WelcomeActivity.finishAfterCheck((WelcomeActivity) callbackHolder.activity);
                }
                MelleRaMode introMode = ABTest.melleRaMode();
                // The partner_onboard and cht channels, and the DIRECT intro mode, skip the
                // referrer path and finish straight away.
                if (AppPrefs.getPartnerChannel().equals("partner_onboard") || AppPrefs.getPartnerChannel().equals("cht") || introMode == MelleRaMode.DIRECT) {
                    WelcomeActivity.finishAfterCheck((WelcomeActivity) callbackHolder.activity);
                } else if (((WelcomeActivity) callbackHolder.activity).processReferrerToken()) {
                    if (!ABTest.isOptOutTrial()) {
                        WelcomeActivity welcomeActivity = (WelcomeActivity) callbackHolder.activity;
                        // The activity is flagged as having skipped the intro before the trial
                        // sign-in starts, and as fakeSignInStarted before the onboarding screen
                        // opens.
                        welcomeActivity.introSkipped = true;
                        welcomeActivity.startTrialSignIn();
                        welcomeActivity = ((WelcomeActivity) callbackHolder.activity);
                        welcomeActivity.fakeSignInStarted = true;
                        // Any failure while cancelling the loading dialog is only printed, so the
                        // onboarding launch below still happens.
                        try {
                            Dialog loadingDialog = welcomeActivity.loadingDialog;
                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        MelleRaActivity.launch(welcomeActivity, 611, "welcome_trial_valid", false);
                    } else {
                        WelcomeActivity.finishAfterCheck((WelcomeActivity) callbackHolder.activity);
                    }
                }
                return Unit.INSTANCE;
            // With OIDC enabled, sets the account preference summary to the current account name;
            // the category must contain "account_preference" or findPreference yields null.
            case 8:
                CustomizedSettingsController customizedSettingsController = (CustomizedSettingsController) target;
                if (AppAuthUtils.isOidcEnabled()) {
                    customizedSettingsController.mainCategory.findPreference("account_preference").setSummary(AppUtils.getAccountName());
                }
                return Unit.INSTANCE;
            // The buy/renew preference is refreshed only when the activity has an account helper.
            case 9:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                if (settingsActivity.accountHelper != null) {
                    settingsActivity.accountHelper.refreshBuyRenewPreference();
                }
                return Unit.INSTANCE;
            case 10:
                SsoLoginActivity ssoLoginActivity = (SsoLoginActivity) target;
                // Case 10: reportCancelOnFinish is cleared before the activity finishes.
                ssoLoginActivity.reportCancelOnFinish = false;
                ssoLoginActivity.finish();
                return Unit.INSTANCE;
            case 11:
                ScanDetailActivity scanDetailActivity = (ScanDetailActivity) target;
                scanDetailActivity.finish();
                return Unit.INSTANCE;
            // Case 12 and any unknown caseId pass the config-fetch outcome to ABTest, so target
            // must be a Context and param a Boolean or null.
            case 12:
            default:
                ABTest.onConfigFetched((Context) target, (Boolean) param);
                return Unit.INSTANCE;
        }
    }
}
