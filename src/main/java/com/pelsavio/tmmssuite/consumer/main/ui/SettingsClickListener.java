/*
 * Click handler for the settings preferences of a CustomizedSettingsController, where the action
 * number given at construction picks the job. The actions are: 0 opens the Play Store
 * subscriptions page, 1 is buy or renew, 2 opens the account page, 3 starts sign-out verification,
 * 4 is license transfer, 5 is protect another device, and anything else opens secondary email
 * setup. Every action except 0 first logs a settings click to FireBaseTracker. Whenever the method
 * returns, it returns true, so the click counts as handled.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;

import app.AppContextHolder;
import app.Utils;
import app.config.ContextHelper;
import app.crypto.CipherUtil;
import app.license.PaymentStatusNotifier;
import navigation.ActivityNavigator;
import sss.SssStatus;
import nss.NssStatus;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.CommonWebView;
import com.pelsavio.tmmssuite.consumer.nss.NssWebViewActivity;
import com.pelsavio.tmmssuite.consumer.settings.ui.SecondEmailSetupActivity;
import com.pelsavio.tmmssuite.consumer.sss.SssWebViewActivity;
import com.pelsavio.tmmssuite.service.ServiceUtil;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import com.pelsavio.tmmssuite.tracker.PurchaseTriggerTracker;

import java.util.Locale;

public final class SettingsClickListener implements Preference.OnPreferenceClickListener {
    public final int action;
    public final CustomizedSettingsController settings;

    public SettingsClickListener(CustomizedSettingsController customizedSettingsController, int i) {
        this.action = i;
        this.settings = customizedSettingsController;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int i = this.action;
        CustomizedSettingsController customizedSettingsController = this.settings;
        switch (i) {
            case 0:
                Context context = customizedSettingsController.activity;
                // With a non-empty pendingAccount and no refresh in progress, the URL targets that
                // sku and this app's package. Otherwise it opens the general subscriptions list.
                String url = !TextUtils.isEmpty(customizedSettingsController.pendingAccount) && !customizedSettingsController.refreshing ? "https://play.google.com/store/account/subscriptions?sku=" + customizedSettingsController.pendingAccount + "&package=" + context.getPackageName() : "https://play.google.com/store/account/subscriptions";
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            case 1:
                Context renewContext = customizedSettingsController.activity;
                FireBaseTracker.getInstance(renewContext).trackSettingsClick("buyRenew");
                PurchaseTriggerTracker.track(renewContext.getApplicationContext(), "fromSetting");
                // When the payment status popup is shown, the buy screen is skipped. Otherwise the
                // buy intent is tagged from=tmms_settings.
                if (!PaymentStatusNotifier.INSTANCE.showPaymentStatusPopup(renewContext)) {
                    Intent buyIntent = com.bumptech.glide.d_2.m(renewContext, "settings_buy_renew", false);
                    buyIntent.putExtra("from", "tmms_settings");
                    renewContext.startActivity(buyIntent);
                    return true;
                }
                return true;
            case 2:
                Context accountContext = customizedSettingsController.activity;
                FireBaseTracker.getInstance(accountContext).trackSettingsClick("nextPay");
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ServiceUtil.getMyAccountUrl(accountContext, true)));
                try {
                    accountContext.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return true;
                }
            case 3:
                PreferenceActivity signOutActivity = customizedSettingsController.activity;
                FireBaseTracker.getInstance(signOutActivity).trackSettingsClick("signOut");
                // Sign-out goes through auth verification, and LicenseResultCallback handles the
                // outcome.
                ActivityNavigator.startAuthVerify(signOutActivity, new LicenseResultCallback(customizedSettingsController));
                return true;
            case 4:
                PreferenceActivity transferActivity = customizedSettingsController.activity;
                FireBaseTracker.getInstance(transferActivity).trackSettingsClick("licenseTransfer");
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) transferActivity.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
                // Transfer needs a connected or connecting network. Without one, dialog 1016 is
                // shown instead.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                    transferActivity.startActivity(new Intent(transferActivity, TransferLicense.class));
                    return true;
                }
                transferActivity.showDialog(1016);
                return true;
            case 5:
                PreferenceActivity padActivity = customizedSettingsController.activity;
                FireBaseTracker.getInstance(padActivity).trackSettingsClick("protectAnother");
                // For sss, the intent from ContextHelper.createIntent(2, ...) is started and the
                // network check is skipped.
                if (SssStatus.isSss()) {
                    int sssPageType = SssWebViewActivity.pageType;
                    padActivity.startActivity(ContextHelper.createIntent(2, padActivity));
                    return true;
                }
                NetworkInfo padNetworkInfo = ((ConnectivityManager) padActivity.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
                if (padNetworkInfo == null || !padNetworkInfo.isConnectedOrConnecting()) {
                    padActivity.showDialog(1016);
                    return true;
                }
                String padHost = "https://mpad.vendor.example";
                // Further handling happens only when the controller says the gk preference should
                // show. Otherwise the click does nothing more.
                if (customizedSettingsController.shouldShowGkPreference()) {
                    if (SssStatus.isSss()) {
                        TelemetryCollectionManager.sssPAD();
                    } else if (NssStatus.isNss()) {
                        int nssPageType = NssWebViewActivity.pageType;
                        padActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://account.vendor.example/dashboard?source=VBM&action=protectdevice")));
                        Context appContext = AppContextHolder.context;
                        FireBaseTracker.getInstance(appContext).trackNssPADClick();
                        TelemetryCollectionManager.nssPad();
                    } else {
                        // These logs record only whether the account, latest AK and credential are
                        // present, not their values.
                        Utils.logSevereTagged("CustomizedSettings", "njm.getAccount() present: " + !TextUtils.isEmpty(customizedSettingsController.jobManager.getAccount()));
                        Utils.logSevereTagged("CustomizedSettings", "njm.getLatestAK() present: " + !TextUtils.isEmpty(customizedSettingsController.jobManager.getLatestAK()));
                        Utils.logSevereTagged("CustomizedSettings", "njm.getCredential() present: " + !TextUtils.isEmpty(customizedSettingsController.jobManager.getCredential()));
                        Locale locale = Locale.ENGLISH;
                        // Builds the protect-device URL. Account, credential and latest AK are
                        // joined as a query string, encrypted by CipherUtil.encryptEcb and
                        // URL-encoded into enc_data. The job manager's pid follows, then the
                        // current time in whole seconds (for example, 12345678 ms gives
                        // ver=12345). Locale.ENGLISH keeps the formatted digits independent of the
                        // device locale.
                        String padUrl = String.format(locale, "%s/index.html?enc_data=%s&pid=%s&ver=%d", padHost, Uri.encode(CipherUtil.encryptEcb(String.format(locale, "account=%s&credential=%s&serial=%s", customizedSettingsController.jobManager.getAccount(), customizedSettingsController.jobManager.getCredential(), customizedSettingsController.jobManager.getLatestAK()))), customizedSettingsController.jobManager.pid(), Long.valueOf((long) (System.currentTimeMillis() / 1000)));
                        Utils.logSevereTagged("CustomizedSettings", "padUrl host: " + padHost);
                        // The page opens in the in-app CommonWebView, titled with
                        // protect_another_device.
                        CommonWebView.open(padActivity, padActivity.getString(R.string.protect_another_device), padUrl);
                    }
                    NssStatus.isNss();
                }
                return true;
            default:
                // Every action number not matched above lands here.
                Context emailContext = customizedSettingsController.activity;
                FireBaseTracker.getInstance(emailContext).trackSettingsClick("setupSecondaryEmail");
                emailContext.startActivity(new Intent(emailContext, SecondEmailSetupActivity.class));
                return true;
        }
    }
}
