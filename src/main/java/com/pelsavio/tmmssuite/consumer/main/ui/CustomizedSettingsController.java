/*
 * Keeps the account and licence rows of a PreferenceActivity in step with what NetworkJobManager
 * reports. The constructor does not set jobManager or mainCategory, and refresh returns early
 * while either is null. The optional rows are only added or removed once they are non-null.
 * refresh loads licenseInfo first and then calls each row method in a fixed order. Each row method
 * adds or removes its row under mainCategory and sets title and summary from login state,
 * subscription type and activation-code type.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.AppContextHolder;
import app.Utils;
import app.auth.AppAuthUtils;
import com.google.gson.internal.n_2;
import app.license.LicenseUtils;
import app.license.PaymentStatusNotifier;
import app.util.AppUtils;
import debug.DebugLog;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import sss.SssStatus;
import events.CoroutineScopes;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlinx.coroutines.CompletableJob;

public final class CustomizedSettingsController {
    public final PreferenceActivity activity;
    /**
     * Holds the latest access key from jobManager, refreshed by refreshAkAccount. Only an exactly
     * empty string removes the AK row.
     */
    public String accessKey;
    public ProgressDialog progressDialog;
    public Preference akPreference;
    public PreferenceCategory mainCategory;
    public PreferenceCategory secondaryCategory;
    public Preference mupPreference;
    public Preference licenseTransferPreference;
    public Preference gkUserPreference;
    public Preference expirePreference;
    public final androidx.work.t_2 taskQueue;
    public NetworkJobManager jobManager;
    public final CompletableJob job;
    public boolean refreshing;
    public String pendingAccount;
    public final Handler mainHandler;
    /**
     * Stays null until refresh loads it. Methods that read bizType must run after that load.
     */
    public NetworkJobManager.LicenseInformation licenseInfo;
    public final androidx.appcompat.app.AppBroadcastReceivers refreshRunnable;


    public CustomizedSettingsController(PreferenceActivity preferenceActivity) {
        this.taskQueue = new androidx.work.t_2(28);
        this.job = CoroutineScopes.newJob();
        this.refreshing = false;
        this.pendingAccount = null;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.licenseInfo = null;
        this.refreshRunnable = new androidx.appcompat.app.AppBroadcastReceivers(this, 23);
        this.activity = preferenceActivity;
    }

    /**
     * Not being logged in always gives false. A logged-in SSS user gets true before the code type
     * is checked. After that, an "Entitlement" code type gives false, and a GK user needs a pid of
     * MS20, MS21 or MS27.
     */
    public final boolean shouldShowGkPreference() {
        String pid = this.jobManager.pid();
        if (this.jobManager.isLogin()) {
            String activateCodeType = PreferenceHelper.getInstance(AppContextHolder.context).activateCodeType();
            if (SssStatus.isSss()) {
                return true;
            }
            if (activateCodeType.equals("Entitlement")) {
                return false;
            }
            if (this.jobManager.isGKUser() && ("MS20".equals(pid) || "MS21".equals(pid) || "MS27".equals(pid))) {
                return true;
            }
        }
        return false;
    }

    public final void refreshAkAccount() {
        Utils.logNoticeTagged("CustomizedSettings", "refreshAKAccount");
        this.accessKey = this.jobManager.getLatestAK();
        com.google.android.gms.internal.measurement.a_2.u(new StringBuilder("AK present: "), !TextUtils.isEmpty(this.accessKey), "CustomizedSettings");
        // A null key fails this test and takes the else branch, so the row is added with a null
        // summary.
        if ("".equals(this.accessKey)) {
            Utils.logNoticeTagged("CustomizedSettings", "no AK, remove akPreference");
            Preference preference = this.akPreference;
            if (preference != null) {
                this.mainCategory.removePreference(preference);
            }
        } else {
            Utils.logNoticeTagged("CustomizedSettings", "has AK, add akPreference");
            // The row is created on first use and reused on later refreshes.
            if (this.akPreference == null) {
                this.akPreference = new MultiLineTitlePreference(this.activity);
                this.akPreference.setKey("ak_preference");
                this.akPreference.setTitle(R.string.preference_ak_title);
            }
            this.mainCategory.addPreference(this.akPreference);
            this.akPreference.setSummary(this.accessKey);
            // When n_2.D() is false, a GK code type sets the titanium title and returns, and a
            // type other than AK or IAP returns with the title unchanged. AK, IAP, or n_2.D()
            // being true all end with the plain AK title.
            if (!n_2.D()) {
                if (this.jobManager.getActivateCodeType() == NetworkJobManager.ActivateCodeType.GK) {
                    Utils.logNoticeTagged("CustomizedSettings", "is GK, show Serial Number");
                    this.akPreference.setTitle(this.activity.getString(R.string.preference_ak_titanium_title));
                    return;
                } else if (this.jobManager.getActivateCodeType() != NetworkJobManager.ActivateCodeType.AK && this.jobManager.getActivateCodeType() != NetworkJobManager.ActivateCodeType.IAP) {
                    return;
                } else {
                    Utils.logNoticeTagged("CustomizedSettings", "is AK, show Activiate Code");
                }
            }
            this.akPreference.setTitle(this.activity.getString(R.string.preference_ak_title));
        }
    }

    public final void refreshExpireInfo() {
        String status;
        int paidExpiredRes = R.string.preference_paid_expired;
        Utils.logNoticeTagged("CustomizedSettings", "refreshPkgExpireInfo");
        // The summary starts as the package name. It is replaced only in the SSS auto-renew
        // branch. If the user is neither logged in nor on a fake account, nothing further changes.
        this.mainCategory.addPreference(this.expirePreference);
        Preference preference = this.expirePreference;
        PreferenceActivity preferenceActivity = this.activity;
        preference.setSummary(preferenceActivity.getPackageName());
        if (this.jobManager.isLogin() || this.jobManager.isLoginWithFakeAccount()) {
            String expireDate;
            if (this.jobManager.isAutoRenew()) {
                status = PaymentStatusNotifier.INSTANCE.getLatestNotificationType();
                // An auto-renew licence that is not CESSP and whose latest payment notification is
                // on hold, paused, revoked, expired or canceled shows the paid-expired text plus
                // the formatted expire date, then stops.
                if (!this.jobManager.isCESSP() && ("SUBSCRIPTION_ON_HOLD".equals(status) || "SUBSCRIPTION_PAUSED".equals(status) || "SUBSCRIPTION_REVOKED".equals(status) || "SUBSCRIPTION_EXPIRED".equals(status) || "SUBSCRIPTION_CANCELED".equals(status))) {
                    Utils.logSevereTagged("License-Not-Valid", "settings-current: " + status);
                    expireDate = DateFormat.getDateFormat(preferenceActivity).format(LicenseUtils.getExpireDate(preferenceActivity, this.jobManager));
                    status = preferenceActivity.getString(R.string.preference_paid_expired);
                    this.expirePreference.setTitle(status + " " + expireDate);
                    return;
                }
                // The first match sets the title: activated when n_2.D() is true or a channel is
                // set, then monthly, then yearly. A GK code with no subscription also gets the
                // yearly title. Any other case keeps the earlier title.
                if (n_2.D() || !TextUtils.isEmpty(PreferenceHelper.getInstance(AppContextHolder.context).getChannel())) {
                    this.expirePreference.setTitle(preferenceActivity.getString(R.string.activated));
                } else if (this.jobManager.getSubscription() == NetworkJobManager.SubscriptionType.MONTHLY) {
                    Utils.logNoticeTagged("CustomizedSettings", "is monthly subscription");
                    this.expirePreference.setTitle(preferenceActivity.getString(R.string.preference_monthly_subscription));
                } else if (this.jobManager.getSubscription() == NetworkJobManager.SubscriptionType.YEARLY) {
                    Utils.logNoticeTagged("CustomizedSettings", "is yearly subscription");
                    this.expirePreference.setTitle(preferenceActivity.getString(R.string.preference_yearly_subscription));
                } else {
                    if (this.jobManager.getActivateCodeType() == NetworkJobManager.ActivateCodeType.GK && this.jobManager.getSubscription() == NetworkJobManager.SubscriptionType.NONE) {
                        this.expirePreference.setTitle(preferenceActivity.getString(R.string.preference_yearly_subscription));
                    }
                }
                // SSS replaces the title with the renewal-date string. If formatting the date
                // fails, only the stack trace is printed and the package-name summary stays.
                if (SssStatus.isSss()) {
                    this.expirePreference.setTitle(R.string.sss_renewal_date);
                    try {
                        String format = DateFormat.getDateFormat(preferenceActivity).format(LicenseUtils.getExpireDate(preferenceActivity, this.jobManager));
                        this.expirePreference.setSummary(format);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            } else {
                String dateFormat = DateFormat.getDateFormat(preferenceActivity).format(LicenseUtils.getExpireDate(preferenceActivity, this.jobManager));
                Context context = this.activity;
                boolean telstra = PreferenceHelper.getInstance(context).isTelstra();
                if (telstra) {
                    // Telstra builds replace the locale date with a fixed day-first pattern: dots
                    // for a German locale, dashes otherwise.
                    String pattern = Locale.getDefault().getLanguage().equals("de") ? "dd.MM.yyyy" : "dd-MM-yyyy";
                    dateFormat = new SimpleDateFormat(pattern).format(LicenseUtils.getExpireDate(context, this.jobManager));
                }
                // bizType "T" selects the trial strings. Any other bizType uses the paid strings,
                // and the Telstra wording applies only while the licence is not expired.
                if (this.licenseInfo.bizType.equals("T")) {
                    Utils.logNoticeTagged("CustomizedSettings", "is trail Expires");
                    if (LicenseUtils.isExpired(preferenceActivity)) {
                        status = preferenceActivity.getString(R.string.preference_trail_expired);
                    } else {
                        status = preferenceActivity.getString(R.string.preference_trail_expires);
                    }
                } else {
                    boolean expired = LicenseUtils.isExpired(preferenceActivity);
                    if (!expired) {
                        paidExpiredRes = R.string.preference_paid_expires;
                    }
                    status = preferenceActivity.getString(paidExpiredRes);
                    if (telstra && !expired) {
                        status = preferenceActivity.getString(R.string.preference_paid_expires_telstra);
                    }
                }
                // SSS puts the date inside the sss_expire_date string. Other builds join status
                // and date with one space.
                if (SssStatus.isSss()) {
                    this.expirePreference.setTitle(preferenceActivity.getString(R.string.sss_expire_date, new Object[]{dateFormat}));
                } else {
                    this.expirePreference.setTitle(status + " " + dateFormat);
                }
                DebugLog.log("expire date is ", dateFormat, "CustomizedSettings");
            }
        }
    }

    public final void bindAccountPreference() {
        // The row is looked up on the activity rather than under mainCategory. A missing row is
        // only logged and gets no listener.
        Preference findPreference = this.activity.findPreference("account_preference");
        if (findPreference == null) {
            Utils.logNoticeTagged("CustomizedSettings", "prefAccount == null");
        }
        if (findPreference != null) {
            findPreference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 6));
        }
    }

    public final void refreshAccountPreference() {
        Utils.logNoticeTagged("CustomizedSettings", "refreshAccountPreference");
        // The account row must exist under mainCategory, because the lookup result is used without
        // a null check.
        Preference findPreference = this.mainCategory.findPreference("account_preference");
        if (this.jobManager.isLogin()) {
            findPreference.setTitle(R.string.preference_account_title);
            String accountName = null;
            // With OIDC enabled, the name from AppUtils is used first. jobManager's account fills
            // in when that name is empty or OIDC is off.
            if (AppAuthUtils.isOidcEnabled()) {
                accountName = AppUtils.getAccountName();
            }
            if (TextUtils.isEmpty(accountName)) {
                accountName = this.jobManager.getAccount();
            }
            findPreference.setSummary(accountName);
            Utils.logNoticeTagged("CustomizedSettings", "has login, refresh signPreference");
            return;
        }
        findPreference.setTitle(R.string.setup_account);
        findPreference.setSummary(R.string.setup_account_desc);
        Utils.logNoticeTagged("CustomizedSettings", "no login or has signed out, refresh signPreference");
    }

    public final void refreshBuyRenewPreference() {
        Utils.logNoticeTagged("CustomizedSettings", "refreshBuyRenewPreference");
        // Three passes may each change this row in order, so a later pass overrides an earlier
        // one: the licence pass, then the n_2.D() pass, then the SSS pass.
        Preference findPreference = this.mainCategory.findPreference("buy_renew_preference");
        if (findPreference != null) {
            Context context = this.activity;
            // A licence that auto-renews and is not expired hides the row. Otherwise a free
            // licence gets the renew wording and any other gets the buy wording, and a trial gets
            // an activate title.
            if (NetworkJobManager.getInstance(context).isAutoRenew() && !LicenseUtils.isExpired(context)) {
                this.mainCategory.removePreference(findPreference);
            } else {
                String string = context.getString(LicenseUtils.isFreeLicense(this.jobManager) ? R.string.renew_now_l : R.string.buy_now_l);
                findPreference.setSummary(n_2.D() ? context.getString(R.string.preference_extend_protection_discription4cessp) : String.format(context.getString(R.string.preference_extend_protection_discription), new Object[]{string}));
                if (NetworkJobManager.getInstance(context).isTrial()) {
                    if (n_2.D()) {
                        findPreference.setTitle(R.string.activate);
                    } else {
                        findPreference.setTitle(R.string.buy_activite);
                    }
                } else {
                    findPreference.setTitle(R.string.renew_activite);
                }
            }
            if (n_2.D()) {
                Utils.logNoticeTagged("CustomizedSettings", "ISPVersion: login?" + this.jobManager.isLogin() + " autoRenew?" + this.jobManager.isAutoRenew());
                // This pass adds the row back even if the first pass removed it. It removes the
                // row again only for a logged-in auto-renew user.
                this.mainCategory.addPreference(findPreference);
                if (this.jobManager.isLogin() && this.jobManager.isAutoRenew()) {
                    this.mainCategory.removePreference(findPreference);
                } else {
                    findPreference.setTitle(context.getString(R.string.activate));
                    findPreference.setSummary(context.getString(R.string.use_activate_code));
                }
            }
            // SSS removes the row whenever auto-renew is on. Otherwise it resets summary and title
            // to the renew wording.
            if (SssStatus.isSss()) {
                if (this.jobManager.isAutoRenew()) {
                    this.mainCategory.removePreference(findPreference);
                    return;
                }
                String string2 = context.getString(!LicenseUtils.isFreeLicense(this.jobManager) ? R.string.buy_now_l : R.string.renew_now_l);
                findPreference.setSummary(n_2.D() ? context.getString(R.string.preference_extend_protection_discription4cessp) : String.format(context.getString(R.string.preference_extend_protection_discription), new Object[]{string2}));
                findPreference.setTitle(R.string.renew_activite);
            }
        }
    }

    public final void refreshManageSubsPreference() {
        Preference preference = this.mainCategory.findPreference("manage_subs_preference");
        Context context = this.activity;
        NetworkJobManager instance = NetworkJobManager.getInstance(context);
        // The row exists only for a logged-in user with an IAP code. It is created and added once,
        // and its click listener is set again on every call.
        if (!instance.isLogin() || instance.getActivateCodeType() != NetworkJobManager.ActivateCodeType.IAP) {
            if (preference != null) {
                this.mainCategory.removePreference(preference);
            }
        } else {
            if (preference == null) {
                preference = new MultiLineTitlePreference(context);
                preference.setKey("manage_subs_preference");
                preference.setTitle(R.string.manage_subscription);
                preference.setSummary(R.string.manage_your_subscription);
                this.mainCategory.addPreference(preference);
            }
            preference.setOnPreferenceClickListener(new SettingsClickListener(this, 0));
        }
    }

    public final void refreshNextPayment() {
        Utils.logNoticeTagged("CustomizedSettings", "refreshNextPayment");
        Preference findPreference = this.mainCategory.findPreference("next_payment_preference");
        if (findPreference != null) {
            // The row is removed whenever it is found, for bizType "F" and any other value alike.
            // licenseInfo must already be loaded here.
            boolean equals = this.licenseInfo.bizType.equals("F");
            Context context = this.activity;
            if (equals) {
                NetworkJobManager.getInstance(context).isAutoRenew();
                this.mainCategory.removePreference(findPreference);
            } else {
                this.mainCategory.removePreference(findPreference);
            }
            if (n_2.D() && NetworkJobManager.getInstance(context).isAutoRenew()) {
                this.mainCategory.removePreference(findPreference);
            }
        }
    }

    public final void refreshUiForSignOut() {
        Utils.logNoticeTagged("CustomizedSettings", "refreshUI4SignOut");
        Preference preference = this.mupPreference;
        // The mup row follows login state, and only once it has been created.
        if (!this.jobManager.isLogin()) {
            if (preference != null) {
                Utils.logNoticeTagged("CustomizedSettings", "is not sign in, no mupPrefHelper");
                this.mainCategory.removePreference(preference);
            }
        } else if (preference != null) {
            Utils.logNoticeTagged("CustomizedSettings", "has sign in, add mupPrefHelper");
            this.mainCategory.addPreference(this.mupPreference);
        }
        // refresh also calls refreshExpireInfo right after this method, so the expiry row is
        // rebuilt twice per refresh.
        refreshAccountPreference();
        refreshExpireInfo();
    }

    public final void refreshUiForTransferLicense() {
        Utils.logSevereTagged("CustomizedSettings", "refreshUI4TransferLicense, isTranserable: " + this.jobManager.isTranserable());
        // The transfer row is shown only for a logged-in user whose licence is transferable.
        if (this.jobManager.isLogin() && this.jobManager.isTranserable()) {
            Utils.logNoticeTagged("CustomizedSettings", "license update, add licenseTransferPreference");
            this.mainCategory.addPreference(this.licenseTransferPreference);
        } else {
            Utils.logNoticeTagged("CustomizedSettings", "license update, remove licenseTransferPreference");
            Preference preference = this.licenseTransferPreference;
            if (preference != null) {
                this.mainCategory.removePreference(preference);
            }
        }
        // The GK row follows shouldShowGkPreference, but only once the row exists.
        Preference preference2 = this.gkUserPreference;
        if (preference2 != null) {
            if (shouldShowGkPreference()) {
                this.mainCategory.addPreference(this.gkUserPreference);
            } else {
                this.mainCategory.removePreference(this.gkUserPreference);
            }
        }
    }

    /**
     * Re-reads the licence and refreshes every account row, as the settings screen does on resume.
     */
    public final void refresh() {
        if (this.jobManager == null || this.mainCategory == null) {
            return;
        }
        // Loaded before the row methods run, because refreshExpireInfo and refreshNextPayment read
        // its bizType.
        this.licenseInfo = this.jobManager.getLicenseStatus();
        refreshAccountPreference();
        refreshUiForTransferLicense();
        refreshUiForSignOut();
        refreshExpireInfo();
        refreshBuyRenewPreference();
        refreshNextPayment();
        refreshManageSubsPreference();
        refreshAkAccount();
    }
}
