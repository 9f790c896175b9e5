/*
 * Gathers the app's account and license state and turns requests for server work into queued jobs
 * for a background service. License, login and device values are read and written through a shared
 * preferences helper, and many of the checks are built from one another. Each job method makes a
 * job ID, packs its inputs into a JobArguments array that starts with a boolean and ends with that
 * ID, and passes it to runJob. runJob records the job in the job store, in memory only or
 * persistently, and then sends an Intent for the route to NetworkCommunicationService. getInstance
 * must run first, because it is the only place that fills the static jobStore and prefs the
 * instance methods use.
 */
package com.pelsavio.tmmssuite.service;

import app.AppContextHolder;
import app.AppLog;
import app.config.AppUtils;
import debug.DebugLog;
import app.hub.flags.HubPrefs;
import app.license.LicenseUtils;

import sss.SssStatus;
import nss.NssStatus;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.ABTest;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A process-wide singleton; the job store, the preferences and the backoff counter are static, so
 * every caller of getInstance works on the same state.
 */
public class NetworkJobManager {
    /**
     * Alphabet for the random part of job IDs: 26 lowercase, 26 uppercase and 10 digits, 62
     * characters in all.
     */
    private static final String RANDOM_STRINGS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * Besides tagging log lines, this string is the lock object that getBackoffMs and
     * resetBackoffMs synchronize on.
     */
    private static final String TAG = ServiceConfig.makeLogTag(NetworkJobManager.class);
    private static NetworkJobManager mInstance = null;
    /**
     * Set once, in the first getInstance call; runJob, cancelLogin and clearAll read it without a
     * null check.
     */
    private static JobStore jobStore = null;
    /**
     * Set together with jobStore in getInstance. Several checks lock on this object so that groups
     * of preference reads and writes happen as a unit.
     */
    private static PreferenceHelper prefs = null;
    /**
     * Zero means no retry has been counted yet; otherwise it holds the delay that getBackoffMs
     * last returned.
     */
    private static long backoffMs = 0;

    /**
     * The first backoff delay in milliseconds (two minutes); each later call doubles it.
     */
    private static final long BACKOFF_START = 120000L;
    /**
     * Upper limit for the backoff delay in milliseconds (one hour).
     */
    private static final long BACKOFF_MAX = 3600000L;

    /**
     * Time in milliseconds of the last GCM registration that was not skipped; startRegisterToGCM
     * compares against it and reRegisterGCM sets it back to zero.
     */
    private Long lastCallTime = (long) 0;

    /**
     * Decides the suffix genJobID adds to an ID: "_PUSH", "_UI", or nothing for BACKGROUND.
     */
    public enum JobTrigType {
        PUSH,           //异步通信服务发来的
        UI,             //UI界面触发的
        BACKGROUND      //自动后台处理的
    }

    /**
     * Parsed from the stored activate code type string by getActivateCodeType.
     */
    public enum ActivateCodeType {
        NONE,
        AK,
        GK,
        IAP
    }

    /**
     * Derived from the stored plan ID by convertSubscriptionType.
     */
    public enum SubscriptionType {
        NONE,
        MONTHLY,
        YEARLY
    }

    /**
     * License values kept in preferences and returned by getLicenseStatus. isTrial treats bizType
     * "T" as trial, and convertAutoRenew treats autoRenew "Y" as auto renewing.
     */
    public static class LicenseInformation implements Serializable {
        private static final long serialVersionUID = 3020722752255365945L;

        public String licenseStatus;
        public String bizType;
        public String expireDate;
        public String autoRenew;
        public String iapOrderID;
        public boolean isNeedFurtherSign = false;

        /* bizType:
         * T - Type means trial
         */
        public LicenseInformation(String licenseStatus, String bizType, String expireDate,
                                  String autoRenew) {
            this.licenseStatus = licenseStatus;
            this.bizType = bizType;
            this.expireDate = expireDate;
            this.autoRenew = autoRenew;
            // Set to an empty string rather than left null, so callers of this constructor get a
            // non-null order ID.
            this.iapOrderID = "";
        }

        public LicenseInformation(String licenseStatus, String bizType, String expireDate,
                                  String autoRenew, String iapOrderID) {
            this.licenseStatus = licenseStatus;
            this.bizType = bizType;
            this.expireDate = expireDate;
            this.autoRenew = autoRenew;
            this.iapOrderID = iapOrderID;
        }

        //不对 iap 进行比较
        public boolean isEquals4Key(LicenseInformation another) {
            // Also ignores isNeedFurtherSign. Each of the four fields on this object must be
            // non-null because equals is called on them; a null field on the other object simply
            // compares as unequal.
            return this.licenseStatus.equals(another.licenseStatus)
                   && this.bizType.equals(another.bizType)
                   && this.expireDate.equals(another.expireDate)
                   && this.autoRenew.equals(another.autoRenew);
        }
    }

    /**
     * Serializable holder for the values that come with a newly created account; it carries data
     * only.
     */
    public static class NewAccountInformation implements Serializable {
        public String authKey;
        public String accountId;
        public String account;
        public String password;
        public String superkey;
        public String bizType;
        public String expireData;
        public String autoRenew;

        public NewAccountInformation(String authKey, String accountId, String account,
                                     String password, String superkey,
                                     String bizType, String expireData, String autoRenew) {
            this.authKey = authKey;
            this.accountId = accountId;
            this.account = account;
            this.password = password;
            this.superkey = superkey;
            this.bizType = bizType;
            this.expireData = expireData;
            this.autoRenew = autoRenew;
        }
    }

    /**
     * Describes an activate code as the server reports it; the CHANNEL constants are the known
     * channel names that ActivateCodeChannel can be compared with.
     */
    public static class ActivateCodeInfo implements Serializable {
        private static final long serialVersionUID = -9205454367362250058L;

        public static final String CHANNEL_TiGK = "TiGK";
        public static final String CHANNEL_VBGK = "VBGK";
        public static final String CHANNEL_TMMSAK = "TMMSAK";
        public static final String CHANNEL_VBMAK = "VBMAK";
        public static final String CHANNEL_VBMInCommAK = "VBMInCommAK";
        public static final String CHANNEL_TMPWPJPAK = "TMPWPJPAK";
        public static final String CHANNEL_VBInCommGK = "VBInCommGK";
        public static final String CHANNEL_BBYGK = "BBYGK";
        public static final String CHANNEL_VBMPSS = "VBMPSS";
        public static final String CHANNEL_CESSPGK = "CESSPGK";
        public static final String CHANNEL_CESSPAK = "CESSPAK";
        public static final String CHANNEL_VBSEGK = "VBSEGK";

        public boolean IsUsed;
        public boolean IsOverSeat;
        public String ActivateCodeAccount;
        public String ActivateCodeType;
        public String ActivateCodeChannel;


        /**
         * @param isUsed             激活码是否已经使用过
         * @param isOverSeat         是否已经超过服务器限制的使用数量
         * @param activateCodeType   激活码的类型
         * @param channel            激活码来源的渠道
         */
        public ActivateCodeInfo(boolean isUsed, boolean isOverSeat, String activateCodeAccount,
                                String activateCodeType, String channel) {
            this.IsUsed = isUsed;
            this.IsOverSeat = isOverSeat;
            this.ActivateCodeAccount = activateCodeAccount;
            this.ActivateCodeType = activateCodeType;
            this.ActivateCodeChannel = channel;
        }

        /**
         * Compares case-insensitively against three of the channels (CESSPAK, CESSPGK and VBSEGK),
         * so "cesspak" matches too; a null or empty channel returns false.
         */
        public boolean isChannelCessp() {
            if (!TextUtils.isEmpty(ActivateCodeChannel)) {
                if (ActivateCodeChannel.equalsIgnoreCase(CHANNEL_CESSPAK) || ActivateCodeChannel.equalsIgnoreCase(CHANNEL_CESSPGK) || ActivateCodeChannel.equalsIgnoreCase(CHANNEL_VBSEGK)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The payload of one job. It goes into the Intent extra "job_run" and into the job store. When
     * the extra is parceled the array is serialized with it, so each element needs to be
     * Serializable.
     */
    public static class JobArguments implements Serializable {
        private static final long serialVersionUID = -3463773357121802853L;
        public Object[] arguments;
    }

    /**
     * Builds six random characters from RANDOM_STRINGS and adds a suffix for the trigger type.
     * Examples: "a9Xk2Q_PUSH" for PUSH, "a9Xk2Q_UI" for UI, and "a9Xk2Q" for BACKGROUND.
     * Uniqueness is not checked; there are 62^6 possible random parts.
     */
    public static String genJobID(JobTrigType type) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(6);
        for (int i = 0; i < 6; i++) {
            sb.append(RANDOM_STRINGS.charAt(random.nextInt(RANDOM_STRINGS.length())));
        }
        String result = sb.toString();

        if (type.equals(JobTrigType.PUSH)) {
            result = (result + "_" + "PUSH");
        } else if (type.equals(JobTrigType.UI)) {
            result = (result + "_" + "UI");
        }

        return result;
    }

    /**
     * Returns the fixed fallback serial unless the PID marks a CESSP build, in which case the
     * serial comes from the string resource default_sn_cessp. isCESSP logs every time it is
     * called.
     */
    public String getDefaultSn() {
        String sn = "ZZJJ-0000-0000-0000-0000";
        if (isCESSP()) {
            sn = AppContextHolder.context.getResources().getString(R.string.default_sn_cessp);
        }
        return sn;
    }

    /**
     * Blocks the calling thread for about 300 ms before broadcasting; startQueryAccountInfo avoids
     * that by calling the delayed method on a new thread.
     */
    public static void sendQueryAccountInfoError(final String jobID) {
        delayedQueryAccountInfoError(jobID);
    }

    /**
     * After the sleep, broadcasts error code 1009 with the QueryAccountInfo error action and the
     * given job ID. If the sleep is interrupted, the stack trace is printed and the broadcast is
     * still sent.
     */
    private static void delayedQueryAccountInfoError(final String jobID) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        NetworkCommunicationService.sendErrorBroadCast(1009, "com.pelsavio.tmmssuite.QueryAccountInfo.erro", AppContextHolder.context, jobID);
    }

    /**
     * Each call returns the next retry delay and moves the counter forward: 120000, 240000,
     * 480000, 960000, 1920000 ms, and from then on 3600000 ms, because 3840000 is capped by
     * BACKOFF_MAX. The update happens under the TAG lock, so two concurrent callers get two
     * successive values.
     */
    public static long getBackoffMs() {
        long result = BACKOFF_MAX;
        synchronized (TAG) {
            if (backoffMs == 0) {
                backoffMs = BACKOFF_START;
            } else {
                backoffMs = Math.min(2 * backoffMs, BACKOFF_MAX);
            }
            result = backoffMs;
        }

        return result;
    }

    /**
     * Sets the counter back to zero so that the next getBackoffMs call starts again at
     * BACKOFF_START.
     */
    public static void resetBackoffMs() {
        synchronized (TAG) {
            backoffMs = 0;
        }
    }

    /**
     * Synchronized, so only one instance is ever made. Both helpers are created with the
     * application context, so the long-lived singletons keep a reference to that context rather
     * than to the caller's, which may be short-lived.
     */
    public static synchronized NetworkJobManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkJobManager();
            jobStore = JobStore.getInstance(context.getApplicationContext());
            prefs = PreferenceHelper.getInstance(context.getApplicationContext());
        }

        return mInstance;
    }

    public void setDeviceName(String value) {
        prefs.setDisplayName(value);
    }

    public void setDontAskFindSeatAgain(boolean value){
    	prefs.setDontAskFindSeatAgain(value);
    }

    public boolean hasPreEmail(){
        return prefs.hasPreEmail();
    }

    public String prefillEmail() {
        return prefs.preEmail();
    }
    public void setPrefillEmail(String value) {
        prefs.setPreEmail(value);
    }
    public String getDeviceName() {
        return prefs.displayName();
    }
    public String getAccount() {
        return prefs.account();
    }
    public void setAccount(String value) {
        prefs.setAccount(value);
    }

    public String getAccountID() {
        return prefs.hashedAccount();
    }

    public void setAccountID(String accountID) {
        prefs.setHashedAccount(accountID);
    }

    public String getCredential() {
        return prefs.credential();
    }

    /**
     * Counts as logged in only with a non-empty license status and auth key, a finished
     * registration, and an account that ServiceUtil does not mark as fake. The fake-account case
     * is handled by isLoginWithFakeAccount.
     */
    public boolean isLogin() {
        synchronized (prefs) {
            return isLogin4Eariler() && prefs.isFinishRegister() && !ServiceUtil.isFakeAccount(prefs.account());
        }
    }

    /**
     * A null or empty bizType counts as trial, so the method returns true. Otherwise only "T" is
     * trial; for example "F" returns false.
     */
    public boolean isTrial() {
        synchronized (prefs) {
            String bizType = getLicenseStatus().bizType;
            if (null != bizType && !bizType.equals("")) {
                return bizType.equals("T");
            }
        }

        return true;
    }

    /**
     * Checks only that a license status and an auth key are stored. The registration and account
     * checks in isLogin and isLoginWithFakeAccount are layered on top of this.
     */
    public boolean isLogin4Eariler() {
        synchronized (prefs) {
            return !prefs.licenseStatus().licenseStatus.equals("") && !prefs.authKey().equals("");
        }
    }

    /**
     * The same test as isLogin except that the account must be one ServiceUtil marks as fake. The
     * two are mutually exclusive, and isActivated accepts either one.
     */
    public boolean isLoginWithFakeAccount() {
        synchronized (prefs) {
            return isLogin4Eariler() && prefs.isFinishRegister() && ServiceUtil.isFakeAccount(prefs.account());
        }
    }

    /**
     * Only "AK" and "IAP" are matched exactly. Any other non-empty value, such as "XYZ", maps to
     * GK, and a null or empty value maps to NONE.
     */
    public ActivateCodeType getActivateCodeType() {
        String actType = prefs.activateCodeType();
        if (TextUtils.isEmpty(actType)) {
            return ActivateCodeType.NONE;
        } else if ("AK".equals(actType)) {
            return ActivateCodeType.AK;
        } else if ("IAP".equals(actType)) {
            return ActivateCodeType.IAP;
        } else {
            return ActivateCodeType.GK;
        }
    }

    public String getHashedPassword() {
        return prefs.hashedPassword();
    }

    public void setHashedPassword(String hashedPassword) {
        prefs.setHashedPassword(hashedPassword);
    }

    public String getLatestAK() {
        return prefs.latestAK();
    }

    public String getLatestSerial() {
        return prefs.latestSerial();
    }

    public boolean isAKUser() {
        // Requires both a stored latest activate code and an AK type; either one alone is not
        // enough.
        return !TextUtils.isEmpty(getLatestAK()) && (getActivateCodeType() == ActivateCodeType.AK);
    }

    public boolean is2YearGKUser() {
        // In addition to the GK test, this looks at the fourth character (index 3) of the latest
        // code; for example "ABCX1234" passes if the type is GK.
        return !TextUtils.isEmpty(getLatestAK()) && getActivateCodeType() == ActivateCodeType.GK && getLatestAK().charAt(3) == 'X';
    }

    public boolean isGKUser() {
        return !TextUtils.isEmpty(getLatestAK()) && getActivateCodeType() == ActivateCodeType.GK;
    }

    public String getSuperKey() {
        return prefs.superKey();
    }

    public void setSuperKey(String superKey) {
        prefs.setSuperKey(superKey);
    }

    public LicenseInformation getLicenseStatus() {
        return prefs.licenseStatus();
    }

    public String getSku() {
        return prefs.getSku();
    }

    public void setLicenseInfo(LicenseInformation licenseInformation) {
        prefs.setLicenseStatus(licenseInformation);
    }

    /**
     * The three values are written under the prefs lock. Readers such as isLogin4Eariler also lock
     * prefs, so they never see a mix of old and new values.
     */
    public void setLoginInfo(String authKey, String accountID, String password) {
        synchronized (prefs) {
            prefs.setAuthKey(authKey);
            prefs.setHashedAccount(accountID);
            prefs.setHashedPassword(password);
        }
    }

    /**
     * Unlike isTrial, an empty bizType is not "T", so with an empty bizType and an unexpired
     * license this returns true even though isTrial also returns true.
     */
    public boolean isFullLicense() {
        synchronized (prefs) {
            boolean bExpired = LicenseUtils.isExpired(AppContextHolder.context);
            boolean bTrial = getLicenseStatus().bizType.equals("T");
            return !bExpired && !bTrial;
        }
    }

    /**
     * True for both a real login and a fake-account login; the two GCM and C2DM registration
     * checks use the same pair of conditions.
     */
    public boolean isActivated() {
        return isLogin() || isLoginWithFakeAccount();
    }

    /**
     * Builds a label from parts in a fixed order: Full or Trial, then _Expired or _Valid, then for
     * non-trial licenses a source part, and then the _CESSP, _NSS, _SSS and _SAGA flags. Examples:
     * "Full_Valid_GK", "Full_Valid_IAP_AR_Monthly", and "Trial_Expired_SAGA". The result is also
     * written to the severe log.
     */
    public String getLicenseType() {

        //license status
        String type = "Full";
        if (isTrial()) {
            type = "Trial";
        }

        if (LicenseUtils.isExpired(AppContextHolder.context)) {
            type += "_Expired";
        } else {
            type += "_Valid";
        }

        // PWP + PWM
        boolean isIncludingPwp = false;
        // PWP counts as included only when both the PWM and the PWP hub flags are set.
        if (HubPrefs.isIncludingPwm()) {
            if (HubPrefs.isIncludingPwp()) {
                isIncludingPwp = true;
            }
        }

        if (!isTrial()) {

            // The bundle branch is checked before GK and AK, so a bundled GK user is still
            // labelled _SU. Example: with 5 seats and the premium flag set, the text added is
            // "_SU_5PS".
            if (isIncludingPwp) {
                type = type + "_SU";

                MMKV mmkv = HubPrefs.mmkv;
                // -1 is used when no seat count is stored, which gives "_SU_-1S" without premium.
                int oldPwpSeats = mmkv.getInt("pwp_max_seats", -1);
                type = type + "_" + oldPwpSeats;

                if (mmkv.getBoolean("is_including_premium_service", false)) {
                    type = type + "P";
                }

                type = type + "S";
            } else if (isGKUser()) {
                type += "_GK";
            } else if (isAKUser()) {
                type += "_AK";
            } else {
                // Any non-trial user who is not bundled, GK or AK falls through to IAP. Nothing is
                // added for the period when the subscription type is NONE.
                type += "_IAP";
                if (isAutoRenew()) {
                    type += "_AR";//auto renew for IAP
                } else {
                    type += "_NAR";//Not need to auto renew
                }

                if (getSubscription() == SubscriptionType.MONTHLY) {
                    type += "_Monthly";
                } else if (getSubscription() == SubscriptionType.YEARLY) {
                    type += "_Yearly";
                }
            }
        }

        if (isCESSP()) {
            type = type + "_CESSP";
        }
        
        if (NssStatus.isNss()) {
            type = type + "_NSS";
        }
        
        if (SssStatus.isSss()) {
            type = type + "_SSS";
        }


        if (HubPrefs.isIncludingCallblock()) {
            type = type + "_SAGA";
        }
        StringBuilder sb = new StringBuilder("LicenseType: ");
        sb.append(type);
        AppLog.logSevere(sb.toString());

        return type;
    }

    public String getInAppPurchaseValue() {
        return prefs.inAppPurchase();
    }

    public long getLastRemoteLocateTime() {
        return prefs.lastRemoteLocateTime();
    }

    /**
     * The stored plan ID is mapped through convertSubscriptionType, so any ID other than "3" or
     * "4" gives NONE.
     */
    public SubscriptionType getSubscription() {
        return convertSubscriptionType(prefs.subscriptionPlanID());
    }

    /**
     * Only the exact value "Y" means auto renew; "y", "N", null and empty all give false.
     */
    public static boolean convertAutoRenew(String value) {
        if (!TextUtils.isEmpty(value)) {
            return value.equals("Y");
        }
        return false;
    }

    /**
     * Turns null into an empty string and passes any other value through unchanged. The transfer
     * job methods use it so that their argument arrays never hold null strings.
     */
    private String convertNullStringToEmpty(String string) {
        if (null == string) {
            string = new String("");
        }
        return string;
    }

    /**
     * "3" gives MONTHLY and "4" gives YEARLY; any other value, including null, gives NONE.
     */
    public static SubscriptionType convertSubscriptionType(String value) {
        if (!TextUtils.isEmpty(value)) {
            if ("3".equals(value)) {
                return SubscriptionType.MONTHLY;
            } else if ("4".equals(value)) {
                return SubscriptionType.YEARLY;
            }
        }

        return SubscriptionType.NONE;
    }

    public boolean isAutoRenew() {
        return convertAutoRenew(getLicenseStatus().autoRenew);
    }

    /**
     * Only an expired license can be in the grace period, and only when its stored status equals
     * the decimal text of the constant below. The stored end value is in seconds and is multiplied
     * by 1000 before comparing with the current time in milliseconds, so a stored value of 100
     * ends the period at 100000 ms. With no stored end value, getGracePeriod returns 0, and the
     * result is false.
     */
    public boolean isInGracePeriod() {
        boolean boolResult = false;
        String gracePeriodStatus = "";

        boolResult = LicenseUtils.isExpired(AppContextHolder.context);
        if (boolResult) {
            gracePeriodStatus = getLicenseStatus().licenseStatus;
            if (!TextUtils.isEmpty(gracePeriodStatus) && gracePeriodStatus.equals(String.valueOf(95000516))) {
                boolResult = (getGracePeriod() * 1000 - System.currentTimeMillis()) >= 0;
            } else {
                boolResult = false;
            }
        }

        return boolResult;
    }

    public boolean isFullLicenseExpired() {
        // Uses isTrial, so a license with an empty bizType counts as trial here and this returns
        // false.
        return !isTrial() && LicenseUtils.isExpired(AppContextHolder.context);
    }

    public boolean isTrialLicenseExpired() {
        return isTrial() && LicenseUtils.isExpired(AppContextHolder.context);
    }

    /**
     * Checks bizType directly against "T". As in isFullLicense, an empty bizType is therefore not
     * treated as trial, unlike in isTrial.
     */
    public boolean isTrialOrExpire() {
        synchronized (prefs) {
            boolean bExpired = LicenseUtils.isExpired(AppContextHolder.context);
            boolean bTrial = getLicenseStatus().bizType.equals("T");
            return (bExpired || bTrial);
        }
    }

    /**
     * Returns 0 when nothing is stored. A value that is not a number also gives 0, after the parse
     * error is printed.
     */
    public long getGracePeriod() {
        synchronized (prefs) {
            String dateString = prefs.gracePeriodEndDate();
            if (TextUtils.isEmpty(dateString)) {
                return 0;
            }

            long gracePeriod = 0;
            try {
                gracePeriod = Long.parseLong(dateString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return gracePeriod;
        }
    }

    /**
     * All three must hold: the stored transfer flag, a real (not fake-account) login, and a
     * license that is trial or expired.
     */
    public boolean isTranserable() {
        synchronized (prefs) {
            return (prefs.isTranserable() && isLogin() && isTrialOrExpire());
        }
    }

    public void setIsTranserable(boolean isTranserable) {
        prefs.setIsTranserable(isTranserable);
    }

    public boolean isHaveLDPPremiumService() {
        return prefs.isHaveLDPPremiumService();
    }

    public void setHaveLDPPremiumService(boolean haveLDPPremiumService) {
        prefs.setHaveLDPPremiumService(haveLDPPremiumService);
    }

    public boolean isBuyNowPageIncludePurchaseOptions() {
        return prefs.isHaveIAPInBuyPage();
    }

    public boolean isOpenHelpInWebview() {
        return prefs.isOpenHelpInWebview();
    }

    public String aviableTiLicense() {
        return prefs.availableTiLicense();
    }

    public String availableTMMSLicense() {
        return prefs.availableTMMSLicense();
    }

    /**
     * Tests the stored Ti license value, not the latest serial returned by getLatestSerial.
     */
    public boolean hasSerial() {
        return !TextUtils.isEmpty(prefs.availableTiLicense());
    }

    public boolean isDontAskFindSeatAgain() {
        return prefs.isDontAskFindSeatAgain();
    }

    public void setNoLicenseSelectPopup(boolean noSelect) {
        prefs.setNoLicenseSelectPopup(noSelect);
    }

    public boolean isNoLicenseSelectPopup() {
        return prefs.isNoLicenseSelectPopup();
    }

    public void setFinishRegister(boolean isFinishRegister) {
        prefs.setFinishRegister(isFinishRegister);
    }

    public String pid() {
        return prefs.pid();
    }

    /**
     * Matches the PID "MS27" exactly and case-sensitively. It writes a severe log line on every
     * call, and getDefaultSn and getLicenseType call it each time they run.
     */
    public boolean isCESSP() {
        boolean isCessp = "MS27".equals(prefs.pid());
        AppLog.logSevere("[AiChatbot] isCESSP = " + isCessp);
        return isCessp;
    }

    public boolean isBBY() {
        return "MS31".equals(prefs.pid());
    }

    public void updatePid(String pid) {
        prefs.setPID(pid);
    }

    /**
     * A null or empty key is ignored, so a failed fetch cannot overwrite a stored key with a
     * blank.
     */
    public void updateAuthKey(String authKey) {
        if (!TextUtils.isEmpty(authKey)) {
            prefs.setAuthKey(authKey);
        }
    }

    public boolean isEOL() {
        return prefs.isEOL();
    }

    public boolean isEOS() {
        return prefs.isEOS();
    }

    public boolean isPidAndVidFactoryMode() {
        return prefs.isPidAndVidFactoryMode();
    }

    /**
     * Clears the queued jobs first and the stored preferences second. After both are cleared, it
     * sends a "job_clear" Intent to the service. After this call isLogin4Eariler and the checks
     * built on it see whatever prefs.clearAll leaves behind.
     */
    public void clearAll() {

        jobStore.clearJobs();
        prefs.clearAll();

        Intent intent = new Intent("job_clear");
        NetworkCommunicationService.runIntentInService(AppContextHolder.context, intent);
    }

    /**
     * A registration is needed only when no GCM registration ID is stored and the device is
     * activated, either with a real or with a fake account.
     */
    public boolean isNeedToRegisterGCM() {
        boolean result = false;

        synchronized (prefs) {
            if (prefs.gcmRegistrationID().equals("") && (isLogin() || isLoginWithFakeAccount())) {
                result = true;
            }
        }

        return result;
    }

    /**
     * The same rule as isNeedToRegisterGCM, but applied to the separately stored C2DM registration
     * ID.
     */
    public boolean isNeedToRegisterC2DM() {
        synchronized (prefs) {
            return (prefs.registrationID().equals("") && (isLogin() || isLoginWithFakeAccount()));
        }
    }

    /**
     * Clearing the stored ID and setting lastCallTime to zero makes the one-minute check in
     * startRegisterToGCM pass, because the current time minus zero is far above 60000 ms. The
     * registration is therefore queued at once, even if one ran a few seconds earlier.
     */
    public void reRegisterGCM() {

        prefs.setGcmRegistrationID("");

        synchronized (lastCallTime) {
            lastCallTime = (long) 0;
            startRegisterToGCM(false);
        }
    }

    /**
     * Every job method ends here. The store is opened, older jobs for a single-job route are
     * dropped, and the new job is recorded as "status_initial" under jobID. Only after that is the
     * Intent sent, so the record exists before the service receives the Intent. When memCacheOnly
     * is true, the job is kept in memory only.
     */
    public void runJob(JobArguments arguments, String serviceRouterPoint, String jobID, boolean memCacheOnly) {

        Intent intent = new Intent(serviceRouterPoint);
        intent.putExtra("job_run", arguments);

        jobStore.sureOpen(AppContextHolder.context);

        //for simple jobs, remove other job request of its type. Avoid some repeat work.
        if (ServiceConfig.SINGLE_JOB_SET.contains(serviceRouterPoint)) {
            // Removes jobs already waiting for the same route before the new one is stored, so
            // that only the latest request of that kind stays queued.
            jobStore.filterJobs(serviceRouterPoint);
        }

        if (memCacheOnly) {
            jobStore.storeJobJustToMem(jobID, serviceRouterPoint, "status_initial", arguments);
        } else {
            jobStore.storeJob(jobID, serviceRouterPoint, "status_initial", arguments);
        }

        NetworkCommunicationService.runIntentInService(AppContextHolder.context, intent);
    }

    /**
     * Cancels whatever job is stored under the ID, not only login jobs.
     */
    public void cancelLogin(String jobID) {
        DebugLog.log("Cancel login for ", jobID, TAG);
        jobStore.cancelJob(jobID);
    }

    //----------------------------job jobs--------------------------

    public String registerWithExistDevice4SignOut() {
        // A BACKGROUND ID, so it has no suffix; the first argument is a fixed false.
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = new JobArguments();
        arguments.arguments = new Object[]{false, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.RegisterWithExistDeviceRequestForSignOut", jobID, false);

        return jobID;
    }

    public String registerSaga() {
        // Saga jobs use PUSH IDs and a fixed true first argument, and they are kept in the
        // in-memory store only.
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("registerSaga job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.SagaRegisterRequest", jobID, true);

        return jobID;
    }

    public String getSagaContacts() {
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("getSagaContacts job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.SagaGetContactsRequest", jobID, true);

        return jobID;
    }

    public String updateSagaContacts() {
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("updateSagaContacts job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.SagaUpdateContactsRequest", jobID, true);

        return jobID;
    }

    public String scanSms(String account, String smsID, String smsContent, boolean isFromSaga) {
        // Kept in memory only; the fixed false is followed by the message fields and the
        // isFromSaga flag.
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("scanSms job id is ", jobID, TAG);
        arguments.arguments = new Object[]{false, account, smsID, smsContent, isFromSaga, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.ScanSmsRequest", jobID, true);

        return jobID;
    }

    /**
     * Returns null and queues nothing when the stored platform version matches the running OS
     * release, ignoring case; for example "14" matches "14". Callers have to handle the null.
     * moduleID is read but not used.
     */
    public String startUpgradeApp(boolean userPermission, boolean isUI) {
        String result = null;
        int moduleID = AppUtils.appCode;

        final String versionInPrefs = prefs.platformVer();

        if (Build.VERSION.RELEASE.equalsIgnoreCase(versionInPrefs)) {
            return result;
        }

        // The isUI flag only changes the ID suffix: "_UI" for UI, none for BACKGROUND.
        String jobID = genJobID(isUI ? JobTrigType.UI : JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("update device info job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.UpgradeAppRequest", jobID, false);

        return jobID;
    }

    /**
     * Uses its own route, separate from the UpdateDeviceInfoRequest route used by
     * startUpdateDeviceInfo, and queues a job every time it is called.
     */
    public String startUpdateDisplayName(boolean userPermission, String deviceName) {
        String jobID = genJobID(JobTrigType.UI);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("update display name job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, deviceName, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start4displayname.UpdateDeviceInfoRequest", jobID, false);

        return jobID;
    }

    /**
     * The boolean that decides whether to jump to trial after a successful lookup takes the usual
     * first-argument position.
     */
    public String startGetActivateCodeInfo(boolean isJumpTrialAfterGetAccountFromActivateCodeSuccessRequest, String activateCode) {
        String jobID = genJobID(JobTrigType.UI);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("get activate code info job id is ", jobID, TAG);
        arguments.arguments = new Object[]{isJumpTrialAfterGetAccountFromActivateCodeSuccessRequest, activateCode, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetActivateCodeInfoRequest", jobID, false);

        return jobID;
    }

    public String startDeviceUnlock(boolean userPermission, String activateCode) {
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("device unlock job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, activateCode, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.DeviceUnlockRequest", jobID, false);

        return jobID;
    }

    /**
     * Uses the same version gate as startUpgradeApp. A null return means the stored platform
     * version already equals the running release.
     */
    public String startUpdateDeviceInfo(boolean userPermission, boolean isUI) {
        String result = null;
        int moduleID = AppUtils.appCode;

        final String versionInPrefs = prefs.platformVer();

        if (Build.VERSION.RELEASE.equalsIgnoreCase(versionInPrefs)) {
            return result;
        }

        String jobID = genJobID(isUI ? JobTrigType.UI : JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("update device info job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.UpdateDeviceInfoRequest", jobID, false);

        return jobID;
    }

    /**
     * Passes the current license status, auth key, registration flag and prefilled email to the
     * Firebase tracker in one call.
     */
    public void trackSignStatus() {
        FireBaseTracker.getInstance(AppContextHolder.context).trackSignStatus(prefs.licenseStatus(),prefs.authKey(),prefs.isFinishRegister(),prefillEmail());
    }

    public String checkPhone(ArrayList<String> phoneNumbers, String isDevelopID) {
        // The phone-number jobs all use PUSH IDs, a fixed true first argument and in-memory
        // storage.
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("checkPhone job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true, phoneNumbers, isDevelopID, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.CheckPhoneRequest", jobID, true);

        return jobID;
    }

    public String reportPhone(String phoneNumber, String category, String isDevelopID) {
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("reportPhone job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true, phoneNumber, category, isDevelopID, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.ReportPhoneRequest", jobID, true);

        return jobID;
    }

    public String downloadPhonePattern(String localVersion, String isDevelopID) {
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("downloadScamPhonePattern job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true, localVersion, isDevelopID, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetPhonePatternInfoRequest", jobID, true);

        return jobID;
    }

    public String downloadYellowBook() {
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("downloadYellowBook job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetYellowBookInfoRequest", jobID, true);

        return jobID;
    }

    /**
     * The two dark web jobs take the same arguments and differ only in their route.
     */
    public String getDarkWebMonitorResource(String emails) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("getDarkWebMonitorResource job id is ", jobID, TAG);
        arguments.arguments = new Object[]{false, emails, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.DarkWebMonitorRequest", jobID, true);

        return jobID;
    }

    public String getDarkWebMonitorCrossResource(String emails) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        // Unlike most job methods, this one builds its JobArguments directly with new.
        JobArguments arguments = new JobArguments();
        arguments.arguments = new Object[]{false, emails, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.DarkWebMonitorCrossResRequest", jobID, true);

        return jobID;
    }

    /**
     * The account and password are generated by ServiceUtil from the stored uid (and, for the
     * account, the pid). The fourth argument is a fixed true.
     */
    public String startFakeSignIn(boolean userPermission) {
        AppLog.logNoticeTagged(TAG, "startFakeSignIn");

        String jobID = genJobID(JobTrigType.UI);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("sign in without account job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, ServiceUtil.genFakeAccount(prefs.uid(), prefs.pid()), ServiceUtil.genFakePassword(prefs.uid()), true, jobID};

        runJob(arguments, "com.pelsavio.start.GetAuthKeyForDeviceTrialRequest", jobID, false);

        return jobID;
    }

    public String startGetAuthKey(boolean userPermission, String account, String password, boolean adjustACSRoute) {
        String jobID = genJobID(JobTrigType.UI);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("get Auth key job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, account, password, adjustACSRoute, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetAuthKeyRequest", jobID, false);

        return jobID;
    }

    /**
     * Shares the GenerateAccessTokenRequest route with startSetCredentialByApplicationID and
     * startQueryCredentialWithClientToken. The second argument names the follow-up request route,
     * and each of the three adds different fields after it.
     */
    public String startCreateCredential(boolean userPermission, String authKey, String credential) {
        String jobID = genJobID(JobTrigType.UI);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("Create Credential job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, "com.pelsavio.tmmssuite.start.CreateCredentialRequest", authKey, credential, true, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GenerateAccessTokenRequest", jobID, false);

        return jobID;
    }

    public String startGetAuthKeyByAccessToken() {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("get authKey by AccessToken job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true,  jobID};

        runJob(arguments, "com.pelsavio.start.GetAuthKeyByAccessTokenRequest", jobID, false);

        return jobID;
    }

    /**
     * bNotifyForError is passed through as the second argument.
     */
    public String startGetLicense(boolean userPermission, boolean bNotifyForError) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("get License job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, bNotifyForError, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetLicenseRequest", jobID, false);

        return jobID;
    }

    public String startGetVendorLicense(boolean userPermission) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("get Vendor License job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetVendorLicenseRequest", jobID, false);

        return jobID;
    }

    /**
     * Gets a PUSH ID even though it is started with a caller-supplied activate key.
     */
    public String startTransferLicenseByAK(boolean userPermission, String activateKey) {
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("Transfer License By AK job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, activateKey, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.TransferLicenseByAKRequest", jobID, false);

        return jobID;
    }

    /**
     * A null product type is sent as an empty string.
     */
    public String startExtGetTransferLicenseList(boolean userPermission, String productType) {
        String jobID = genJobID(JobTrigType.UI);
        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("ExtGetTransferLicenseList job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, convertNullStringToEmpty(productType), jobID};
        runJob(arguments, "com.pelsavio.tmmssuite.start.ExtGetTransferLicenseListRequest", jobID, false);
        return jobID;
    }

    /**
     * Each device field goes through convertNullStringToEmpty, so missing fields reach the job as
     * "" instead of null. The order of fields in the array is fixed, with jobID last.
     */
    public String startExtTransferLicense(boolean userPermission, TransferableDeviceInfo transferableDeviceInfo) {
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("extend license by AK job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, convertNullStringToEmpty(transferableDeviceInfo.UniqueID), convertNullStringToEmpty(transferableDeviceInfo.Serial), convertNullStringToEmpty(transferableDeviceInfo.LicenseGUID), convertNullStringToEmpty(transferableDeviceInfo.PID),  convertNullStringToEmpty(transferableDeviceInfo.VID), convertNullStringToEmpty(transferableDeviceInfo.TransferType), convertNullStringToEmpty(transferableDeviceInfo.SalesItemSubID),jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.ExtTransferLicenseRequest", jobID, false);

        return jobID;
    }


        //Extend AC
    public String startExtendLicenseByAK(boolean bUserPermission, String activateCode) {
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("extend license by AK job id is ", jobID, TAG);
        arguments.arguments = new Object[]{bUserPermission, activateCode, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.ExtendLicenseByACRequest", jobID, false);

        return jobID;
    }

    /**
     * The second argument names the SetCredentialByApplicationID follow-up on the shared
     * access-token route.
     */
    public String startSetCredentialByApplicationID(boolean bUserPermission, String secretId) {
        String jobID = genJobID(JobTrigType.UI);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("startSetCredentialByApplicationID job id is ", jobID, TAG);
        arguments.arguments = new Object[]{bUserPermission, "com.pelsavio.tmmssuite.start.SetCredentialByApplicationID", secretId, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GenerateAccessTokenRequest", jobID, false);

        return jobID;
    }

    public String startChangeSuperKey(boolean bUserPermission) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("change superKey job id is ", jobID, TAG);
        arguments.arguments = new Object[]{bUserPermission, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.ChangeSuperKeyRequest", jobID, false);

        return jobID;

    }

    /**
     * Shares the GetClientAuthenticationRequest route with startRetriveSuperKey,
     * startRegisterWithNewAccount and getVersionControlInfo. Only the argument arrays differ: here
     * it is the permission flag, the account and the ID.
     */
    public String startCheckAccountExists(boolean userPermission, String account) {
        String jobID = genJobID(JobTrigType.UI);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("Check account exists job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, account, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetClientAuthenticationRequest", jobID, false);

        return jobID;
    }

    /**
     * The same route as startCheckAccountExists, but with only the permission flag and the ID.
     */
    public String startRetriveSuperKey(boolean userPermission) {
        String jobID = genJobID(JobTrigType.UI);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("retrive super key job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetClientAuthenticationRequest", jobID, false);

        return jobID;
    }

    // Calls within a minute of the previous one are skipped
    public String startRegisterToGCM(boolean userPermission) {
        // Math.abs also skips a call when the clock has been set back by less than a minute; for
        // example, a difference of -30000 ms becomes 30000 and is skipped. A skipped call returns
        // "" and queues nothing.
        synchronized (lastCallTime) {
            if (Math.abs(System.currentTimeMillis() - lastCallTime) <= 60000L) {
                return "";
            }

            lastCallTime = System.currentTimeMillis();
        }

        // Runs before the sender ID is read from preferences.
        ServiceConfig.initString(AppContextHolder.context);
        String senderID = prefs.senderID();

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("registerToGCM to ", senderID, TAG);
        // A fixed ID instead of a generated one, so every registration job is stored under the
        // same key. The second argument is the inverse of userPermission, and the third is a fixed
        // true.
        String jobID = "registration_id_job_UI";
        arguments.arguments = new Object[]{userPermission, (!userPermission), true, senderID, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.C2DMRegistrationJob", jobID, false);

        return jobID;
    }

    /**
     * Called in the background; service2BeRegistered is passed through as the second argument.
     */
    public String startRegisterWithExistAccount(boolean userPermission, boolean service2BeRegistered) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("register with exist account job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, service2BeRegistered, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.RegisterWithExistAccountRequest", jobID, false);

        return jobID;
    }

    /**
     * Both flags are passed through in order, after userPermission.
     */
    public String startRegisterWithExistLicense(boolean userPermission, boolean isGCMKey, boolean useAuthKey) {
        String jobID = genJobID(JobTrigType.PUSH);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("register with exist license job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, isGCMKey, useAuthKey, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.RegisterWithExistLicenseRequest", jobID, false);

        return jobID;
    }

    /**
     * Shares the GetClientAuthenticationRequest route and sends nine values: the permission flag,
     * the account details, the subscribe flag, and the ID.
     */
    public String startRegisterWithNewAccount(boolean userPermission, String account, String password, String firstName,
                                              String lastName, String country, String language, String subscribeNews) {
        String jobID = genJobID(JobTrigType.UI);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("Register new account job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, account, password, firstName, lastName, country, language, subscribeNews, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetClientAuthenticationRequest", jobID, false);

        return jobID;
    }

    /**
     * The image path and the device details are passed to the job as given, and the target address
     * comes last before the ID.
     */
    public String startSendEmailOfSnoopCamera(boolean userPermission, String snoopImagePath, String gpsInfo, String nearWifi, String locks, String deviceInfo, String toEmail) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("get Secret Snap job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, snoopImagePath, gpsInfo, nearWifi, locks, deviceInfo, toEmail, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.SendEmailOfSnoopCameraRequest", jobID, false);

        return jobID;
    }

    public String startUpdateLocation(boolean userPermission, String recordId, String gpsInfo, String locks, String deviceInfo, String nearWifi, String historyWifi, String AmITrustedDevice, String gpsType) {
        // A non-empty recordId makes a PUSH ID ("xxxxxx_PUSH"); otherwise the ID is BACKGROUND and
        // has no suffix.
        String jobID = genJobID((!TextUtils.isEmpty(recordId)) ? JobTrigType.PUSH : JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("update location job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, recordId, gpsInfo, locks, deviceInfo, nearWifi, historyWifi, AmITrustedDevice, gpsType, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.UpdateLocationRequest", jobID, false);

        return jobID;
    }

    /**
     * The fourth argument is a fixed true, as in startFakeSignIn; adjustACSRoute comes third.
     */
    public String startLoginByCrendential(boolean userPermission, String credential, boolean adjustACSRoute) {
        String jobID = genJobID(JobTrigType.UI);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("start Login By Crendential job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, credential, adjustACSRoute, true, jobID};

        runJob(arguments, "com.pelsavio.start.GetAuthKeyByCredentialRequest", jobID, false);

        return jobID;
    }

    /**
     * The DRS token job has a fixed true first argument and is stored persistently, not in memory
     * only.
     */
    public String startDRSGetToken() {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("startDRSGetToken job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.DRSTokenRequest", jobID, false);

        return jobID;
    }

    public String startDRSReport(String authKey, String accountId) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("startDRSReport job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true, authKey, accountId, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.DRSReportRequest", jobID, false);

        return jobID;
    }

    /**
     * Unlike the other token jobs, this one has a fixed false first argument and is kept only in
     * memory.
     */
    public String startGetFmaToken() {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("startGetFmaToken job id is ", jobID, TAG);
        arguments.arguments = new Object[]{false, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetFmaAccessTokenRequest", jobID, true);

        return jobID;
    }

    public String startPUMReport(String report) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("startPUMReport job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true, report, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.PUMReportRequest", jobID, false);

        return jobID;
    }

    /**
     * Another user of the shared access-token route: packageName comes after the follow-up route
     * name, then a fixed true, then the client token.
     */
    public String startQueryCredentialWithClientToken(String clientToken, String packageName) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("feature set control job id is ", jobID, TAG);
        arguments.arguments = new Object[]{false, "com.pelsavio.tmmssuite.start.QueryCredentialWithClientToken", packageName, true, clientToken, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GenerateAccessTokenRequest", jobID, false);

        return jobID;
    }

    public String startGetProductInfoList(boolean userPermission) {
        String jobID = genJobID(JobTrigType.UI);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("get product info list job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetProductInfoListRequest", jobID, false);

        return jobID;
    }

    /**
     * For PID "MS27", compared case-insensitively, nothing is stored or queued, but the generated
     * ID is still returned, so the return value does not show whether a job exists. Otherwise the
     * plan ID is saved as the SKU before the job is queued. A plan ID containing "gk" selects the
     * GK subscription route.
     */
    public String startSetLicense(boolean userPermission, String authKey, String licenseStatus, int expireDate, String autoRenew, String subscriptionPlanID, String recurAuthToken) {
        String jobID = genJobID(JobTrigType.PUSH);

        if(!"MS27".equalsIgnoreCase(pid())){

            JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("set license job id is ", jobID, TAG);
            arguments.arguments = new Object[]{userPermission, authKey, licenseStatus, expireDate, autoRenew, subscriptionPlanID, recurAuthToken, jobID};
            prefs.setSku(subscriptionPlanID);
            runJob(arguments, subscriptionPlanID.contains("gk")?"com.pelsavio.tmmssuite.start.GKIAPSubscriptionRequest":"com.pelsavio.tmmssuite.start.SetLicenseRequest", jobID, false);
        }

        return jobID;
    }

    /**
     * Kept in memory only, with forceCheck passed just before the ID.
     */
    public String getVersionControlInfo(String productId, String versionName, String language, String platform, String region, boolean forceCheck) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("getVersionControlInfo job id is ", jobID, TAG);
        arguments.arguments = new Object[]{false, productId, versionName, language, platform, region, forceCheck, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.GetClientAuthenticationRequest", jobID, true);

        return jobID;
    }

    public String startTelemetryReport(Integer tsBatteryTime) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("startTelemetryReport job id is ", jobID, TAG);
        arguments.arguments = new Object[]{false, tsBatteryTime, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.TelemetryCollectionRequest", jobID, true);

        return jobID;
    }

    public String startTrackingInstall() {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("startTrackingInstall job id is ", jobID, TAG);
        arguments.arguments = new Object[]{false, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.TrackingInstallRequest", jobID, true);

        return jobID;
    }

    /**
     * Returns "" and queues nothing when AppUtils reports the feature as disabled.
     */
    public String startTelemetryFeatureLog() {
        if (AppUtils.isFeatureEnabled(AppContextHolder.context)) {
            String jobID = genJobID(JobTrigType.BACKGROUND);

            JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("startTelemetryFeatureLog job id is ", jobID, TAG);
            arguments.arguments = new Object[]{false, jobID};

            runJob(arguments, "com.pelsavio.tmmssuite.start.TelemetryFeatureLogRequest", jobID, true);

            return jobID;
        } else {
            return "";
        }
    }

    public String startPmacFeedback(String feedback) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("pmac feedback job id is ", jobID, TAG);
        arguments.arguments = new Object[]{true, feedback, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.PmacFeedback", jobID, false);

        return jobID;
    }

    /**
     * The result list is stored in the array as given, so it has to be Serializable when the extra
     * is parceled.
     */
    public String reportSms(String account, String smsData, List<String> result) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("reportSms job id is ", jobID, TAG);
        arguments.arguments = new Object[]{false, account, smsData, result, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.ReportSmsRequest", jobID, true);

        return jobID;
    }

    public String startSyncPasword(boolean userPermission) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("active sync password job id is ", jobID, TAG);
        arguments.arguments = new Object[]{userPermission, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.SyncPasswordRequest", jobID, false);

        return jobID;
    }

    /**
     * Deletes a saved sign-in credential of the account site (the SSO list's non-OIDC entries):
     * the account server's route, whose request the app does not have, so it is answered as
     * refused and the credential stays on the server.
     */
    public String startDeleteAccountCredentials(String credentialId) {
        String jobID = genJobID(JobTrigType.BACKGROUND);

        JobArguments arguments = com.google.android.gms.internal.measurement.a_2.j("delete account credentials job id is ", jobID, TAG);
        arguments.arguments = new Object[]{false, credentialId, jobID};

        runJob(arguments, "com.pelsavio.tmmssuite.start.DeleteAccountCredentialsRequest", jobID, false);

        return jobID;
    }

    public String startQueryAccountInfo(String authKey) {
        // The ID is created before the branch, so the caller gets one in both cases.
        String jobID = genJobID(JobTrigType.BACKGROUND);
        if (ABTest.useAccountServiceAPI()) {
            AppLog.logNoticeTagged("SsoLogin", "use account service api = " + ABTest.useAccountServiceAPI());
            JobArguments arguments = new JobArguments();
            arguments.arguments = new Object[]{false, authKey, jobID};
            runJob(arguments, "com.pelsavio.tmmssuite.start.QueryAccountInfo", jobID, false);
        } else {
            // Without the account service API, report an error broadcast after a short delay
            Thread thread = new Thread(() -> delayedQueryAccountInfoError(jobID));
            thread.start();
        }
        return jobID;
    }
}
