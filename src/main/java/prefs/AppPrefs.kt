/*
 * Offers named getters and setters over one MMKV store, the general one, while the EULA, channel,
 * password and account calls go to PreferenceHelper instead. Every field names the same instance.
 * Many getters are aliases that call one underlying getter, so changing a key or default in that
 * getter changes all its aliases too. Each getter supplies its own default when the key is unset.
 * The store opens when this object is first used, so MMKV must already be initialized by then, and
 * !! turns a null store into an exception at that moment.
 */
package prefs

import app.AppContextHolder
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.tencent.mmkv.MMKV

/**
 * The app's general settings, in the "share_preference" store (which took over the old shared
 * preferences of that name). All the field names below are the same store.
 */
object AppPrefs {

    /**
     * This is the one instance all the fields below point at, so a write through any of them is
     * seen through all.
     */
    @JvmField
    val mmkv: MMKV = MMKV.mmkvWithID("share_preference")!!

    @JvmField
    val store: MMKV = mmkv

    @JvmField
    val editor: MMKV = mmkv

    @JvmField
    val prefs: MMKV = mmkv

    @JvmField
    val kv: MMKV = mmkv

    @JvmField
    val preferences: MMKV = mmkv

    @JvmField
    val storage: MMKV = mmkv

    @JvmField
    val currentEditor: MMKV = mmkv

    /**
     * Fetched on each call from the held application context, so the EULA, channel, password and
     * account calls depend on that context having been set.
     */
    private fun helper(): PreferenceHelper = PreferenceHelper.getInstance(AppContextHolder.context)

    /** The store can be read: the Application has started. */
    @JvmStatic
    fun isReady(): Boolean = AppContextHolder.getContext() != null

    // ---- first launch, EULA and onboarding ----

    @JvmStatic
    fun isEulaAccepted(): Boolean = helper().getEulaAccepted()

    /** True until the main screen has been opened once (it clears "is_first_launch"). */
    @JvmStatic
    fun isFirstLaunch(): Boolean = mmkv.getBoolean("is_first_launch", true)

    /** Onboarding is over once the main screen has been opened. */
    @JvmStatic
    fun isOnboardingDone(): Boolean = !isFirstLaunch()

    /** The step of the first-use tip: 0 none, 1 to 3 shown, 4 finished. */
    @JvmStatic
    fun getFirstTipStep(): Int = mmkv.getInt("first_tip_step", 0)

    /**
     * Any step value is stored as given; getFirstTipStep reads 0 until the first call.
     */
    @JvmStatic
    fun setFirstTipStep(step: Int) {
        mmkv.putInt("first_tip_step", step)
    }

    /**
     * Sets step 4 and clears the delayed-tip flag together, so both read as done after this call.
     */
    @JvmStatic
    fun finishFirstTip() {
        setFirstTipStep(4)
        mmkv.putBoolean("is_delayed_first_tip", false)
    }

    @JvmStatic
    fun markFirstTipClosed() {
        mmkv.putBoolean("is_first_tip_closed", true)
    }

    /** The feature-demo guide (SelleRel) was opened from the first tip. */
    @JvmStatic
    fun onSelleRelClicked() {
        mmkv.putBoolean("is_selle_rel_clicked", true)
    }

    /**
     * Reads the flag that onSelleRelClicked sets; it stays false until that call.
     */
    @JvmStatic
    fun isFeatureDemoDisabled(): Boolean = mmkv.getBoolean("is_selle_rel_clicked", false)

    // ---- install source ----

    /** The install referrer's utm_source, "" when there was none. */
    @JvmStatic
    fun getUtm(): String = mmkv.getString("utm_source", "") ?: ""

    /**
     * getUtmSource, getInstallChannel, getPartnerChannel and getRegion all return the same
     * utm_source value as getUtm.
     */
    @JvmStatic
    fun getUtmSource(): String = getUtm()

    @JvmStatic
    fun getInstallChannel(): String = getUtm()

    @JvmStatic
    fun getPartnerChannel(): String = getUtm()

    @JvmStatic
    fun getRegion(): String = getUtm()

    /** The sales channel of the licence. */
    @JvmStatic
    fun getChannel(): String? = helper().getChannel()

    /** How the user signed in last ("AK", "SSO", ...). */
    @JvmStatic
    fun getLoginType(): String? = mmkv.getString("login_type", null)

    // ---- account ----

    @JvmStatic
    fun saveHashedPassword(hashedPassword: String?) {
        // Writes through PreferenceHelper, not this store; setHashedPassword is an alias.
        helper().setHashedPassword(hashedPassword)
    }

    @JvmStatic
    fun setHashedPassword(hashedPassword: String?) = saveHashedPassword(hashedPassword)

    @JvmStatic
    fun onAccountCreated() {
        mmkv.putBoolean("is_account_created", true)
    }

    /**
     * True only for a non-empty account id; null and "" both count as not a consumer account.
     */
    @JvmStatic
    fun isConsumerAccount(): Boolean = !helper().consumerAccountId().isNullOrEmpty()

    @JvmStatic
    fun setSsoList(ssoList: String?) {
        mmkv.putString("sso_list", ssoList)
    }

    @JvmStatic
    fun setCredentials(hasCredentials: Boolean) {
        mmkv.putBoolean("has_sso_credentials", hasCredentials)
    }

    /** Reloads the store after another process wrote it. */
    @JvmStatic
    fun update() {
        mmkv.sync()
    }

    /** The user id may go to analytics once the user agreed to help improve the app. */
    @JvmStatic
    fun canSetUserId(): Boolean = isHelpImproveEnabled()

    /** The web-guard uid, hashed from the GUID, once it has been cached. */
    @JvmStatic
    fun getCachedUid(): String? = mmkv.getString("app_uid", null)

    /**
     * An empty value and an unset key both read as no uid; isUidStored makes the same check.
     */
    @JvmStatic
    fun hasCachedUid(): Boolean = !getCachedUid().isNullOrEmpty()

    @JvmStatic
    fun isUidStored(): Boolean = hasCachedUid()

    // ---- settings ----

    @JvmStatic
    fun isHelpImproveEnabled(): Boolean = mmkv.getBoolean("help_improve_tmms", false)

    /** The help-improve question was answered (it is asked twice at most). */
    @JvmStatic
    fun isHelpImproveDone(): Boolean = mmkv.getInt("help_improve_poped_times", 0) >= 2

    /** The status-bar icon (the ongoing notification). */
    @JvmStatic
    fun isTballEnabled(): Boolean = mmkv.getBoolean("show_tball", true)

    /**
     * isIconEnabled, isOngoingNotificationEnabled, notificationStyle and getNotificationContent
     * all return isTballEnabled, which reads true until its key is set.
     */
    @JvmStatic
    fun isIconEnabled(): Boolean = isTballEnabled()

    @JvmStatic
    fun isOngoingNotificationEnabled(): Boolean = isTballEnabled()

    @JvmStatic
    fun notificationStyle(): Boolean = isTballEnabled()

    @JvmStatic
    fun getNotificationContent(): Boolean = isTballEnabled()

    /**
     * Only a stored 1 counts. The default 0, or any other value, reads false.
     */
    @JvmStatic
    fun isNeverShowRate(): Boolean = mmkv.getInt("rate_show_status", 0) == 1

    @JvmStatic
    fun shouldSkipReviewPrompt(): Boolean = isNeverShowRate()

    @JvmStatic
    fun isLaunchRecorded(): Boolean = mmkv.getBoolean("is_evrivo_review_requested", false)

    /**
     * Off until it is set; isFingerprintEnabled and isFingerprintUnlockEnabled are aliases of it.
     */
    @JvmStatic
    fun fingerprintStatus(): Boolean = mmkv.getBoolean("use_fingerprint_for_unlock", false)

    @JvmStatic
    fun isFingerprintEnabled(): Boolean = fingerprintStatus()

    @JvmStatic
    fun isFingerprintUnlockEnabled(): Boolean = fingerprintStatus()

    /** The permission tutorial was gone through. */
    @JvmStatic
    fun setTutorialDone(done: Boolean) {
        mmkv.putBoolean("is_permission_tutorial_done", done)
    }

    /** The fingerprint tutorial of the app lock was shown. */
    @JvmStatic
    fun shouldSkipTutorial(): Boolean = mmkv.getBoolean("is_fingerprint_tutorial_shown", false)

    /**
     * These icon and scan switches read true until their key is set, while secret_snap below reads
     * false.
     */
    @JvmStatic
    fun isLauncherIconShowFlagEnable(): Boolean = mmkv.getBoolean("launcher_icon_show", true)

    @JvmStatic
    fun isPreInstallEnabled(): Boolean = mmkv.getBoolean("pre_install_scan", true)

    @JvmStatic
    fun isScanInstalledAp(): Boolean = mmkv.getBoolean("scan_installed_apps", true)

    @JvmStatic
    fun isSecretSnapEnabled(): Boolean = mmkv.getBoolean("secret_snap", false)

    @JvmStatic
    fun isAccessibilityFeatureEnabled(): Boolean = mmkv.getBoolean("accessibility_feature", true)

    @JvmStatic
    fun setLaunchSource(source: Int) {
        mmkv.putInt("chat_launch_source", source)
    }

    /**
     * Reads true until the key is first written, so a fresh install counts as the first time.
     */
    @JvmStatic
    fun isCalmeRixFirstTime(): Boolean = mmkv.getBoolean("safe_install_expired_first_time", true)

    /** The lock screen's message, null until one was saved. */
    @JvmStatic
    fun getLockMessage(): String? = mmkv.getString("MESSAGE", null)

    @JvmStatic
    fun setLockMessage(message: String?) {
        mmkv.putString("MESSAGE", message)
    }

    @JvmStatic
    fun getMessage(): String? = getLockMessage()

    @JvmStatic
    fun setLocationEnabled(enabled: Boolean) {
        mmkv.putBoolean("location_enabled", enabled)
    }

    /** Lost device protection waits for its setup to be completed. */
    @JvmStatic
    fun isLdpPending(): Boolean = mmkv.getBoolean("ldp_pending", false)

    /** The boot receiver has set up the background service. */
    @JvmStatic
    fun isSetupDone(): Boolean = mmkv.getBoolean("service_setup_done", false)

    @JvmStatic
    fun setResumePending(pending: Boolean) {
        mmkv.putBoolean("resume_pending", pending)
    }

    // ---- permissions ----

    @JvmStatic
    fun isPermissionPageEnabled(): Boolean = !mmkv.getBoolean("skip_first_time_permission_page", false)

    /**
     * This getter and isPermissionPageEnabled read one key with opposite senses: setting skip to
     * true turns the page off. With the key unset, the page is on and not skipped.
     */
    @JvmStatic
    fun isPermissionSkipped(): Boolean = mmkv.getBoolean("skip_first_time_permission_page", false)

    @JvmStatic
    fun hasRequestedPermission(): Boolean = mmkv.getBoolean("storage_permission_requested", false)

    /**
     * hasExternalStorageAccess is an alias of this getter.
     */
    @JvmStatic
    fun hasExternalAccess(): Boolean = mmkv.getBoolean("external_storage_access", false)

    @JvmStatic
    fun hasExternalStorageAccess(): Boolean = hasExternalAccess()

    @JvmStatic
    fun setExternalAccess(granted: Boolean) {
        mmkv.putBoolean("external_storage_access", granted)
    }

    @JvmStatic
    fun setExternalUri(uri: String?) {
        mmkv.putString("external_storage_uri", uri)
    }

    /**
     * setPermissionGrant and setGrantUri just forward to setExternalAccess and setExternalUri, so
     * both pairs of names write the same keys.
     */
    @JvmStatic
    fun setPermissionGrant(granted: Boolean) = setExternalAccess(granted)

    @JvmStatic
    fun setGrantUri(uri: String?) = setExternalUri(uri)

    // ---- optimizer ----

    @JvmStatic
    fun saveApkCount(count: Int) {
        // Overwrites the stored count; nothing is added up.
        mmkv.putInt("apk_count", count)
    }

    /** A boost result was already shown today. */
    @JvmStatic
    fun shouldShowBoast(): Boolean = mmkv.getBoolean("boost_review_requested", false)
}
