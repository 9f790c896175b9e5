/*
 * Checks app-lock credentials and reports each outcome through LockScreenListener callbacks and
 * Utils.updateAppLock, recording failures in AttemptCounter. The constructor subscribes to
 * LockStateEvent with a LockScreenCallback of index 2, which blocks input and posts a delayed
 * action on handler. verifyCredential compares salted SHA-256 hashes against the account password
 * and super key held by NetworkJobManager. submitInput and checkPassword compare the raw input
 * with the stored app_lock_credential. checkPackageLock and isFingerprintAvailable are independent
 * checks used by the lock screen.
 */
package app.lock3

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.Utils
import app.HashUtil
import app.lock.SelfLockManager
import app.lock2.LockStateEvent
import app.lock4.AppLockPrefs
import app.lock4.lockApp
import events.CoroutineScopes
import events.EventBus
import prefs.AppPrefs
import app.url.UrlUtils
import com.bumptech.glide.AttemptCounter
import com.google.gson.internal.AppCoroutineScopes
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.tracker.GuidHelper
import device.FingerprintUtils
import app.config.AppPermissionUtils
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AppLockCredentialChecker — 密码验证器
 *
 * 负责：
 * 1. 通过 EventBus 监听 LockStateEvent 事件
 * 2. 密码哈希比较 (SHA-256 + MD5 双重验证)
 * 3. 失败计数和锁定时间管理
 * 4. 包锁定状态检查
 * 5. 指纹解锁可用性检查
 *
 * verifyCredential() 是核心密码验证逻辑：
 *   密码哈希 = SHA256(input + accountID)
 *   GUID哈希 = SHA256(input + MD5(GUID))
 *   分别与存储的密码哈希和 super key 对比
 */
class AppLockCredentialChecker(
    val callback: LockScreenListener,
    private val context: Context,
    val pkgName: String,
    val className: String,
    private val disableFingerprint: Boolean
) {

    val prefs: SharedPreferences =
        context.getSharedPreferences(
            "sharedPrefs_forgot_password_pkg",
            android.content.Context.MODE_PRIVATE
        )

    val prefs2: SharedPreferences =
        context.getSharedPreferences(
            "sharedPref_app_lock_password_timestamp",
            android.content.Context.MODE_PRIVATE
        )

    /**
     * Counts wrong inputs in submitInput only, and a correct submitInput resets it to zero.
     */
    var failCount: Int = 0
    /**
     * This main-thread handler is where LockScreenCallback posts its 31-second delayed action.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * The job is handed to the LockStateEvent subscription made in init.
     */
    val job: CompletableJob = CoroutineScopes.newJob()

    init {
        EventBus.subscribe(
            CoroutineScopes.getEventBus(), job,
            LockStateEvent::class.java,
            LockScreenCallback(this, 2)
        )
    }

    /**
     * 检查包是否被锁定
     */
    fun checkPackageLock() {
        // pkgName is non-null by type, so the !! never throws, and an empty name skips the check.
        if (pkgName!!.isNotEmpty()) {
            val lockedPkgs = SelfLockManager.lockedPkgs
            // The locked set is looked up without the first character, so "xcom.app" is checked as
            // "com.app".
            val key = pkgName.substring(1)  // drop the first character
            if (lockedPkgs.contains(key)) {
                // lockApp runs in a fresh scope on the main dispatcher, and it runs at once if the
                // caller is already on the main thread.
                AppCoroutineScopes.newScope().launch(Dispatchers.Main.immediate) {
                    lockApp(pkgName)
                }
            }
        }
    }

    /**
     * 验证密码 (通过共享密钥对比)
     */
    fun verifyCredential(input: String, isOnTop: Boolean): Boolean {
        // Without a NetworkJobManager the check fails without firing callbacks or recording an
        // attempt.
        val instance = NetworkJobManager.getInstance(context)
        if (instance == null) return false

        // 需要同步密码时
        if (!UrlUtils.isGsfInstalled(context) ||
            (instance.isNeedToRegisterC2DM && instance.isNeedToRegisterGCM) ||
            AppPrefs.prefs.getBoolean("need_sync_passwd", false)
        ) {
            // The sync is requested and the flag cleared before hashing, so the comparisons below
            // use whatever values the instance holds now.
            instance.startSyncPasword(true)
            AppPrefs.prefs.putBoolean("need_sync_passwd", false)
        }

        val accountPasswd = instance.hashedPassword
        val superKey = instance.superKey

        // GUID 哈希
        val guidMd5: String? = run {
            val guid = GuidHelper.getGuid(context)
            if (guid != null) {
                HashUtil.hashBytes("MD5", guid.toByteArray())
            } else null
        }

        // For example, input "1234" with accountID "A" hashes "1234A", and with GUID MD5 "m" the
        // second hash is of "1234m".
        val hashedAccountPw = HashUtil.hash(input + instance.accountID, "SHA-256")
        val hashedGuid = HashUtil.hash(input + guidMd5, "SHA-256")

        // 账户密码哈希和 GUID 哈希都不匹配时验证失败
        val accountPwMatches = accountPasswd != null && accountPasswd.isNotEmpty() &&
            hashedAccountPw == accountPasswd
        val superKeyMatches = hashedGuid != null && hashedGuid == superKey
        if (!(accountPwMatches || superKeyMatches)) {
            // Callbacks fire and attempts are recorded only when the lock screen is on top;
            // otherwise only the result is returned.
            if (isOnTop) {
                callback.onResume()  // 密码错误
                AttemptCounter.recordFailure(context, pkgName)
                Utils.updateAppLock(false, false, pkgName, className, "v_2")
            }
            return false
        } else {
            if (isOnTop) {
                // Success resets the shared AttemptCounter but leaves failCount untouched.
                AttemptCounter.failedAttempts = 0
                AttemptCounter.lastFailedTime = 0L
                callback.onStart()
                Utils.updateAppLock(true, false, pkgName, className, "v_7")
            }
            return true
        }
    }

    /**
     * 验证 PIN (与保存的应用锁凭据对比)
     */
    fun submitInput(input: String) {
        // This is a plain string comparison, so with nothing stored savedPassword is null and no
        // input matches.
        val savedPassword = AppLockPrefs.settingsStore.getString("app_lock_credential", null)
        val isCorrect = input == savedPassword

        if (isCorrect) {
            AttemptCounter.failedAttempts = 0
            AttemptCounter.lastFailedTime = 0L
            failCount = 0
            callback.onPause()
            Utils.updateAppLock(true, false, pkgName, className, "v_6")
        } else {
            failCount++
            AttemptCounter.recordFailure(context, pkgName)
            callback.onStop()
            Utils.updateAppLock(false, false, pkgName, className, "v_7")
        }
    }

    /**
     * 验证凭据 (与保存的应用锁凭据对比)
     */
    fun checkPassword(input: String?) {
        // Same comparison as submitInput, but null input equals a missing credential; it reports
        // through onDestroy or onCancel and never changes failCount.
        val savedPassword = AppLockPrefs.settingsStore.getString("app_lock_credential", null)
        val isCorrect = input == savedPassword

        if (!isCorrect) {
            callback.onDestroy()
            AttemptCounter.recordFailure(context, pkgName)
            Utils.updateAppLock(false, false, pkgName, className, "v_9")
        } else {
            AttemptCounter.failedAttempts = 0
            AttemptCounter.lastFailedTime = 0L
            callback.onCancel()
            Utils.updateAppLock(true, false, pkgName, className, "v_8")
        }
    }

    /**
     * 指纹解锁是否可用
     */
    fun isFingerprintAvailable(): Boolean {
        // All five conditions must hold, and each one is logged first so a false result can be
        // traced.
        val alertWindowPermission = AppPermissionUtils.canDrawOverlays(context)
        val hardwareSupport = FingerprintUtils.isHardwareDetected()
        val fingerprintEnrolled = FingerprintUtils.hasEnrolledFingerprints()
        val fingerprintEnabled = AppPrefs.isFingerprintEnabled()
        Utils.log(
            "SecureSuite Fingerprint, app lock, alertWindowPermission:" + alertWindowPermission +
                ", disableFingerprintByForce:" + disableFingerprint +
                ", hardwareSupport:" + hardwareSupport +
                ", fingerprintEnrolled:" + fingerprintEnrolled +
                ", fingerprintEnabled:" + fingerprintEnabled
        )
        return alertWindowPermission && !disableFingerprint && hardwareSupport && fingerprintEnrolled && fingerprintEnabled
    }
}
