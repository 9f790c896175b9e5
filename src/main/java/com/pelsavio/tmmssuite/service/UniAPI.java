package com.pelsavio.tmmssuite.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * A POST job to the licence server's "uni" API, with the getters of what it sends and the
 * setters of what it receives. fromLogin tells a request made while signing in from one made for
 * the signed-in device; both read and write the device's one account record (PreferenceHelper).
 */
public abstract class UniAPI extends HTTPPostJob {
    public static final String PROJECT_CODE = "TMMSJP";

    public UniAPI(Boolean isRetry, Boolean needMore, Boolean isASynchronAt, String startJobIntentAction,
                  String success, String error, String jobURL, String jobID) {
        super(isRetry, needMore, isASynchronAt, startJobIntentAction, success, error, jobURL, jobID);
    }

    protected PreferenceHelper prefs() {
        return serviceDelegate.prefHelper;
    }

    public String getAuthKey(boolean fromLogin) {
        return prefs().authKey();
    }

    public String getAccountId(boolean fromLogin) {
        return prefs().hashedAccount();
    }

    public String getPid(boolean fromLogin) {
        return prefs().pid();
    }

    public String getVid(boolean fromLogin) {
        return prefs().vid();
    }

    /** The device's first Google account, which pays for in-app purchases ("" when none). */
    public String getGoogleAccount() {
        Context context = serviceDelegate.getApplicationContext();
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getProjectCode() {
        return PROJECT_CODE;
    }

    public void storeLicenseInfo(boolean fromLogin, NetworkJobManager.LicenseInformation info) {
        prefs().setLicenseStatus(info);
    }

    public void storeIsTransferable(boolean fromLogin, boolean transferable) {
        prefs().setIsTranserable(transferable);
    }

    public void storeInAppPurchase(boolean fromLogin, String value) {
        prefs().setInAppPurchase(value);
    }

    /** A new auth key replaces the stored one; an empty one keeps it. */
    public void updateAuthKey(boolean fromLogin, String authKey) {
        if (authKey != null && !authKey.isEmpty()) {
            prefs().setAuthKey(authKey);
        }
    }

    public void storeSerial(boolean fromLogin, String tmmsLicense, String tiLicense) {
        prefs().setAvailableTMMSLicense(tmmsLicense);
        prefs().setAvailableTiLicense(tiLicense);
    }

    public void storeAccount(boolean fromLogin, String account) {
        prefs().setAccount(account);
    }

    public void storeLastAk(boolean fromLogin, String ak) {
        prefs().setLatestAK(ak);
    }

    public void storeLastSerial(boolean fromLogin, String serial) {
        prefs().setLatestSerial(serial);
    }

    /** An empty PID or VID keeps the stored one. */
    public void storePid(boolean fromLogin, String pid) {
        if (pid != null && !pid.isEmpty()) {
            prefs().setPID(pid);
        }
    }

    public void storeVid(boolean fromLogin, String vid) {
        if (vid != null && !vid.isEmpty()) {
            prefs().setVID(vid);
        }
    }

    public void storeGracePeriodEndDate(boolean fromLogin, String date) {
        prefs().setGracePeriodEndDate(date);
    }

    public void storeIsHaveLDPPremiumService(boolean fromLogin, boolean value) {
        prefs().setHaveLDPPremiumService(value);
    }

    public void storeSubscriptionPlanID(boolean fromLogin, String planId) {
        prefs().setSubscriptionPlanID(planId);
    }

    public void storeActivateCodeType(boolean fromLogin, String type) {
        prefs().setActivateCodeType(type);
    }

    public void storeDisplayName(boolean fromLogin, String name) {
        prefs().setDisplayName(name);
    }

    public void storeIsFinishRegister(boolean fromLogin, boolean finished) {
        prefs().setFinishRegister(finished);
    }

    public void storeSuperKey(boolean fromLogin, String superKey) {
        prefs().setSuperKey(superKey);
    }
}
