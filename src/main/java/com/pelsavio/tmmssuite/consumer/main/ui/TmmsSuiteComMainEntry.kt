/*
 * Runs the app's main screen and drives what it shows depending on how it was entered, read from
 * the "from_page" intent extra. onCreate registers a receiver for token errors, posts delayed init
 * tasks, subscribes to sign-in events and fills a DialogManager queue that shows one popup at a
 * time. onResume shows at most one payment-status notice, then handles intro-price, end-of-life,
 * app lock, location and in-app update checks. onStart and onStop add and remove this screen's
 * listener in the shared TaskKeyDao registry. Companion fields hold state shared across instances,
 * such as the weak current-instance reference and the easy-activation token.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import progress.ProgressHelper
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.core.content.res.ResourcesCompat
import com.pelsavio.android.base.accessibility.ServiceConfigTask
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.socialprivacyscanner.view.PrivacyDialogListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountPageActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FirstTipActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FirstTipOriginalActivity
import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity
import com.pelsavio.tmmssuite.consumer.sss.SssDeepLinkData
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.PromotionActivity
import com.pelsavio.tmmssuite.ikb.SupportDetailLink
import com.pelsavio.tmmssuite.license.PaymentStatusWorker
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service.localsurvey.NPSSurveyActivity
import com.pelsavio.tmmssuite.service.localsurvey.SurveyManager
import com.pelsavio.tmmssuite.service.pmac.PmacSurveyActivity
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackerUtils
import app.Utils
import app.AppContextHolder
import app.auth.AppAuthUtils
import app.auth.SignInEvent
import app.auth.SignInEvent2
import app.auth.TokenStore
import app.auth.CredentialUtils
import receiver.ReceiverHolder
import app.promote.PromotePrefs
import app.url.UrlUtils
import app.url2.UrlBuilder
import app.inappupdate.InAppUpdateHelper
import app.inappupdate.InAppUpdateStore
import updateflow.UpdateFlowListener
import app.lock4.AppLockPrefs
import prefs.AppPrefs
import common.ConfigUtils
import app.config.AppPermissionUtils
import app.config.PackageLists
import util.AppUtils
import events.CoroutineScopes
import dialog.AlertDialogBuilder
import app.task2.BackgroundTask
import app.listener.RunnableTask
import app.lockscreen.listeners.DialogActionListener
import app.ui2.DialogBackKeyListener
import billing2.BillingManager
import billing2.IntroPriceChecker
import app.broadcast.AppVersion
import broadcast.BroadcastHelper
import mellera.MelleRaMode
import sss.ResultUtils
import taskkey.TaskKeyDao
import app.license.LicenseUtils
import app.license.PaymentStatusNotifier
import evrivo.CommonUtils
import sim.SimStateListener
import navigation.ActivityNavigator
import startup.StartupTask
import app.chatbot.ChatbotEvent
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableJob

class TmmsSuiteComMainEntry : MainActivity() {

    /**
     * Created in onCreate only when a NetworkJobManager was obtained; onDestroy unregisters its
     * database receiver and clears its insertAdapter.
     */
    @JvmField
    var broadcastHelper: ReceiverHolder? = null
    @JvmField
    var networkJobManager2: NetworkJobManager? = null
    /**
     * Reset to null in every onStart before StartupTask runs; checkPartnerApps does nothing while
     * it is null.
     */
    @JvmField
    var packageList: List<String>? = null
    /**
     * Set by checkPartnerApps when a user-installed partner package is found; while true,
     * showSetUpAccount does not open the setup page.
     */
    @JvmField
    var licenseMigrated = false
    /**
     * Set by checkPartnerApps together with pendingPackage for an enabled system partner package;
     * also blocks the setup page.
     */
    @JvmField
    var pendingTransfer = false
    @JvmField
    var pendingPackage: String? = null
    /**
     * Records which path started the current credential query: 4 for easy activation, 5 for a
     * from_page 117 entry, 3 for the SSO client token in onStart; -1 until one starts.
     */
    @JvmField
    var queryStep = -1
    /**
     * Read from the "from_page" extra in onCreate and onStart (-1 when absent);
     * handleEasyActivation can force it to 4.
     */
    @JvmField
    var fromPage = -1
    @JvmField
    var mainUIHelper: MainUiHelper? = null
    /**
     * Built first thing in onCreate after super; onActivityResult, onNewIntent, onResume and
     * onDestroy all touch it, so they depend on onCreate having run.
     */
    lateinit var popupQueue: DialogManager
    /**
     * Points at the process-wide TaskKeyDao.instance; nulled in onStop so the next onStart fetches
     * the singleton again.
     */
    @JvmField
    var listenerRegistry: TaskKeyDao? = null
    /**
     * Created once per activity and reused, so the contains checks in onStart and onStop find the
     * same object.
     */
    @JvmField
    var registryListener: MainEntryHolder? = null
    /**
     * Once a credential query has started for easy activation, showFirstTip and handleFirstLaunch
     * no longer open the tip screens.
     */
    @JvmField
    var easyActivationStarted = false
    /**
     * Kept from onCreateOptionsMenu so onResume can refresh the survey item; null before the menu
     * exists, which updateSurveyMenuItem ignores.
     */
    @JvmField
    var optionsMenu2: Menu? = null
    /**
     * Set by openOptionsMenu and consumed by the next onPrepareOptionsMenu to tell a user-opened
     * menu from a system refresh.
     */
    @JvmField
    var optionsMenuOpened = false

    /**
     * Registered in onCreate for the two token-error actions and unregistered in onDestroy.
     */
    @JvmField
    val resultReceiver = androidx.appcompat.app.AppBroadcastReceivers(this, 26)
    /**
     * Owns the event-bus subscriptions made in onCreate; cancelling it in onDestroy ends them with
     * the activity.
     */
    @JvmField
    val job: CompletableJob = CoroutineScopes.newJob()
    @JvmField
    var pendingCode: String? = null

    fun closeMenuOperation() {
        mMenuComOperation.closeMenu()
    }

    /**
     * Trims both IDs before starting the purchase and hands the activity over as a WeakReference,
     * so the billing side holds no strong reference to it.
     */
    fun launchPurchase(productID: String, productType: String) {
        Utils.logSevereTagged("MainEntry", "GC productID = $productID  productType= $productType")
        BillingManager.startPurchase(WeakReference(this@TmmsSuiteComMainEntry), productID.trim(), productType.trim())
    }

    /**
     * Acts only when fromPage is 4 and a token is held in the companion easyActivation; the
     * query's success is announced under the QueryCredentialFromMainUI.succ action.
     */
    fun startEasyActivation() {
        if (fromPage == 4) {
            queryStep = 4
            if (!TextUtils.isEmpty(easyActivation)) {
                FireBaseTracker.getInstance(this).trackEasyActivation()
                ProgressHelper.showProgress(this)
                easyActivationStarted = true
                networkJobManager2!!.startQueryCredentialWithClientToken(easyActivation, "com.pelsavio.tmmssuite.QueryCredentialFromMainUI.succ")
            }
        }
    }

    /**
     * Moves a one-shot "easy_activation" token from preferences into the companion field and
     * chooses whether this entry counts as easy activation (fromPage 4). With a token, fromPage
     * becomes 4 only if SSO is supported and a prefill email exists. Without one, it becomes 4
     * whenever a prefill email exists, and any earlier companion token is kept. Example: stored
     * "abc" with SSO unsupported leaves easyActivation "abc", clears the preference and leaves
     * fromPage unchanged.
     */
    fun handleEasyActivation() {
        val prefs = AppPrefs.store
        val activation = prefs.getString("easy_activation", "")
        if (!TextUtils.isEmpty(activation)) {
            easyActivation = activation
            prefilledEmail = networkJobManager2!!.prefillEmail()
            // Cleared before the checks below, so the token is consumed once even when the method
            // returns early.
            prefs.putString("easy_activation", "")
            if (!ConfigUtils.isSsoSupported(this)) {
                return
            }
            if (TextUtils.isEmpty(prefilledEmail)) {
                return
            }
        } else if (TextUtils.isEmpty(networkJobManager2!!.prefillEmail())) {
            return
        }
        fromPage = 4
    }

    fun showEula() {
        ActivityNavigator.openEula(this, 0, null, 0, null, null, null, 254)
    }

    /**
     * Handles three kinds of result: popup-queue dialogs, the sign-in popup (request 2001) and,
     * for any other request code, a result code of 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Utils.logSevereTagged("MainEntry", "onActivityResult( $requestCode, $resultCode, $data )")
        // A popup started by the queue has finished, so the queue is released and the next pending
        // popup shown.
        if (DialogManager.dialogCodes.contains(requestCode)) {
            popupQueue.showing = false
            popupQueue.showNext()
        }

        if (requestCode == 2001) {
            // 103 means the account already has a full license: only a toast and an
            // activation-login telemetry event.
            if (103 == resultCode) {
                Utils.logSevereTagged("MainEntry", "is full license, goToMainUIandShowToast()")
                Toast.makeText(applicationContext, getString(R.string.sso_activity_main_ti_license_toast), Toast.LENGTH_LONG).show()
                TelemetryCollectionManager.activationLogin()
            } else if (100 == resultCode) {
                Utils.logSevereTagged("MainEntry", "goToTransferLicenseFlow()")
                // For the transfer flow, no license of either kind opens dialog 1021. Otherwise
                // the existing license is registered with isPrimary true only when the TMMS
                // license is empty. Example: TMMS "" and Ti "X" gives isPrimary true; TMMS "Y"
                // gives false.
                val availableTMMSLicense = networkJobManager2!!.availableTMMSLicense()
                val aviableTiLicense = networkJobManager2!!.aviableTiLicense()

                Utils.logSevereTagged("MainEntry", "AvailableTMMSLicense: $availableTMMSLicense, AvailableTiLicense: $aviableTiLicense")
                if (TextUtils.isEmpty(availableTMMSLicense) && TextUtils.isEmpty(aviableTiLicense)) {
                    showDialog(1021)
                } else {
                    val isPrimary = TextUtils.isEmpty(availableTMMSLicense)
                    Utils.logSevereTagged("MainEntry", "Login: have AvailableTMMSLicense")
                    networkJobManager2!!.startRegisterWithExistLicense(true, false, isPrimary)
                    Toast.makeText(applicationContext, getString(R.string.subscription_updated), Toast.LENGTH_LONG).show()
                    TelemetryCollectionManager.activationLogin()
                }
            }
        } else if (resultCode == 1) {
            // Any other request returning result code 1 marks a scan network error and reopens the
            // device scan screen as single-top in a new task.
            AppPrefs.store.putBoolean("scan_network_error", true)
            val intent = Intent(applicationContext, DeviceScanActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
    }

    /**
     * Opens the sign-in popup with the prefill email for result request 2001, unless
     * signInPopShown is set or no prefill email exists.
     */
    fun showSignInPopup(fromPage: Int) {
        var from = fromPage
        if (!signInPopShown && !TextUtils.isEmpty(networkJobManager2!!.prefillEmail())) {
            val inSignIn = Intent(this, SignInTiPopupActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("sign_in", true)
            bundle.putString("account", networkJobManager2!!.prefillEmail())
            // An entry from page 115 whose stored utm_source is in trustedUtmSources is passed on
            // as page 4. Example: utm "AKPortal" sends 4, any other or missing utm keeps 115.
            if (from == 115) {
                val utm = AppPrefs.store.getString("utm_source", null)
                if (utm != null && utm in trustedUtmSources) {
                    from = 4
                }
            }
            bundle.putInt("from_page", from)
            inSignIn.putExtras(bundle)
            startActivityForResult(inSignIn, 2001)
        }
    }

    /**
     * Skips the tip screen in MelleRa FULL or LITE mode, after easy activation started, or while
     * firstTipBlocked is set; otherwise opens it once until "is_first_tip_closed" is stored.
     */
    fun showFirstTip() {
        if (ABTest.melleRaMode() != MelleRaMode.FULL &&
            ABTest.melleRaMode() != MelleRaMode.LITE &&
            !easyActivationStarted && !firstTipBlocked
        ) {
            val statusBarHeight = getSysStatusBarHeight()
            if (!AppPrefs.store.getBoolean("is_first_tip_closed", false)) {
                val intent = Intent(this, FirstTipActivity::class.java)
                intent.putExtra("status_bar_height", statusBarHeight)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    /**
     * Picks one first-launch path. Classic tip mode 1 opens the original tip screen; needFirstTip
     * sets step 1 and shows the tip; classic mode 3 sets step 3 and shows the tip; otherwise, when
     * signed out, it queries purchases and then finishes the tip flow. Returning early when
     * signInPopShown is set also skips the flag cleanup at the end.
     */
    fun handleFirstLaunch() {
        Utils.logNoticeTagged("TMMS_MainEntry", "isFirstLaunch:${AppPrefs.isFirstLaunch()} getFirstTipStep:${AppPrefs.getFirstTipStep()} signInPopShown:$signInPopShown")
        if (signInPopShown) {
            return
        }

        // Counts only outside partner onboarding or CHT and outside the trial opt-out, on a first
        // launch or a launch whose first tip was delayed.
        val showOriginalFirstTip = !AppAuthUtils.isPartnerOnboardOrCht()
            && !ABTest.isOptOutTrial()
            && ABTest.getClassicTipMode() == 1
            && (AppPrefs.isFirstLaunch() || AppPrefs.store.getBoolean("is_delayed_first_tip", false))

        when {
            showOriginalFirstTip -> {
                if (ABTest.melleRaMode() != MelleRaMode.FULL &&
                    ABTest.melleRaMode() != MelleRaMode.LITE &&
                    !easyActivationStarted
                ) {
                    val intent = Intent(this, FirstTipOriginalActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }
            CommonUtils.needFirstTip() -> {
                AppPrefs.setFirstTipStep(1)
                showFirstTip()
            }
            else -> {
                // Step 3 also counts here, so a flow left at step 3 is resumed; onResume moves
                // step 3 to 4 once the user is logged in.
                val classicFlow = !AppAuthUtils.isPartnerOnboardOrCht()
                    && !ABTest.isOptOutTrial()
                    && ABTest.getClassicTipMode() == 3
                    && (AppPrefs.isFirstLaunch()
                            || AppPrefs.store.getBoolean("is_delayed_first_tip", false)
                            || AppPrefs.getFirstTipStep() == 3)

                if (classicFlow) {
                    AppPrefs.setFirstTipStep(3)
                    showFirstTip()
                } else {
                    if (!NetworkJobManager.getInstance(
                            AppContextHolder.context
                        ).isLogin()
                    ) {
                        BillingManager.queryPurchases(
                            this.toString(),
                            PurchaseResultHandler(this, 2)
                        )
                    }
                    AppPrefs.finishFirstTip()
                }
            }
        }

        // Runs after the branch above, because the branch conditions read is_first_launch and
        // is_delayed_first_tip before they are cleared here.
        AppPrefs.store.putBoolean("is_delayed_first_tip", false)
        if (AppPrefs.isFirstLaunch()) {
            // Clearing the flag makes this broadcast go out only on the first launch that reaches
            // this point.
            AppPrefs.store.putBoolean("is_first_launch", false)
            val intent = Intent()
            intent.action = "first_launch_notification"
            BroadcastHelper.sendBroadcast(this, intent)
        }
    }

    /**
     * Opens the setup page only for a signed-out user whose intent asks for it with
     * "need_show_setup", and only while no partner migration, pending transfer or pending billing
     * init is flagged.
     */
    fun showSetUpAccount(intent: Intent?) {
        if (!NetworkJobManager.getInstance(AppContextHolder.context).isLogin()) {
            if (intent != null && intent.getBooleanExtra("need_show_setup", false) && !licenseMigrated && !pendingTransfer && !BillingManager.pendingInit
            ) {
                val setupPage = Intent(this@TmmsSuiteComMainEntry, SetUpAccountPageActivity::class.java)
                setupPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(setupPage)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.logSevereTagged("Performance", "Started opening Main UI")
        Utils.logSevereTagged("MainEntry", "onCreate")
        super.onCreate(savedInstanceState)
        TelemetryCollectionManager.mainUIPageView()

        // Must exist before any enqueue below.
        popupQueue = DialogManager(this)

        // A feature-demo entry opens the promotion screen in demo mode on top of the main screen.
        var isSource: String? = intent.getStringExtra("is_source")
        if (!TextUtils.isEmpty(isSource) && isSource.equals("from_feature_demo")) {
            Utils.logSevereTagged("PromotionActivity", "showFeaturedDemo")
            val offerIntent = Intent(this@TmmsSuiteComMainEntry, PromotionActivity::class.java)
            offerIntent.putExtra("EXTRA_FEATURE_DEMO", true)
            startActivity(offerIntent)
        }

        fromPage = intent.getIntExtra("from_page", -1)
        // Published so currentInstance() can reach the live main screen; cleared in onDestroy.
        instanceRef = WeakReference(this)
        var intentFilter = IntentFilter()
        intentFilter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro")
        intentFilter.addAction("com.pelsavio.GetAuthKeyByAccessTokenRequest.erro")
        BroadcastHelper.registerReceiver(this, resultReceiver, intentFilter)

        networkJobManager2 = NetworkJobManager.getInstance(applicationContext)
        if (networkJobManager2 == null) {
            finish()
        } else {
            broadcastHelper = ReceiverHolder(this)
            mainUIHelper = MainUiHelper(this)

            // On a first launch the current version and what's-new content are recorded and
            // what's-new is marked as already shown.
            if (AppPrefs.isFirstLaunch()) {
                AppVersion.load()
                val version = AppVersion.version
                val content = ABTest.getWhatsNewContent()
                AppPrefs.store.putString("current_record_version", version)
                AppPrefs.store.putString("current_record_content", content)
                AppPrefs.store.putString("current_record_version_for_as", version)
                AppPrefs.store.putBoolean("as_whats_new_has_showed", true)
            }
            handleEasyActivation()

            // Entries from sign-in or activation pages (115, 4, 117) run the init task at once
            // instead of after 3 s.
            val time = if (fromPage == 115 || fromPage == 4 || fromPage == 117) {
                0L
            } else {
                3000L
            }
            handler.postDelayed(MainEntryInitTask(this, 1), time)

            handler.postDelayed(
                BackgroundTask(this, 29),
                5000L
            )
        }

        // Sign-in results are delivered to PurchaseResultHandler mode 1 until job is cancelled.
        CoroutineScopes.getEventBus().subscribe(
            job, SignInEvent2::class.java, PurchaseResultHandler(this, 1)
        )

        startEasyActivation()

        // Page 117 uses the stored access token, falling back to a second stored token, to query
        // credentials; nothing starts if both are empty.
        if (fromPage == 117) {
            queryStep = 5
            var accessToken = TokenStore.getAccessToken(this)
            if (accessToken.isEmpty()) {
                accessToken = TokenStore.getFallbackAccessToken(this)
            }
            if (!accessToken.isEmpty()) {
                ProgressHelper.showProgress(this)
                networkJobManager2!!.startQueryCredentialWithClientToken(accessToken, "com.pelsavio.tmmssuite.QueryCredentialFromMainUI.succ")
            }
        }

        CoroutineScopes.getEventBus().subscribe(this.job, SignInEvent::class.java, PurchaseResultHandler(this, 0))

        // Registers for push messages only when Play services report SUCCESS and the manager says
        // registration is needed.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS && networkJobManager2!!.isNeedToRegisterGCM) {
            networkJobManager2!!.startRegisterToGCM(false)
        }

        // At most one popup of this chain is queued and the first match wins: NPS survey, PMAC
        // survey, content-shield migration, promotion, then the rate prompt. A promotion match
        // already remind-later'd 3 times or auto-disabled queues nothing and still skips the rate
        // branch.
        if (SurveyManager.isCurrentSurveyNps() &&
            (fromPage == 118 ||
            SurveyManager.shouldShowNpsActivity())
        ) {
            popupQueue.enqueue(TaggedRequest(this, 4040, 4))
        } else if (SurveyManager.isCurrentSurveyPmac() &&
            (fromPage == 116 ||
            SurveyManager.shouldShowPmacActivity())
        ) {
            popupQueue.enqueue(TaggedRequest(this, 4040, 5))
        } else if (AppPrefs.store.getBoolean("migrated_to_cs", false)) {
            popupQueue.enqueue(TaggedRequest(this, 4042, 6))
        } else if (fromPage == 119 || PromotePrefs.shouldAutoPopup()) {
            if (PromotePrefs.promoteStore.getInt("promote_popup_remind_later_count", 0) < 3 && !PromotePrefs.isAutoPopupDisabled()) {
                popupQueue.enqueue(TaggedRequest(this, 4042, 7))
            }
        } else if (fromPage != 115 && fromPage != 4 && fromPage != 117) {
            val helper = mainUIHelper!!
            // Restoring these after recreation keeps a rotation from counting as another launch or
            // re-offering a rating the user postponed.
            if (savedInstanceState != null) {
                helper.surveyShown = savedInstanceState.getBoolean("IS_ON_LIFE")
                MainUiHelper.rateHasClickLater = savedInstanceState.getBoolean("HAS_CLICK_LATER")
            }
            Utils.logSevereTagged("MainUIHelper", "never show rate recommend = ${AppPrefs.isNeverShowRate()}")
            if (!AppPrefs.isNeverShowRate()) {
                var launchTime = AppPrefs.store.getInt("launch_time", 0)
                Utils.logSevereTagged("MainUIHelper", "current launch times = ${AppPrefs.store.getInt("launch_time", 0)}")
                Utils.logSevereTagged("MainUIHelper", "mRateIsOnLife = ${helper.surveyShown}")
                // The launch counter rises once per activity lifetime. Example: stored 11 becomes
                // 12 and the prompt is due; launch 52 is due since (52 - 42) % 10 is 0; launch 43
                // is not.
                if (!helper.surveyShown) {
                    launchTime++
                    AppPrefs.store.putInt("launch_time", launchTime)
                    helper.surveyShown = true
                }
                // rate prompt on launch 12, 22, 42 and every tenth launch after 42
                val isTimeToRate = !(launchTime == 6 || launchTime != 12 && launchTime != 22 && launchTime != 42
                        && (launchTime <= 42 || (launchTime - 42) % 10 != 0))
                Utils.logSevereTagged("MainUIHelper", "is time to rate? = $isTimeToRate")
                Utils.logSevereTagged("MainUIHelper", "is First time to use? = ${AppPrefs.store.getBoolean("is_first_use", true)}")
                Utils.logSevereTagged("MainUIHelper", "sRateHasClickLater = ${MainUiHelper.rateHasClickLater}")
                // The prompt also needs a finished first use, one of the two further checks to
                // pass, and no earlier "later" click.
                if (isTimeToRate && !AppPrefs.store.getBoolean("is_first_use", true)
                    && (com.google.gson.internal.n_2.C() || com.google.gson.internal.n_2.G()) && !MainUiHelper.rateHasClickLater
                ) {
                    Utils.logSevereTagged("MainUIHelper", "-----show rate dialog")
                    helper.activity!!.popupQueue.enqueue(TaggedRequest(helper, 4041, 11))
                }
            }
            // During first use a license check runs after 20 s.
            if (AppPrefs.store.getBoolean("is_first_use", true)) {
                Utils.logNoticeTagged("MainUIHelper", "is first use")
                handler.postDelayed(LicenseCheckRunnable(helper), 20000L)
            }
        }

        // The help-improve popup is queued for logged-in GK users after onboarding, while it has
        // been shown fewer than 2 times.
        if (!AppPrefs.isHelpImproveDone() && AppPrefs.isOnboardingDone() &&
            NetworkJobManager.getInstance(this).isLogin &&
            NetworkJobManager.getInstance(this).isGKUser() &&
            AppPrefs.store.getInt("help_improve_poped_times", 0) < 2
        ) {
            popupQueue.enqueue(TaggedRequest(this, 4030, 0))
        }

        // Runs the task on AsyncTask's shared executor, off the main thread.
        val runnable = RunnableTask(this, "from_main_ui", 10)
        AsyncTask.execute(runnable)

        AppPrefs.store.putInt("oot_promotion_step", 2)
        simStateListener = SimStateListener(this, 26)

        // A second init task follows 3.5 s after create, independent of the entry page.
        handler.postDelayed(MainEntryInitTask(this, 0), 3500L)

        showSetUpAccount(intent)

        try {
            // The flag is cleared first, so the account-name check runs once per process even if
            // the query fails.
            if (accountCheckPending) {
                accountCheckPending = false
                val accountName = app.util.getAccountName()
                if (TextUtils.isEmpty(accountName)) {
                    accountQueryStarted = true
                    AppAuthUtils.queryAccountInfo()
                } else {
                    ConfigUtils.setAccountName(accountName)
                }
            }

            // A sign-up deep link passed as a parcelable extra is handled after the account check;
            // exceptions from either step are only logged.
            val intentData = intent.getParcelableExtra<SssDeepLinkData>("key_sss_deep_link")
            if (intentData != null) {
                handleSssDeepLink(intentData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val preferenceHelper = PreferenceHelper.getInstance(this.applicationContext)
        if (ConfigUtils.isAppStopUnsupported()
            && !preferenceHelper.isAppStopUnsupportedPopShown() && AppPrefs.isOnboardingDone()
        ) {
            val hasUsageStatePermission = AppPermissionUtils.hasUsageStatsPermission(this.applicationContext)
            val hasUsageAccessPermission = AppPermissionUtils.hasUsageStatsPermission(this.applicationContext)

            // Marked as shown before the permission check, so the notice is attempted at most once
            // even when it is not displayed.
            preferenceHelper.setAppStopUnsupportedPopShown(true)
            if (hasUsageStatePermission && hasUsageAccessPermission) {
                try {
                    val builder = AlertDialogBuilder(this)
                    builder.setTitle(R.string.app_stop_eos_pop_title)
                    builder.setMessage(R.string.app_stop_eos_pop_content)
                    builder.setPositiveButton(R.string.ok, PrivacyDialogListener(20))
                    builder.create().show()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * For a logged-in user the deep link is honoured only if its CAID equals the account's CAID,
     * ignoring case (e.g. "ab12" matches "AB12"), which opens the transfer dialog. For a
     * signed-out user a non-empty token starts an automatic sign-in and the service config task.
     * Every other case is only logged.
     */
    fun handleSssDeepLink(data: SssDeepLinkData) {
        Utils.logNoticeTagged("SSS_DEEP_LINK", "receive sss deep link data, start processing...")
        val userLogin = NetworkJobManager.getInstance(applicationContext).isLogin
        if (userLogin) {
            Utils.logSevereTagged("SSS_DEEP_LINK", "user already logged in.")
            val currentCaid = AppAuthUtils.getAccountId()
            val deepLinkCaid = data.caid
            val logMsg = if (TextUtils.isEmpty(currentCaid) || TextUtils.isEmpty(deepLinkCaid))
                "'current CAID' or 'deep link CAID' is null, can't check user's identity, skip."
            else {
                if (currentCaid.equals(deepLinkCaid, ignoreCase = true)) {
                    Utils.logNoticeTagged("SSS_DEEP_LINK", "same CAID, start prompt license transfer with sss popup")
                    showTransferLicenseDialog(true)
                    return
                }
                "not same CAID"
            }
            Utils.logNoticeTagged("SSS_DEEP_LINK", logMsg)
        } else {
            val token = data.token
            if (!TextUtils.isEmpty(token)) {
                Utils.logSevereTagged("SSS_DEEP_LINK", "user not login, try start auto sign-in.")
                AppAuthUtils.signInWithAccessToken(this, "sss_deep_link", token!!)
                ServiceConfigTask(3, this, data).invoke(token)
            } else {
                Utils.logSevereTagged("SSS_DEEP_LINK", "null/empty token.")
            }
        }
    }

    /**
     * A non-cancelable prompt whose Next button starts the license transfer, told whether it came
     * from the sign-up deep link.
     */
    fun showTransferLicenseDialog(fromSss: Boolean) {
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.available_license_popup_title)
        builder.setMessage(R.string.available_license_popup_content)
        builder.cancelable = false
        builder.setPositiveButton(R.string.next, TransferLicenseClickListener(this, fromSss))
        builder.setNegativeButton(R.string.cancel, PrivacyDialogListener(22))
        val localAlertDialog: Dialog = builder.create()
        val localWindow: Window? = localAlertDialog.window
        if (null != localWindow) {
            // The window behind the dialog is dimmed to half.
            localWindow.addFlags(2)
            localWindow.setDimAmount(0.5f)
        }
        localAlertDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        Utils.logSevereTagged("MainEntry", "Main entry onDestroy")
        // Pending popups are dropped and event subscriptions cancelled first, so nothing is shown
        // on the dying activity.
        popupQueue.queue.clear()
        CoroutineScopes.cancel(this.job)
        instanceRef?.clear()
        instanceRef = null
        // Exceptions in this block are only logged; the second try block below runs regardless.
        try {
            val helper = broadcastHelper!!
            val receiver = helper.database
            if (receiver != null) {
                ConfigUtils.unregisterReceiver(helper.insertAdapter as Context, receiver as BroadcastReceiver)
                helper.database = null
            }
            ConfigUtils.unregisterReceiver(this, resultReceiver)

            mainUIHelper!!.dismissProgressDialog()

            // Locked on the tip activity class so the finish and the reset of its static reference
            // happen together.
            synchronized(FirstTipOriginalActivity::class.java) {
                val activity = FirstTipOriginalActivity.currentActivity
                if (activity != null && !activity.isFinishing) {
                    activity.finish()
                }
                FirstTipOriginalActivity.currentActivity = null
            }
            BillingManager.removeCallbacks(toString())
            CoroutineScopes.cancel(this.job)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Detaching the helper's activity leaves it no reference to this screen once
            // destroyed.
            if (mainUIHelper != null) {
                mainUIHelper!!.cancelToasts()
                mainUIHelper!!.activity = null
            }
            if (broadcastHelper != null) {
                broadcastHelper!!.insertAdapter = null
                BillingManager.removeCallbacks(broadcastHelper!!.toString())
                CoroutineScopes.cancel(broadcastHelper!!.clearStatement)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared on every destroy.
        AppPrefs.store.putBoolean("first_show_feature_card", false)
        AppAuthUtils.removeCallbacks(this.toString())
    }

    /**
     * setIntent makes later getIntent calls, including onResume's payment checks, see the new
     * extras.
     */
    override fun onNewIntent(intent: Intent?) {
        Utils.logSevereTagged("MainEntry", "onNewIntent")
        super.onNewIntent(intent)
        setIntent(intent)
        handleEasyActivation()
        startEasyActivation()

        val fromPageCode = intent!!.getIntExtra("from_page", -1)
        // Same order as onCreate, but only surveys and promotion are considered and the queue tags
        // are 1 to 3 instead of 4 to 7.
        if (SurveyManager.isCurrentSurveyNps() &&
            (fromPageCode == 118 ||
                    SurveyManager.shouldShowNpsActivity())
        ) {
            popupQueue.enqueue(TaggedRequest(this, 4040, 1))
        } else if (SurveyManager.isCurrentSurveyPmac() &&
            (fromPageCode == 116 ||
                    SurveyManager.shouldShowPmacActivity())
        ) {
            popupQueue.enqueue(TaggedRequest(this, 4040, 2))
        } else if ((fromPageCode == 119 || PromotePrefs.shouldAutoPopup()) &&
            PromotePrefs.promoteStore.getInt("promote_popup_remind_later_count", 0) < 3 && !PromotePrefs.isAutoPopupDisabled()
        ) {
            popupQueue.enqueue(TaggedRequest(this, 4042, 3))
        }

        val isSource = intent.getStringExtra("is_source")
        if (!TextUtils.isEmpty(isSource) && isSource.equals("from_feature_demo")) {
            Utils.logSevereTagged("PromotionActivity", "showFeaturedDemo")
            val offerIntent = Intent(this@TmmsSuiteComMainEntry, PromotionActivity::class.java)
            offerIntent.putExtra("EXTRA_FEATURE_DEMO", true)
            startActivity(offerIntent)
        }
        showSetUpAccount(intent)
        // Marks the queue ready and tries to show the next popup at once.
        popupQueue.ready = true
        popupQueue.showNext()

        try {
            val intentData = getIntent().getParcelableExtra<SssDeepLinkData>("key_sss_deep_link")
            if (intentData != null) {
                handleSssDeepLink(intentData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The survey item (id 15210, added in onCreateOptionsMenu) is visible only while an NPS or
     * PMAC survey is current.
     */
    fun updateSurveyMenuItem(menu: Menu?) {
        if (menu == null) {
            return
        }
        val item = menu.findItem(15210)
        if (item != null) {
            val visible = SurveyManager.isCurrentSurveyPmac() || SurveyManager.isCurrentSurveyNps()
            item.isVisible = visible
            if (visible) {
                val helper = mainUIHelper!!
                // posts the same task after 500, 1000 and 1500 ms
                for (i in 1 until 4) {
                    val activity = helper.activity
                    if (activity != null) {
                        val activityHandler = activity.handler
                        if (activityHandler != null) {
                            // Posted only while the helper still holds an activity with a handler.
                            activityHandler.postDelayed(RunnableTask(4, helper, menu), (i * 500).toLong())
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        // Taken before super so the logged resume time covers the whole method.
        val startTime = System.currentTimeMillis()
        Utils.logSevereTagged("MainEntry", "onResume")
        super.onResume()

        var needFixback = false
        val paymentStatusNotifier = PaymentStatusNotifier.store

        // Only the first matching branch runs, each showing its notice. Each pending flag is
        // cleared before the notice is shown, so a notice appears once per flag. from_page 121,
        // 122 and 124 force the grace-period, account-hold and paused notices.
        needFixback = when {
            intent?.getIntExtra("from_page", 0) == 121 || paymentStatusNotifier.decodeBool("isGracePeriodPopPending", false) -> {
                paymentStatusNotifier.encode("isGracePeriodPopPending", false)
                PaymentStatusNotifier.cancelNotification()
                val str = getString(R.string.fix_now)
                val grace_msg = getString(R.string.dialog_content_grace_period, str)
                // "Fix now" inside the grace-period message is set in bold.
                val span = SpannableStringBuilder(grace_msg)
                val styleSpan = StyleSpan(Typeface.BOLD)
                val start = grace_msg.indexOf(str, 0, false)
                val end = grace_msg.indexOf(str, 0, false)
                span.setSpan(styleSpan, start, end + str.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                val builder = AlertDialogBuilder(this)
                builder.setTitle(R.string.notify_title_grace_period)
                builder.spannedMessage = span
                builder.setPositiveButton(R.string.fix_now, DialogActionListener(this, 6))
                builder.setNegativeButton(R.string.dialog_later, DismissDialogListener(0))
                builder.cancelListener = DialogBackKeyListener(12)
                builder.cancelable = false
                try {
                    PaymentStatusNotifier.cancelNotification()
                    builder.create().show()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackPaymentStatusPopupShow(
                        "grace_period",
                        "main_ui"
                    )
                true
            }
            intent?.getIntExtra("from_page", 0) == 122 || paymentStatusNotifier.decodeBool("isAccountHoldPopPending", false) -> {
                paymentStatusNotifier.encode("isAccountHoldPopPending", false)
                PaymentStatusNotifier.cancelNotification()
                PaymentStatusNotifier.showAccountHoldDialog(this)
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackPaymentStatusPopupShow(
                        "grace_period",
                        "main_ui"
                    )
                true
            }
            intent?.getIntExtra("from_page", 0) == 124 || paymentStatusNotifier.decodeBool("isAccountPausedPopPending", false) -> {
                paymentStatusNotifier.encode("isAccountPausedPopPending", false)
                PaymentStatusNotifier.cancelNotification()
                PaymentStatusNotifier.showAccountPausedDialog(this)
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackPaymentStatusPopupShow(
                        "paused",
                        "main_ui"
                    )
                true
            }
            // The payment-fixed notice is skipped when entered with page 123 and its pending flag
            // then stays set; otherwise it also cancels the payment status check.
            intent?.getIntExtra("from_page", 0) != 123 && paymentStatusNotifier.decodeBool("isPaymentFixedPopPending", false) -> {
                PaymentStatusNotifier.setPaymentFixedPopPending(false)
                PaymentStatusNotifier.cancelNotification()
                PaymentStatusWorker.cancelCheck()
                val builder = AlertDialogBuilder(this)
                builder.setTitle(R.string.notify_title_payment_fixed)
                builder.setMessage(R.string.notify_content_payment_fixed)
                builder.setPositiveButton(R.string.got_it, DismissDialogListener(27))
                builder.cancelListener = DialogBackKeyListener(9)
                builder.cancelable = false
                try {
                    PaymentStatusNotifier.cancelNotification()
                    builder.create().show()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackPaymentStatusPopupShow(
                        "fixed",
                        "main_ui"
                    )
                true
            }
            else -> {
                false
            }
        }
        if (needFixback) {
            Utils.logNoticeTagged("MainEntry", "license paused/hold/fixed status notice show.")
        } else {
            val introPriceStore = IntroPriceChecker.store
            Utils.logNoticeTagged("MainEntry", "ShowIntroPrice: ${introPriceStore?.decodeBool("showPopupWhenEnterMainUI", false) ?: false}")
            // A notification entry (page 120) triggers the popup once per process via
            // notificationHandled.
            if (intent?.getIntExtra("from_page", 0) == 120 && !IntroPriceChecker.notificationHandled) {
                IntroPriceChecker.notificationHandled = true
                introPriceStore?.encode("showPopupWhenEnterMainUI", false)
                androidx.work.t_2.k(this, "click-notification", ABTest.getIntroPricePopSku())
            } else if (introPriceStore?.decodeBool("showPopupWhenEnterMainUI", false) ?: false) {
                introPriceStore?.encode("showPopupWhenEnterMainUI", false)
                androidx.work.t_2.k(this, "mainui-launch", ABTest.getIntroPricePopSku())
            }
        }
        updateSurveyMenuItem(optionsMenu2)
        val eventBus = CoroutineScopes.getEventBus()
        eventBus.post(ChatbotEvent())
        // Step 3 of the classic tip flow advances to 4 once the user is logged in.
        if (AppPrefs.getFirstTipStep() == 3 && networkJobManager2!!.isLogin) {
            AppPrefs.setFirstTipStep(4)
        }

        // With end-of-sale or end-of-life the rest of resume is skipped and dialog 1009 asks for
        // an upgrade.
        if (!networkJobManager2!!.isEOS && !networkJobManager2!!.isEOL) {
            scheduleExpiryNotice()
            Utils.logSevereTagged("Performance", "on resume time: ${System.currentTimeMillis() - startTime}ms")
            Utils.logSevereTagged("Performance", "Finished opening Main UI")

            val keys = AppLockPrefs.lockedAppsStore.allKeys()
            // The app lock monitor starts only with at least one locked app, app lock enabled, an
            // unexpired license and usage-stats permission.
            val needToStartService = keys != null && keys.size > 0 && AppLockPrefs.isAppLockEnabled()
                    && !LicenseUtils.isExpired(this.applicationContext) && AppPermissionUtils.hasUsageStatsPermission(this)
                    && AppPermissionUtils.hasUsageStatsPermission(this)
            if (needToStartService) {
                Utils.startAppLockMonitor(true)
            }
            AppPrefs.setResumePending(false)
            if (MpaUtils.isEnabled() && PreferenceHelper.getInstance(this).getEulaAccepted()) {
                MpaUtils.getClient(this).report(MpaUtils.getDeviceInfo(this))
            }
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // Location counts as enabled if either the GPS or the network provider is on.
            AppPrefs.setLocationEnabled(gpsEnabled || networkEnabled)
            // Popups may show from now on; the queue is asked for the next one.
            popupQueue.allowPopups = true
            popupQueue.showNext()

            val dataIntent = intent
            // A user tap on an update notification (not an FCM one) consumes the extra, records
            // the tap and checks for an update straight away.
            if (dataIntent.getBooleanExtra("tag_clicked_by_usr", false) && !dataIntent
                .getBooleanExtra("tag_fcm", false)) {
                dataIntent.removeExtra("tag_clicked_by_usr")
                InAppUpdateStore.dataStore.encode("is_notification_tapped", true)
                Utils.logSevereTagged("TMMSInAppUpdate", "launchUpdateFlow by click, manually")
            } else {
                val updateStore = InAppUpdateStore.dataStore
                // The automatic check stops once any popup count hits its limit (immediate 2,
                // flexible download 3, flexible install 3) or when no update notification has been
                // shown.
                if (!(updateStore.getInt("immediate_popup_count", 0) < 2
                            && updateStore.getInt("flexible_download_popup_count", 0) < 3
                            && updateStore.getInt("flexible_install_popup_count", 0) < 3)
                    || updateStore.getInt("notification_show_count", 0) == 0) {
                    BillingManager.checkPendingPurchases("main-ui-resume")
                    return
                }
                // After a tap, the automatic check goes on only while one popup count is at its
                // first or second showing.
                if (updateStore.getBoolean("is_notification_tapped", false)
                    && !(updateStore.getInt("immediate_popup_count", 0) == 1 ||
                            updateStore.getInt("flexible_download_popup_count", 0) in 1..2 ||
                            updateStore.getInt("flexible_install_popup_count", 0) in 1..2)) {
                    BillingManager.checkPendingPurchases("main-ui-resume")
                    return
                }
                if (System.currentTimeMillis() - updateStore.getLong("last_popup_timestamp", 0L) <= 86400000L) {
                    // gap less than 24 hours
                    BillingManager.checkPendingPurchases("main-ui-resume")
                    return
                }
                Utils.logSevereTagged("TMMSInAppUpdate", "launchUpdateFlow by resume, automatically")
            }
            // Every exit in this non-EOS/EOL path calls checkPendingPurchases exactly once, after
            // the update check or instead of it.
            InAppUpdateHelper.checkForUpdate(UpdateFlowListener(this, 1))
            BillingManager.checkPendingPurchases("main-ui-resume")
        } else {
            showDialog(1009)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreate so the launch counter is not raised again after recreation.
        outState.putBoolean("IS_ON_LIFE", mainUIHelper!!.surveyShown)
        outState.putBoolean("HAS_CLICK_LATER", MainUiHelper.rateHasClickLater)
    }

    override fun onStart() {
        Utils.logSevereTagged("MainEntry", "onStart")
        super.onStart()
        // Re-read on each start because onNewIntent may have replaced the intent.
        fromPage = intent.getIntExtra("from_page", -1)

        // Cleared so checkPartnerApps does nothing until StartupTask has produced a fresh list.
        packageList = null
        StartupTask(this, true).execute(null, null)

        // The registry singleton is created on first use and shared process-wide.
        if (this.listenerRegistry == null) {
            if (TaskKeyDao.instance == null) {
                TaskKeyDao.instance = TaskKeyDao(applicationContext)
            }
            listenerRegistry = TaskKeyDao.instance
        }

        if (registryListener == null) {
            registryListener = MainEntryHolder(this)
        }

        // Adding only when absent keeps the listener in the list at most once.
        val registryList = listenerRegistry!!.listeners
        if (!registryList.contains(registryListener as Any)) {
            registryList.add(registryListener!!)
        }

        // Without an accepted EULA: if SSO is unsupported it opens the EULA and finishes. With
        // SSO, a client token starts a credential query (queryStep 3), stored company accounts
        // open the SSO login and finish, and otherwise the EULA opens.
        if (!PreferenceHelper.getInstance(this).getEulaAccepted()) {
            if (!ConfigUtils.isSsoSupported(this)) {
                showEula()
                finish()
            } else {
                val accessToken = CredentialUtils.getClientToken(applicationContext)
                val companyCode = CredentialUtils.getSsoAccounts(applicationContext)
                if (accessToken != "") {
                    ProgressHelper.showProgress(this)
                    queryStep = 3
                    networkJobManager2!!.startQueryCredentialWithClientToken(accessToken, "com.pelsavio.tmmssuite.QueryCredentialFromMainUI.succ")
                } else if (!companyCode.isEmpty()) {
                    startActivity(Intent(this, SsoLoginActivity::class.java))
                    finish()
                } else {
                    showEula()
                }
            }
        } else if (networkJobManager2!!.isLogin) {
            // After EULA acceptance and login, the lost-device lock message is stored with the
            // account.
            LostDeviceProtectionActivity.storeMessageWithAccount(this, resources.getString(R.string.phone_lock_message))
        }
    }

    override fun onStop() {
        super.onStop()
        Utils.logSevereTagged("MainEntry", "onStop")

        // Dismissed on stop so no progress dialog stays up while the screen is hidden.
        mainUIHelper!!.dismissProgressDialog()

        // Removing the listener and nulling the registry pairs with onStart, which adds both back.
        if (listenerRegistry != null && registryListener != null) {
            val listenerList = listenerRegistry!!.listeners
            if (listenerList.contains(registryListener as Any)) {
                listenerList.remove(registryListener as Any)
            }
            listenerRegistry = null
        }
    }

    /**
     * Posts a delayed task after 8 s. An unexpired license resets the expiry notice index to 0 and
     * its time to now, so expiry notices start over; an expired license takes the other call.
     */
    fun scheduleExpiryNotice() {
        handler.postDelayed(com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(9), 8000L)
        if (!LicenseUtils.isExpired(applicationContext)) {
            AppPrefs.store.putInt("last_expired_notify_index", 0)
            AppPrefs.store.putLong("last_expired_notify_time", System.currentTimeMillis())
        } else {
            androidx.work.t_2.m(this)
        }
    }

    override fun initActionBar() {
        Utils.logVerboseTagged("MainEntry", "initActionBar")
        val actionBar = supportActionBar
        // The Vodafone channel swaps in its own logo; the title is cleared and the up arrow
        // hidden.
        var logoForActionBarDrawable: Drawable? = ResourcesCompat.getDrawable(resources,
            R.drawable.drawable_tmms_product_logo, null)
        if ("PelsaVio-Vodafone" == TrackerUtils.getChannel()) {
            logoForActionBarDrawable = ResourcesCompat.getDrawable(resources,
                R.drawable.drawable_tmms_product_logo_vodafone, null)
        }
        if (actionBar != null) {
            actionBar.setLogo(logoForActionBarDrawable)
            actionBar.setDisplayOptions(actionBar.displayOptions or ActionBar.DISPLAY_SHOW_CUSTOM)
            actionBar.show()
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setTitle(null as CharSequence?)
        }
    }

    /**
     * Request 10 of the popup queue: an entry opened from sign-in or activation (from_page 115,
     * 4, 116 or 120) without a client token offers the sign-in popup.
     */
    fun handleFromPage(fromPage: Int) {
        showSignInPopup(fromPage)
    }

    /**
     * Builds the legacy managed dialogs by id, each wired to helper listener codes; unknown ids
     * return null. The helper's activity must be set, or the !! fails. Every dialog built gets
     * EntryDismissListener so its dismissal reaches this screen.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        val helper = mainUIHelper!!
        val activity = helper.activity!!
        val resources = activity.resources
        var dialog: Dialog? = null
        when (id) {
            1008 -> {
                val builder = AlertDialogBuilder(activity)
                builder.message = resources.getString(
                    if (com.google.gson.internal.n_2.D()) R.string.license_expired4cessp else R.string.license_expired
                )
                builder.cancelable = true
                builder.setPositiveButton(R.string.ok, HelperDialogListener(helper, 1))
                dialog = builder.create()
            }
            1009 -> {
                val builder = AlertDialogBuilder(activity)
                builder.setTitle(R.string.dialog_eol_upgrade_needed)
                builder.message = resources.getString(R.string.dialog_eol_upgrade_needed_desc)
                builder.cancelable = true
                builder.setPositiveButton(R.string.ok, HelperDialogListener(helper, 4))
                dialog = builder.create()
            }
            1010 -> {
                val builder = AlertDialogBuilder(activity)
                builder.setTitle(R.string.network_error)
                builder.message = resources.getString(R.string.create_account_server_unreachable)
                builder.cancelable = true
                builder.setPositiveButton(R.string.ok, HelperDialogListener(helper, 5))
                dialog = builder.create()
            }
            1015 -> {
                Utils.logNoticeTagged("MainUIHelper", "showLicenseServerUnreachedDialog from first MainUIHelper")
                val view = activity.layoutInflater.inflate(R.layout.ikb_dialog_message, null)
                val messageView = view.findViewById<TextView>(R.id.tv_dialog_message)!!
                val link = view.findViewById<SupportDetailLink>(R.id.ikb_support_link)!!
                val supportUrl = UrlBuilder.buildIkbUrl(activity, "Service", "SV1")
                messageView.setText(R.string.server_unavailable_msg)
                link.setSupportURL(supportUrl)
                // The support link is hidden when there is no connected network, since it could
                // not load.
                val activeNetworkInfo = (activity.applicationContext
                    .getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                    link.visibility = View.GONE
                }
                val builder = AlertDialogBuilder(activity)
                builder.setTitle(R.string.server_unavailable_title)
                builder.customView = view
                builder.cancelable = true
                builder.setPositiveButton(R.string.ok, PrivacyDialogListener(12))
                dialog = builder.create()
            }
            1017 -> {
                val builder = AlertDialogBuilder(activity)
                builder.setTitle(R.string.recommend_rate_title)
                builder.message = resources.getString(R.string.recommend_rate_content)
                builder.cancelable = true
                // The rate dialog maps not sure, later and yes to helper codes 12, 11 and 10.
                builder.setNegativeButton(R.string.not_sure, HelperDialogListener(helper, 12))
                builder.setNeutralButton(R.string.dialog_later, HelperDialogListener(helper, 11))
                builder.setPositiveButton(R.string.yes_sure, HelperDialogListener(helper, 10))
                dialog = builder.create()
            }
            1018 -> {
                val builder = AlertDialogBuilder(activity)
                builder.setTitle(R.string.send_crash_log_title)
                builder.message = resources.getString(R.string.send_crash_log_msg)
                builder.cancelable = true
                builder.setPositiveButton(R.string.scanning_back_dialog_yes, HelperDialogListener(helper, 3))
                builder.setNegativeButton(R.string.scanning_back_dialog_no, HelperDialogListener(helper, 2))
                // The crash-log dialog also reports plain dismissal to the helper.
                builder.dismissListener = HelperDismissListener(helper, 0)
                dialog = builder.create()
            }
            1019 -> {
                val builder = AlertDialogBuilder(activity)
                builder.setTitle(R.string.provide_feedback_title)
                builder.message = resources.getString(R.string.provide_feedback_content)
                builder.cancelable = true
                builder.setNegativeButton(R.string.no_thanks, HelperDialogListener(helper, 0))
                builder.setPositiveButton(R.string.ok, HelperDialogListener(helper, 13))
                dialog = builder.create()
            }
            1020 -> {
                val builder = AlertDialogBuilder(activity)
                builder.setTitle(R.string.transfer_license_popup_title)
                builder.setMessage(R.string.transfer_license_popup_content)
                builder.cancelable = true
                builder.setPositiveButton(R.string.next, HelperDialogListener(helper, 7))
                builder.setNegativeButton(R.string.cancel_button, HelperDialogListener(helper, 6))
                builder.cancelListener = HelperCancelListener(helper, 0)
                dialog = builder.create()
            }
            1021 -> {
                val builder = AlertDialogBuilder(activity)
                builder.setTitle(R.string.available_license_popup_title)
                builder.setMessage(R.string.available_license_popup_content)
                // Not cancelable by touch, but the back key reaches HelperCancelListener mode 1.
                builder.cancelable = false
                builder.setPositiveButton(R.string.next, HelperDialogListener(helper, 9))
                builder.setNegativeButton(R.string.cancel_button, HelperDialogListener(helper, 8))
                builder.cancelListener = HelperCancelListener(helper, 1)
                dialog = builder.create()
            }
            else -> {
            }
        }
        if (dialog != null) {
            dialog.setOnDismissListener(EntryDismissListener(this, 0))
        }
        return dialog
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        optionsMenu2 = menu
        // Id 15210 must match updateSurveyMenuItem and onOptionsItemSelected; the item always
        // shows as an action.
        menu!!.add(Menu.NONE, 15210, Menu.NONE, R.string.survey_menu)
            .setIcon(2131231109).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        return if (itemId == 15210) {
            // NPS is checked before PMAC, so only one survey screen opens.
            if (SurveyManager.isCurrentSurveyNps()) {
                NPSSurveyActivity.show(this)
            } else if (SurveyManager.isCurrentSurveyPmac()) {
                PmacSurveyActivity.show(this)
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun openOptionsMenu() {
        optionsMenuOpened = true
        super.openOptionsMenu()
    }

    /**
     * Sets menuOpenedByUser to true only for the first prepare after openOptionsMenu, then resets
     * it, and refreshes the survey item on every prepare.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (optionsMenuOpened) {
            ResultUtils.menuOpenedByUser = true
            optionsMenuOpened = false
        } else {
            ResultUtils.menuOpenedByUser = false
        }
        updateSurveyMenuItem(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    companion object {
        /**
         * Weak, so the static reference never keeps a destroyed screen alive; set in onCreate and
         * cleared in onDestroy.
         */
        @JvmField
        var instanceRef: WeakReference<TmmsSuiteComMainEntry>? = null

        /**
         * Easy-activation token taken from preferences by handleEasyActivation; kept across
         * instances.
         */
        @JvmField
        var easyActivation: String? = null

        @JvmField
        var prefilledEmail: String? = null

        /**
         * utm_source values that turn a page-115 entry into page 4 in showSignInPopup.
         */
        @JvmField
        val trustedUtmSources =
            HashSet(listOf("AKPortal", "VLPortal"))

        @JvmField
        val lock = Any()

        /**
         * While true, the sign-in popup and the first-launch handling are skipped.
         */
        @JvmField
        var signInPopShown = false

        /** Once per process the first main screen checks that the account name is known. */
        @JvmField
        var accountCheckPending = true

        /** Set when that check had to ask the server for the account information. */
        @JvmField
        var accountQueryStarted = false

        /**
         * True only when the package is an updated system app; any lookup failure, such as an
         * unknown package, yields false.
         */
        private fun isFlaggedSystem(ctx: TmmsSuiteComMainEntry, pkg: String): Boolean {
            return try {
                val info = ctx.packageManager.getApplicationInfo(pkg, 0)
                (info.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0
            } catch (ignored: Exception) {
                false
            }
        }

        /**
         * Synchronized on the class; returns null before onCreate or after onDestroy.
         */
        @JvmStatic
        fun currentInstance(): TmmsSuiteComMainEntry? =
            synchronized(TmmsSuiteComMainEntry::class.java) { instanceRef?.get() }

        /**
         * Looks for one other installed com.pelsavio.tmms package to migrate from and stops at
         * the first package that qualifies. Nothing happens when packageList is null. A
         * user-installed match sets licenseMigrated. An enabled system or updated-system match
         * sets pendingTransfer and pendingPackage instead. showSetUpAccount reads both flags and
         * skips the setup page if either is set.
         */
        @JvmStatic
        fun checkPartnerApps(ctx: TmmsSuiteComMainEntry) {
            val pkgs = ctx.packageList ?: return
            for (pkg in pkgs) {
                val self = ctx.packageName
                // A candidate must start with com.pelsavio.tmms and must not be this app, the
                // SDK, a .test build or the benchmark package. If this app and the candidate are
                // both in ISP_PACKAGES, the candidate is accepted. Otherwise it is rejected when
                // both are Google Play packages.
                val ok = if (!TextUtils.isEmpty(self) && !TextUtils.isEmpty(pkg) && pkg.startsWith("com.pelsavio.tmms")
                    && !pkg.endsWith(".tmmssdk") && !pkg.endsWith(".test")
                    && pkg != "com.pelsavio.tmmssuite.benchmark" && pkg != self
                ) {
                    // Example: two Google Play packages that are not both ISP packages give false,
                    // so the candidate is skipped.
                    if (!PackageLists.ispPackages.contains(self) || !PackageLists.ispPackages.contains(pkg)) {
                        !(PackageLists.googlePlayPackages.contains(pkg) && PackageLists.googlePlayPackages.contains(self))
                    } else {
                        true
                    }
                } else {
                    false
                }
                if (!ok) continue
                // A disabled system or updated-system candidate is skipped and the loop tries the
                // next package.
                if ((MpaUtils.isSystemApp(
                        ctx,
                        pkg
                    ) || isFlaggedSystem(ctx, pkg)) && MpaUtils.isDisabledApp(ctx, pkg)
                ) {
                    continue
                }
                // A user-installed candidate is recorded in PackageLists.tag and ends the search
                // as a migration.
                if (!MpaUtils.isSystemApp(ctx, pkg) && !isFlaggedSystem(ctx, pkg)) {
                    PackageLists.tag = pkg
                    ctx.licenseMigrated = true
                    return
                }
                // An enabled system candidate is kept as a pending transfer instead.
                if (!MpaUtils.isDisabledApp(ctx, pkg)) {
                    ctx.pendingTransfer = true
                    ctx.pendingPackage = pkg
                    return
                }
                PackageLists.tag = pkg
                ctx.licenseMigrated = true
                return
            }
        }
    }

}
