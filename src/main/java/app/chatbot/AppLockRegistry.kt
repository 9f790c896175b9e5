/*
 * Registers the app's own screens with the app-lock code and supplies the view shown when a lock
 * fires. Constructing AppLockRegistry fills five shared collections on SelfLockManager and
 * PendingLists with canonical class names, which the lock parts can later match a screen name
 * against. install builds one instance from the application context, after the constructor has
 * filled the collections. It then stores that instance as the host on AppLockManager and
 * AppLockScreenController and as SelfLockManager's accountSource. When a lock needs a view, those
 * parts call back into createLockScreenView, which picks between two view types by the OIDC
 * setting and a stored value.
 */
package app.chatbot

import android.content.Context
import app.AppContextHolder
import app.applock.LockScreenView
import app.auth.AppAuthUtils
import app.lock.AppLockManager
import app.lock.AppLockScreenController
import app.lock.SelfLockManager
import app.lock3.PendingLists
import app.lock4.HostCallback
import debug.DebugLog
import com.pelsavio.tmmssuite.ChatSupportActivity
import com.pelsavio.tmmssuite.ContactSupportActivity
import com.pelsavio.tmmssuite.HelpActivity
import com.pelsavio.tmmssuite.applock.screen.AppLockHiddenActivity
import com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui.EditEmailAddressActivity
import com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui.PhotoActivity
import com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui.PhotoDetailActivity
import com.pelsavio.tmmssuite.consumer.antitheft.ui.EditDeviceNameActivity
import com.pelsavio.tmmssuite.consumer.antitheft.ui.EditLockMessage
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity
import com.pelsavio.tmmssuite.consumer.antitheft.ui.ScreamActivity
import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity
import com.pelsavio.tmmssuite.consumer.license.ui.RenewTiSubscription
import com.pelsavio.tmmssuite.consumer.login.ui.LandingPage
import com.pelsavio.tmmssuite.consumer.login.ui.Login
import com.pelsavio.tmmssuite.consumer.main.ui.PremiumFeaturesPurchaseActivity
import com.pelsavio.tmmssuite.consumer.main.ui.PurchaseActivity
import com.pelsavio.tmmssuite.consumer.main.ui.SettingsActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockBlankActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC
import com.pelsavio.tmmssuite.consumer.parentalControls.page.APPLockPatternActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.APPLockPincodeActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.AppLockSettingActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.FingerprintTutorialActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.ForgetPasswordWebViewActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.ParentalControlsActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.WebsiteFilterCategoryActivity
import com.pelsavio.tmmssuite.consumer.wtp.common.WtpBWListActivity
import com.pelsavio.tmmssuite.consumer.wtp.common.WtpHistoryActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiAlertActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import com.pelsavio.tmmssuite.tracker.TrackedLauncher

/**
 * Keeps no lock state of its own: every registration goes into global collections owned by other
 * objects, so the registrations outlive this instance, and each construction adds all the names
 * again.
 */
class AppLockRegistry(val appContext: Context) : HostCallback {

    /**
     * Runs five groups in order, each rebuilding the local array and adding its names to one
     * collection. In the first three groups the log call comes before the null check, so a null
     * name is logged but not added. The last two groups add their names directly, without a log
     * line.
     */
    init {
        // Always-lock group. The two Wtp pages are registered with a "_pc" suffix on the class
        // name, so only a lookup that uses the suffixed name matches them, not one that uses the
        // plain class name.
        var setupClasses =
            arrayOf(
                ParentalControlsActivity::class.java.canonicalName,
                AppLockSettingActivity::class.java.canonicalName,
                WebsiteFilterCategoryActivity::class.java.canonicalName,
                LostDeviceProtectionActivity::class.java.canonicalName,
                WtpBWListActivity::class.java.canonicalName + "_pc",
                WtpHistoryActivity::class.java.canonicalName + "_pc",
                EditDeviceNameActivity::class.java.canonicalName,
                EditLockMessage::class.java.canonicalName,
                PhotoActivity::class.java.canonicalName,
                PhotoDetailActivity::class.java.canonicalName,
                LockScreenActivity::class.java.canonicalName,
                LockScreenUIService::class.java.canonicalName,
            )
        for (name in setupClasses) {
            DebugLog.log("register[AlwaysLock] -> ", name, "SelfLock")
            if (name != null) {
                SelfLockManager.lockedPkgs.add(name)
            }
        }

        // Second group, added to SelfLockManager.ignoredPkgs. Moving a screen between groups only
        // changes which collection holds its name; what the lock then does with that name is
        // decided inside SelfLockManager.
        setupClasses =
            arrayOf(
                AppLockScreenActivity::class.java.canonicalName,
                AppLockBlankActivity::class.java.canonicalName,
                ForgetPasswordWebViewActivity::class.java.canonicalName,
                PremiumFeaturesPurchaseActivity::class.java.canonicalName,
                PurchaseActivity::class.java.canonicalName,
                InputAKActivity::class.java.canonicalName,
                Login::class.java.canonicalName,
                AppAuthHandleActivity::class.java.canonicalName,
                APPLockPatternActivity::class.java.canonicalName,
                APPLockPincodeActivity::class.java.canonicalName,
                LandingPage::class.java.canonicalName,
                TrackedLauncher::class.java.canonicalName,
                WtpWifiAlertActivity::class.java.canonicalName,
                ScreamActivity::class.java.canonicalName,
                AppLockHiddenActivity::class.java.canonicalName,
                FingerprintTutorialActivity::class.java.canonicalName,
                LockScreenActivity::class.java.canonicalName,
                EditEmailAddressActivity::class.java.canonicalName,
            )
        for (name in setupClasses) {
            DebugLog.log("register[NoLock] -> ", name, "SelfLock")
            if (name != null) {
                SelfLockManager.ignoredPkgs.add(name)
            }
        }

        // Settings, renewal and support screens go into a third set, selfLockForcedPkgs, kept
        // apart from the always-locked set.
        setupClasses =
            arrayOf(
                SettingsActivity::class.java.canonicalName,
                RenewTiSubscription::class.java.canonicalName,
                HelpActivity::class.java.canonicalName,
                ContactSupportActivity::class.java.canonicalName,
                ChatSupportActivity::class.java.canonicalName,
            )
        for (name in setupClasses) {
            DebugLog.log("register[enableSelfLockForce] -> ", name, "SelfLock")
            if (name != null) {
                SelfLockManager.selfLockForcedPkgs.add(name)
            }
        }

        // Parental-controls subset: all five names, including the two "_pc" keys, also appear in
        // the always-lock group above, and they are added to PendingLists.items.
        setupClasses =
            arrayOf(
                ParentalControlsActivity::class.java.canonicalName,
                AppLockSettingActivity::class.java.canonicalName,
                WebsiteFilterCategoryActivity::class.java.canonicalName,
                WtpBWListActivity::class.java.canonicalName + "_pc",
                WtpHistoryActivity::class.java.canonicalName + "_pc",
            )
        for (name in setupClasses) {
            PendingLists.items.add(name)
        }

        // Anti-theft subset for PendingLists.callbacks: seven of these eight names are also in the
        // always-lock group, while EditEmailAddressActivity comes from the no-lock group.
        setupClasses =
            arrayOf(
                LostDeviceProtectionActivity::class.java.canonicalName,
                EditDeviceNameActivity::class.java.canonicalName,
                EditLockMessage::class.java.canonicalName,
                EditEmailAddressActivity::class.java.canonicalName,
                PhotoActivity::class.java.canonicalName,
                PhotoDetailActivity::class.java.canonicalName,
                LockScreenUIService::class.java.canonicalName,
                LockScreenActivity::class.java.canonicalName,
            )
        for (name in setupClasses) {
            PendingLists.callbacks.add(name)
        }
    }

    companion object {
        /**
         * Makes the app's host of the app lock and hands it to the lock's parts (the Application
         * calls this once).
         */
        @JvmStatic
        fun install(context: Context): AppLockRegistry {
            // Uses the application context so the stored registry never holds an Activity. The
            // constructor runs first, so the collections are already filled before any lock part
            // can reach this host.
            val registry = AppLockRegistry(context.applicationContext)
            // The same instance goes into three global slots; calling install again replaces all
            // three and adds every name to the collections once more.
            AppLockManager.host = registry
            AppLockScreenController.host = registry
            SelfLockManager.accountSource = registry
            return registry
        }
    }

    /**
     * All branches pass the same arguments, with this registry as the last one. Only the view
     * class differs, and the OIDC view is chosen only when OIDC is on and the stored value is
     * missing.
     */
    override fun createLockScreenView(
            context: Context,
            packageName: String,
            activityName: String
        ): LockScreenView {
        return if (AppAuthUtils.isOidcEnabled()) {
            // Reads the stored value through AppContextHolder.appContext, not through the context
            // argument or the appContext field.
            val defaultJobManager = NetworkJobManager.getInstance(AppContextHolder.appContext)
            val oidcTempToken = defaultJobManager.hashedPassword
            // Example: OIDC on and hashedPassword null or "" gives ApplockScreenViewOIDC. OIDC on
            // with any non-empty string gives AppLockScreenView, and OIDC off gives
            // AppLockScreenView without reading the value at all.
            if (oidcTempToken.isNullOrEmpty()) {
                ApplockScreenViewOIDC(context, packageName, activityName, true,false ,this)
            } else {
                AppLockScreenView(context, packageName, activityName,  true,false, this)
            }
        } else {
            AppLockScreenView(context, packageName, activityName,  true, false,this)
        }
    }
}
