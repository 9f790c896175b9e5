/*
 * Keeps the app's persisted settings in one MMKV store and exposes each value through a getter and
 * setter pair built on four private helpers. Absent strings read as "" and absent flags as false,
 * and a null string is written as "", so these getters never return null. The licence values are
 * read and written as one group through NetworkJobManager.LicenseInformation. The two account-id
 * getters ask AppAuthUtils instead of the store. clearAll wipes the store but puts back the
 * install id and the EULA answer, so both survive a sign-out.
 */
package com.pelsavio.tmmssuite.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.Locale;
import java.util.UUID;

import app.auth.AppAuthUtils;

/**
 * The device's account and licence record, as the licence server last gave it, plus the sign-in
 * and referrer values around it. One store for the process ("tmms_preference").
 */
public class PreferenceHelper {
    /**
     * The single helper handed out by getInstance; it holds no values of its own, since every
     * value lives in the static MMKV store.
     */
    private static PreferenceHelper instance;
    /**
     * Opened on first use by getMmkv and shared by every accessor; MMKV itself must already be
     * initialised when that first call comes.
     */
    private static MMKV mmkv;

    private PreferenceHelper() {
    }

    /**
     * The context argument is not used. The class lock makes racing first callers still share one
     * instance.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    /**
     * Every getter and setter goes through here, so the store is opened once and then reused for
     * the life of the process.
     */
    public static synchronized MMKV getMmkv() {
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID("tmms_preference");
        }
        return mmkv;
    }

    /**
     * A missing key reads as "", so callers test with TextUtils.isEmpty rather than for null.
     */
    private static String str(String key) {
        return getMmkv().decodeString(key, "");
    }

    private static void put(String key, String value) {
        // Null is stored as "", so a value cleared with null reads the same as one never set.
        getMmkv().encode(key, value == null ? "" : value);
    }

    private static boolean bool(String key) {
        // A missing flag reads as false; isHaveIAPInBuyPage reads its own key with a default of
        // true instead.
        return getMmkv().decodeBool(key, false);
    }

    private static void put(String key, boolean value) {
        getMmkv().encode(key, value);
    }

    // ---- device ----

    /** An id made once per install and sent as the device's UniqueID. */
    public synchronized String uid() {
        // Synchronized so two first callers cannot each make and store a different id. A stored id
        // is returned unchanged for as long as the store keeps it.
        String uid = str("uid");
        if (TextUtils.isEmpty(uid)) {
            // A random UUID with its four dashes removed, so the id is 32 hex characters.
            uid = UUID.randomUUID().toString().replace("-", "");
            put("uid", uid);
        }
        return uid;
    }

    public String locale() {
        // Read from the JVM default on every call, never stored; Locale.toString gives forms such
        // as "ja_JP".
        return Locale.getDefault().toString();
    }

    public String model() {
        return Build.MODEL;
    }

    public String platformVer() {
        return str("platform_ver");
    }

    public void setPlatformVer(String value) {
        put("platform_ver", value);
    }

    public String displayName() {
        return str("display_name");
    }

    public void setDisplayName(String value) {
        put("display_name", value);
    }

    // ---- account ----

    public String account() {
        return str("account");
    }

    public void setAccount(String value) {
        put("account", value);
    }

    public String hashedAccount() {
        return str("hashed_account");
    }

    public void setHashedAccount(String value) {
        put("hashed_account", value);
    }

    public String hashedPassword() {
        return str("hashed_password");
    }

    public void setHashedPassword(String value) {
        put("hashed_password", value);
    }

    public String authKey() {
        return str("auth_key");
    }

    public void setAuthKey(String value) {
        put("auth_key", value);
    }

    public String credential() {
        return str("credential");
    }

    public void setCredential(String value) {
        put("credential", value);
    }

    public String superKey() {
        return str("super_key");
    }

    public void setSuperKey(String value) {
        put("super_key", value);
    }

    public String preEmail() {
        return str("pre_email");
    }

    public void setPreEmail(String value) {
        put("pre_email", value);
    }

    public boolean hasPreEmail() {
        // True only for a non-empty stored value; a pre e-mail set to null or "" counts as none.
        return !TextUtils.isEmpty(preEmail());
    }

    /** The e-mail that the carrier's member service gave for this phone ("" when none). */
    public String getMbrEmail() {
        return str("mbr_email");
    }

    public boolean isFinishRegister() {
        return bool("finish_register");
    }

    public void setFinishRegister(boolean value) {
        put("finish_register", value);
    }

    public boolean isSetupAccountCompleted() {
        return bool("setup_account_completed");
    }

    public void setupAccountCompeted(boolean value) {
        // Writes the same key that isSetupAccountCompleted reads.
        put("setup_account_completed", value);
    }

    /** The consumer account ID of the signed-in account's token ("" when signed out). */
    public String consumerAccountId() {
        return AppAuthUtils.getAccountId();
    }

    /** The stored token's "accountID.signature" key, or "" when there is none. */
    public String oriConsumerAccountId() {
        // A null key and any exception while reading the stored token both give "", so callers
        // need only an emptiness check.
        try {
            String key = AppAuthUtils.getStoredAccountKey();
            return key == null ? "" : key;
        } catch (Exception e) {
            return "";
        }
    }

    // ---- licence ----

    public NetworkJobManager.LicenseInformation licenseStatus() {
        // Rebuilt from six separate keys on each call; the five strings go to the constructor as
        // licence status, biz type, expire date, auto-renew and IAP order id. With nothing stored,
        // each string is "" and isNeedFurtherSign is false.
        NetworkJobManager.LicenseInformation info = new NetworkJobManager.LicenseInformation(
                str("license_status"), str("biz_type"), str("expire_date"), str("auto_renew"), str("iap_order_id"));
        info.isNeedFurtherSign = bool("need_further_sign");
        return info;
    }

    public void setLicenseStatus(NetworkJobManager.LicenseInformation info) {
        // Writes the six keys that licenseStatus reads, one encode each; info must not be null,
        // while its null strings are stored as "".
        put("license_status", info.licenseStatus);
        put("biz_type", info.bizType);
        put("expire_date", info.expireDate);
        put("auto_renew", info.autoRenew);
        put("iap_order_id", info.iapOrderID);
        put("need_further_sign", info.isNeedFurtherSign);
    }

    public String pid() {
        return str("pid");
    }

    public void setPID(String value) {
        put("pid", value);
    }

    public String vid() {
        return str("vid");
    }

    public void setVID(String value) {
        put("vid", value);
    }

    public String latestAK() {
        return str("latest_ak");
    }

    public void setLatestAK(String value) {
        put("latest_ak", value);
    }

    public String latestSerial() {
        return str("latest_serial");
    }

    public void setLatestSerial(String value) {
        put("latest_serial", value);
    }

    public String availableTMMSLicense() {
        return str("available_tmms_license");
    }

    public void setAvailableTMMSLicense(String value) {
        put("available_tmms_license", value);
    }

    public String availableTiLicense() {
        return str("available_ti_license");
    }

    public void setAvailableTiLicense(String value) {
        put("available_ti_license", value);
    }

    public String getSku() {
        return str("sku");
    }

    public void setSku(String value) {
        put("sku", value);
    }

    public String subscriptionPlanID() {
        return str("subscription_plan_id");
    }

    public void setSubscriptionPlanID(String value) {
        put("subscription_plan_id", value);
    }

    public String inAppPurchase() {
        return str("in_app_purchase");
    }

    public void setInAppPurchase(String value) {
        put("in_app_purchase", value);
    }

    public String gracePeriodEndDate() {
        return str("grace_period_end_date");
    }

    public void setGracePeriodEndDate(String value) {
        put("grace_period_end_date", value);
    }

    public String activateCodeType() {
        return str("activate_code_type");
    }

    public void setActivateCodeType(String value) {
        put("activate_code_type", value);
    }

    public boolean isTranserable() {
        return bool("is_transferable");
    }

    public void setIsTranserable(boolean value) {
        put("is_transferable", value);
    }

    public boolean isHaveLDPPremiumService() {
        return bool("have_ldp_premium_service");
    }

    public void setHaveLDPPremiumService(boolean value) {
        put("have_ldp_premium_service", value);
    }

    public boolean isHaveIAPInBuyPage() {
        // The one flag here whose default is true: a store where this key was never written
        // reports that the buy page has IAP.
        return getMmkv().decodeBool("have_iap_in_buy_page", true);
    }

    public boolean isOpenHelpInWebview() {
        return bool("open_help_in_webview");
    }

    public boolean isEOL() {
        return bool("eol");
    }

    public void setEOL(boolean value) {
        put("eol", value);
    }

    public boolean isEOS() {
        return bool("eos");
    }

    public void setEOS(boolean value) {
        put("eos", value);
    }

    public boolean isPidAndVidFactoryMode() {
        // True only when both PID and VID are empty, as on a fresh store or after clearAll; either
        // value being non-empty makes it false.
        return TextUtils.isEmpty(pid()) && TextUtils.isEmpty(vid());
    }

    public boolean isTelstra() {
        return bool("is_telstra");
    }

    public void setIsTelstra(boolean value) {
        put("is_telstra", value);
    }

    public boolean isLegalShield() {
        return bool("is_legal_shield");
    }

    public void setIsLegalShield(boolean value) {
        put("is_legal_shield", value);
    }

    public String getChannel() {
        return str("channel");
    }

    public void setChannel(String value) {
        put("channel", value);
    }

    /** The IAP notification types of the last licence answer, as JSON. */
    public String getIapNotificationTypes() {
        return str("iap_notification_types");
    }

    public void setIAPNotificationTypes(String value) {
        put("iap_notification_types", value);
    }

    public int getFetchLicenseIntervalForPaymentFailure() {
        // 0 when never written.
        return getMmkv().decodeInt("fetch_license_interval_payment_failure", 0);
    }

    public void setFetchLicenseIntervalForPaymentFailure(int value) {
        getMmkv().encode("fetch_license_interval_payment_failure", value);
    }

    public boolean isDontAskFindSeatAgain() {
        return bool("dont_ask_find_seat_again");
    }

    public void setDontAskFindSeatAgain(boolean value) {
        put("dont_ask_find_seat_again", value);
    }

    public boolean isNoLicenseSelectPopup() {
        return bool("no_license_select_popup");
    }

    public void setNoLicenseSelectPopup(boolean value) {
        put("no_license_select_popup", value);
    }

    public boolean meetNoRegInfoError() {
        return bool("meet_no_reg_info_error");
    }

    public void setMeetNoRegInfoError(boolean value) {
        put("meet_no_reg_info_error", value);
    }

    public boolean getNeedSyncKey() {
        return bool("need_sync_key");
    }

    public void setNeedSyncKey(boolean value) {
        put("need_sync_key", value);
    }

    // ---- push, popups, remote locate ----

    public String senderID() {
        return str("sender_id");
    }

    public String registrationID() {
        return str("registration_id");
    }

    public String gcmRegistrationID() {
        return str("gcm_registration_id");
    }

    public void setGcmRegistrationID(String value) {
        put("gcm_registration_id", value);
    }

    public String lastPopupName() {
        return str("last_popup_name");
    }

    public void setLastPopupName(String value) {
        put("last_popup_name", value);
    }

    public String lastPopupDate() {
        return str("last_popup_date");
    }

    public void setLastPopupDate(String value) {
        put("last_popup_date", value);
    }

    public long lastRemoteLocateTime() {
        // 0L when never written.
        return getMmkv().decodeLong("last_remote_locate_time", 0L);
    }

    public void setLastRemoteLocateTime(long value) {
        getMmkv().encode("last_remote_locate_time", value);
    }

    public boolean isAppStopUnsupportedPopShown() {
        return bool("app_stop_unsupported_pop_shown");
    }

    public void setAppStopUnsupportedPopShown(boolean value) {
        put("app_stop_unsupported_pop_shown", value);
    }

    public void setRequestFrequencyLimitEnabled(boolean value) {
        put("request_frequency_limit_enabled", value);
    }

    public boolean isRequestFrequencyLimitEnabled() {
        return bool("request_frequency_limit_enabled");
    }

    // ---- EULA ----

    public boolean getEulaAccepted() {
        return bool("eula_accepted");
    }

    public void setEulaAccepted(boolean value) {
        put("eula_accepted", value);
    }

    // ---- referrer and SafetyNet sign-in ----

    public String getCAIDByReferrer() {
        return str("caid_by_referrer");
    }

    public void setCAIDByReferrer(String value) {
        put("caid_by_referrer", value);
    }

    public String getAccessTokenByReferrer() {
        return str("access_token_by_referrer");
    }

    public void setAccessTokenByReferrer(String value) {
        put("access_token_by_referrer", value);
    }

    public String getSafetynetAccessTokenByReferrer() {
        return str("safetynet_access_token_by_referrer");
    }

    public void setSafetynetAccessTokenByReferrer(String value) {
        put("safetynet_access_token_by_referrer", value);
    }

    public String getConsumerAccountIdByReferrer() {
        return str("consumer_account_id_by_referrer");
    }

    public void setConsumerAccountIdByReferrer(String value) {
        put("consumer_account_id_by_referrer", value);
    }

    public boolean getShouldLeaveSafetynet() {
        return bool("should_leave_safetynet");
    }

    public void setShouldLeaveSafetynet(boolean value) {
        put("should_leave_safetynet", value);
    }

    /** True while a SafetyNet referrer token waits to sign the user in. */
    public boolean getShouldSafetynetAutoSignIn() {
        // Needs a non-empty referrer token and the leave flag still false; setting
        // should_leave_safetynet to true turns auto sign-in off without deleting the token.
        return !TextUtils.isEmpty(getSafetynetAccessTokenByReferrer()) && !getShouldLeaveSafetynet();
    }

    public void setSafetynetId(String value) {
        put("safetynet_id", value);
    }

    public void setSafetynetLicense(String value) {
        put("safetynet_license", value);
    }

    /** Forgets the account, licence and sign-in values; the device's own id and EULA stay. */
    public void clearAll() {
        // Both values are read before the wipe. If no id was stored, uid() makes one first, so the
        // id written back is never empty.
        String uid = uid();
        boolean eula = getEulaAccepted();
        // Removes every key in this store, including keys written outside these setters, before
        // the two values are restored.
        getMmkv().clearAll();
        put("uid", uid);
        setEulaAccepted(eula);
    }
}
