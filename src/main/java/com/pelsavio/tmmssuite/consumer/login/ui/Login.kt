/*
 * Signs the user in and also acts as the launcher entry, and the integer from_page extra decides
 * which role it plays. With no extra (-1) it shows no form: it reads deep links (a license-update
 * link, Firebase dynamic links and fixed URI prefixes), then opens a landing, main or feature
 * screen and finishes. With a from_page value it shows the email and password form. attemptLogin
 * checks the input and starts a credential request through NetworkJobManager, while a receiver
 * registered in onCreate listens for token, account and license broadcasts, and navigateAfterLogin
 * picks the next screen from fromPage. The typed credentials, a pending account and the
 * first-launch flag live in the companion object, so every instance in the process shares them,
 * and onCreateDialog builds dialogs by numeric id.
 */
package com.pelsavio.tmmssuite.consumer.login.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.MainThreadHandler
import app.HashUtil
import app.Utils
import app.accountsetup.TransferLicenseClickListener
import app.action.ActivityAction
import app.auth.TokenStore
import app.broadcast.BroadcastHelper
import app.callblock.ui.FocusChangeHandler
import app.config.AppUtils
import app.crypto.CipherUtil
import dialog.AlertDialogBuilder
import app.license.LicenseUtils
import app.license.PaymentStatusNotifier
import app.lifecycle.LocaleMapper
import app.listener.DialogCancelListener
import permission.PermissionChecker
import prefs.AppPrefs
import app.security.SecurityUtils
import app.ui.click.ClickHandler
import app.ui2.CreateAccountClickListener
import app.ui2.DialogClickListener
import app.ui2.DialogKeyListener
import app.ui2.ForgetPasswordClickListener
import app.ui2.KeyEnterListener
import app.ui2.LoginClickListener
import app.ui2.LoginResultReceiver
import app.ui2.FocusChangeListener
import app.ui.click2.DebouncedClickListener
import app.ui2.SpanClearListener
import app.url2.UrlBuilder
import app.worker.BuildFlags
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseApp
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.gson.internal.n_2
import com.pelsavio.optimizer.ui.OptimizerMainEntry
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity
import com.pelsavio.tmmssuite.consumer.main.ui.LicenseExtend
import com.pelsavio.tmmssuite.consumer.main.ui.DelayedAction
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import com.pelsavio.tmmssuite.consumer.parentalControls.page.ParentalControlsActivity
import com.pelsavio.tmmssuite.consumer.sss.SssDeepLinkData
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.ContentShieldActivity
import com.pelsavio.tmmssuite.ikb.SupportDetailLink
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service.fcm.CloudMessageManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.GuidHelper
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import com.pelsavio.tmmssuite.tracker.TrackedLauncher
import media.browser.TypedHolder
import menu.MenuActions
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.regex.Pattern

class Login : TrackedActivity() {
    @JvmField
    var signInButton: Button? = null
    @JvmField
    var accountInput: EditText? = null
    @JvmField
    var passwordInput: EditText? = null

    @JvmField
    var forgetPasswordView: TextView? = null
    @JvmField
    var createAccountView: TextView? = null

    @JvmField
    var accountErrorView: TextView? = null
    @JvmField
    var passwordErrorView: TextView? = null

    /**
     * Dialog 101 reads this to pick the support-URL suffix. The initial -1 matches none of its
     * cases, so it gives an empty suffix.
     */
    @JvmField
    var errorCode = -1

    /**
     * Taken from the from_page extra. -1 selects the launcher routing path in onCreate and makes
     * onResume return early, and navigateAfterLogin maps known values to destinations.
     */
    @JvmField
    var fromPage = -1

    /**
     * Comes from the input_ak extra and is passed to the transfer-license button of dialog 1030.
     */
    @JvmField
    var inputAk: String? = null
    /**
     * Read from the isOverSeat extra; in this class it is only written to the launch log.
     */
    @JvmField
    var overSeat = false
    @JvmField
    var networkJobManager: NetworkJobManager? = null

    /**
     * attemptLogin creates this and dismissProgressDialog clears it.
     */
    @JvmField
    var progressDialog: ProgressDialog? = null

    /**
     * Holds the identifier returned by startCreateCredential for the latest sign-in attempt, and
     * is overwritten on each attempt.
     */
    @JvmField
    var credentialRequestId: String? = null
    @JvmField
    var menuHandler: MenuActions? = null
    @JvmField
    var lastTime: Long = 0

    /**
     * Bound to this activity. navigateAfterLogin queues message 1 on it for fromPage 104, and
     * onDestroy removes every pending message so none outlives the activity.
     */
    @JvmField
    val handler: MainThreadHandler = MainThreadHandler(this)

    @JvmField
    var passwordShowIcon: ImageView? = null

    @JvmField
    var passwordContainer: View? = null

    @JvmField
    var hasReceiver = false

    /**
     * Receives the success and error actions listed at the end of onCreate; it is only registered
     * on the form path.
     */
    @JvmField
    val loginResultReceiver = LoginResultReceiver(this)

    /**
     * Filled from a license-update deep link and forwarded to LandingPage and the main page as
     * key_sss_deep_link.
     */
    @JvmField
    var sssDeepLinkData: SssDeepLinkData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.logSevereTagged("Performance", "Launched TMMS")
        // A license-update link carries access-token and caid query values. Index [0] throws when
        // a parameter is absent, and the catch below lets onCreate continue with sssDeepLinkData
        // still null.
        intent?.let { intent ->
            intent.data?.let {
                try {
                    if ("license-update" == it.authority) {
                        val accessToken = it.getQueryParameters("access-token")[0]
                        val caid = it.getQueryParameters("caid")[0]

                        // Either spelling of the flag counts, so ?is_sss=true alone gives true.
                        val isSss = it.getBooleanQueryParameter("is-sss", false) ||
                            it.getBooleanQueryParameter("is_sss", false)

                        sssDeepLinkData = SssDeepLinkData(accessToken, caid, isSss)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
        // Any cloud-message launch stores its extras in CloudMessageManager. Only the
        // browser_open_url id ends here; other ids continue through normal startup.
        if (CloudMessageManager.isCloudMessageReceived(intent)) {
            if (intent != null && intent.extras != null) {
                CloudMessageManager.availableBundle = intent.extras

                val msgId = intent.extras?.getString("id")
                if ("browser_open_url" == msgId) {
                    // The normal super.onCreate calls below are skipped on this early exit, so it
                    // must run here before setContentView and finish.
                    super.onCreate(savedInstanceState)
                    setContentView(R.layout.activity_transparent)
                    CloudMessageManager.handleBackgroundMsg(this)
                    finish()
                    return
                }
            }
        }
        fromPage = intent.getIntExtra("from_page", -1)
        if (fromPage == -1) {
            // requestWindowFeature must come before any content is set, so it runs ahead of
            // super.onCreate. Form callers instead get MyActionBarTheme, which the
            // supportActionBar!! call later depends on.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        } else {
            setTheme(R.style.MyActionBarTheme)
        }
        Utils.logSevereTagged(TAG, "onCreate")

        inputAk = intent.getStringExtra("input_ak")
        overSeat = intent.getBooleanExtra("isOverSeat", false)

        // Launcher path: no layout is inflated here; the activity only works out where to go and
        // then finishes.
        if (fromPage == -1) {
            val linkURI = intent.data
            Utils.logSevereTagged(
                TAG,
                String.format(
                    "mFromPage is %s, input AK is %s, AKOverSeat is %b, linkURI is %s",
                    fromPage, inputAk, overSeat, linkURI
                )
            )

            // Uses the two-flag overload of super.onCreate, while the form path below passes a
            // single flag.
            super.onCreate(savedInstanceState, true, true)
            Utils.logDiagnosticTagged(TAG, "mFromPage is -1, it means start from launcher")
            if (linkURI != null && !TextUtils.isEmpty(linkURI.toString())) {
                // Resolving dynamic links needs Play services. Without them, or with no link,
                // control falls through to handleLauncherUri with the raw URI.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                    val dynamicLinks: FirebaseDynamicLinks
                    // Only the retrieval of the singleton is done under the class lock; the lookup
                    // call itself runs outside it.
                    synchronized(FirebaseDynamicLinks::class.java) {
                        dynamicLinks = FirebaseDynamicLinks.getInstance()
                    }

                    // Both listeners are scoped to this activity and receive the original linkURI,
                    // so routing continues inside them instead of here.
                    dynamicLinks.getDynamicLink(intent)
                        .addOnSuccessListener(this, TypedHolder(10, this, linkURI))
                        .addOnFailureListener(this, DynamicLinkFailureListener(this, linkURI))
                    return
                }
                Utils.logWarningTagged(TAG, "isGooglePlayServicesAvailable:false")
            }
            handleLauncherUri(linkURI)
            return
        }

        super.onCreate(savedInstanceState, true)
        menuHandler = MenuActions(this)
        // isDataReady becomes false when NetworkJobManager is unavailable or no GUID hash can be
        // made. In either case the activity finishes before the form is inflated.
        var isDataReady = true
        networkJobManager = NetworkJobManager.getInstance(this)
        if (networkJobManager != null) {
            val guid = GuidHelper.getGuid(this)
            // The MD5 of the GUID is used only as a readiness check and in the log line below.
            val md5 = if (guid != null) HashUtil.digest("MD5", guid.toByteArray()) else null
            if (md5 == null) {
                Utils.logErrorTagged(TAG, "can not get guid")
                Toast.makeText(applicationContext, getString(R.string.can_not_get_guid), Toast.LENGTH_LONG).show()
                isDataReady = false
            } else {
                var androidModel: String? = null
                val local = resources.configuration.locale.toString()
                val maplocal = LocaleMapper.normalizeLocale(local)

                val tempModel = Build.MODEL
                if (tempModel != null) {
                    try {
                        // Round-trips the model name through UTF-8 bytes. The result only feeds
                        // the log line.
                        androidModel = String(tempModel.toByteArray(charset("UTF-8")), charset("UTF-8"))
                    } catch (e1: UnsupportedEncodingException) {
                        e1.printStackTrace()
                    }
                }

                Utils.logSevereTagged(TAG, "guid:$md5, local:$local, maplocal:$maplocal, model:$androidModel")
            }
        } else {
            isDataReady = false
        }

        if (!isDataReady) {
            finish()
            return
        }

        if (!BuildFlags.setupDone) {
            AppUtils.setupActivity(this)
        }

        setContentView(R.layout.sign_in)
        // The !! relies on MyActionBarTheme being set for every non-launcher caller.
        supportActionBar!!.setTitle(getString(R.string.sign_in))

        signInButton = findViewById<View>(R.id.sign_in) as Button
        accountInput = findViewById<View>(R.id.account) as EditText
        passwordInput = findViewById<View>(R.id.password) as EditText

        accountInput!!.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        passwordInput!!.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

        passwordShowIcon = findViewById<View>(R.id.password_show_icon) as ImageView
        passwordContainer = findViewById(R.id.password_container)!!
        passwordInput!!.setOnFocusChangeListener(FocusChangeListener(this, 0))
        passwordShowIcon!!.setOnClickListener(DebouncedClickListener(ActivityAction(this, 12)))

        // Prefill order is the NetworkJobManager email first, then the stored mbr email. A value
        // is used only if it is non-empty and contains @, and a used value locks the account field
        // and moves focus to the password.
        val prefillEmail = networkJobManager!!.prefillEmail()
        Log.i("Login", "Login-prefill: $prefillEmail")

        val emailFromPhone = PreferenceHelper.getInstance(this).mbrEmail
        // the view that gets the focus also gets the delayed task
        val focusView: View
        if (prefillEmail != null && prefillEmail != "" && prefillEmail.contains("@")) {
            accountInput!!.setText(prefillEmail)
            accountInput!!.isEnabled = false
            passwordInput!!.requestFocus()
            focusView = passwordInput!!
        } else if (emailFromPhone != null && emailFromPhone != "" && emailFromPhone.contains("@")) {
            accountInput!!.setText(emailFromPhone)
            accountInput!!.isEnabled = false
            passwordInput!!.requestFocus()
            focusView = passwordInput!!
        } else {
            accountInput!!.requestFocus()
            focusView = accountInput!!
        }
        // DelayedAction runs 300 ms later against whichever view was given focus above.
        focusView.postDelayed(DelayedAction(focusView, 14), 300)
        forgetPasswordView = findViewById<View>(R.id.forget_password) as TextView
        createAccountView = findViewById<View>(R.id.create_account_textview) as TextView

        // IAP callers (112 and 113) always hide account creation. Force-scan callers (107) hide it
        // whenever prefillEmail is not the empty string, and a null prefill also counts as not
        // empty.
        if ((fromPage == Login.Companion.CESSP_FORCE_SCAN_FROM && "" != networkJobManager?.prefillEmail())
            || fromPage == Login.Companion.CESSP_IAP_FROM
            || fromPage == Login.Companion.FULL_IAP_FROM
        ) {
            createAccountView?.visibility = View.GONE
            val withoutAccountLayout = findViewById<View>(R.id.ll_without_account) as LinearLayout
            withoutAccountLayout.visibility = View.GONE
        }

        accountErrorView = findViewById<View>(R.id.tv_account_error_hint) as TextView
        passwordErrorView = findViewById<View>(R.id.tv_pwd_error_hint) as TextView

        accountInput!!.setOnFocusChangeListener(
            FocusChangeHandler(
                this,
                3
            )
        )

        // Appends three spaces and puts the alert icon span over the second-to-last character. For
        // example, a 10-character hint becomes 13 characters, with the span from index 11 to 12.
        // Any decode or span error is printed and the plain hint stays.
        if (!n_2.D()) {
            val accountHintTextView = findViewById<View>(R.id.account_hint_discription) as TextView
            accountHintTextView.addOnAttachStateChangeListener(SpanClearListener(accountHintTextView))
            try {
                val builder = SpannableString(accountHintTextView.text.toString() + "   ")

                val drawable = BitmapFactory.decodeResource(resources, R.drawable.alert_mini)
                val placeMark = ImageSpan(this, drawable)
                builder.setSpan(placeMark, builder.length - 2, builder.length - 1, 0)
                accountHintTextView.setText(builder, TextView.BufferType.SPANNABLE)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // This runs after the icon step, so for IAP callers the new text replaces the spanned
        // hint.
        if (fromPage == Login.Companion.CESSP_IAP_FROM || fromPage == Login.Companion.FULL_IAP_FROM) {
            val accountHintTextView = findViewById<View>(R.id.account_hint_discription) as TextView
            accountHintTextView.setText(R.string.new_iap_sign_desc)
        }

        // Both clicks go through DebouncedClickListener; the Enter key on the password field is
        // handled separately by KeyEnterListener.
        signInButton!!.setOnClickListener(DebouncedClickListener(LoginClickListener(this)))
        forgetPasswordView!!.setOnClickListener(DebouncedClickListener(ForgetPasswordClickListener(this)))

        passwordInput!!.setOnKeyListener(KeyEnterListener(this, 0))
        createAccountView!!.setOnClickListener(DebouncedClickListener(CreateAccountClickListener(this)))

        // Success and error actions for access-token generation, account creation and license
        // retrieval all go to one receiver. It is registered only after every view field has been
        // bound.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.succ")
        intentFilter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro")

        intentFilter.addAction("com.tmmssuite.consumer.createaccount.success")
        intentFilter.addAction("com.tmmssuite.consumer.createaccount.net.error")

        intentFilter.addAction("com.pelsavio.tmmssuite.GetLicenseRequest.succ")
        intentFilter.addAction("com.pelsavio.tmmssuite.GetLicenseRequest.erro")

        BroadcastHelper.registerReceiver(this, loginResultReceiver, intentFilter)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * MenuActions gets the first chance at the item, and ids it does not handle fall back to the
     * default behaviour. menuHandler is only set on the form path.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return if (menuHandler!!.onMenuItemSelected(id)) {
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * The launcher path has no form views, so returning early avoids dereferencing a null
     * accountInput.
     */
    override fun onResume() {
        super.onResume()
        if (fromPage == -1) {
            return
        }

        // A pending account placed in the companion fields is applied once and the flag is
        // cleared, so later resumes keep what the user typed.
        if (hasPendingAccount && pendingAccount != null) {
            hasPendingAccount = false
            accountInput!!.setText(pendingAccount)
        }

        // Any non-empty account text, whether prefilled or pending, moves focus to the password
        // field.
        if ("" != accountInput!!.text.toString()) {
            passwordInput!!.requestFocus()
        }
    }

    /**
     * Starts LandingPage with the EULA flag and any SSS deep-link data, always with
     * need_customized false, then finishes this activity.
     */
    fun startLandingPage(needShowEula: Boolean) {
        val landingPage = Intent()
        landingPage.setClass(this, LandingPage::class.java)

        landingPage.putExtra("need_show_eula", needShowEula)
        landingPage.putExtra("need_customized", false)
        landingPage.putExtra("key_sss_deep_link", sssDeepLinkData)
        this.startActivity(landingPage)
        this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The launcher and early-finish paths never register the receiver, so unregistering
            // can throw; the empty catch lets destruction continue.
            AppUtils.unregisterReceiver(this, loginResultReceiver)
        } catch (re: Exception) {
        }

        handler.removeCallbacksAndMessages(null)
    }

    /**
     * First collects easy-activation data from the link. Then, if the EULA is accepted, it picks a
     * destination by link prefix and finishes; if not, it always opens LandingPage with the EULA
     * shown.
     */
    fun handleLauncherUri(uri: Uri?) {
        Utils.logDiagnosticTagged(TAG, "mFromPage is -1, it means start from launcher")
        val networkJobManager = NetworkJobManager.getInstance(applicationContext)
        // The whole string is lowercased before the prefix test, so mixed-case schemes and hosts
        // also match.
        if (uri != null && !TextUtils.isEmpty(uri.toString()) && uri.toString().lowercase().startsWith("tmms://easyactivation")) {
            var licensePwdStr = ""
            val linkURI = uri.toString()
            if (!TextUtils.isEmpty(linkURI)) {
                // Everything after the first p= is taken as the payload. For example, a link
                // ending in ?p=abc%2B gives abc%2B, which is decoded below to abc+. If p= appears
                // again, only the text between the first and second occurrence is kept, because
                // index 1 is taken.
                val licensePwd = linkURI.split("p=").toTypedArray()
                if (licensePwd.size > 1) licensePwdStr = licensePwd[1].trim { it <= ' ' }
            }

            try {
                // A malformed percent escape raises IllegalArgumentException. Both failures are
                // only logged, and the undecoded text goes on to decryption.
                licensePwdStr = URLDecoder.decode(licensePwdStr, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                Utils.logSevereTagged(TAG, "can not do url decode for easy license activation")
            } catch (e: IllegalArgumentException) {
                Utils.logSevereTagged(TAG, "can not do url decode for easy license activation")
            }
            if (!TextUtils.isEmpty(licensePwdStr)) {
                val decryptLicense = CipherUtil.decryptEcb(licensePwdStr)
                if (!TextUtils.isEmpty(decryptLicense)) {
                    val parse = decryptLicense!!.split("&").dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (parse.size > 1) {
                        // strip the field name prefixes of both entries
                        val licenseKey = parse[0]
                        val password = licenseKey.substring(13, licenseKey.length)
                        val email = parse[1]
                        val account = email.substring(8, email.length)
                        if (!TextUtils.isEmpty(account)) {
                            // The pattern accepts 6 to 80 characters in total: dot-separated local
                            // parts made of letters, digits, underscore or hyphen, and a domain
                            // whose last label ends in two letters. Only a match becomes the
                            // prefill email that the form reads later.
                            if (AppUtils.matchesPattern(
                                    account,
                                    "^(?=.{6,80}$)([A-Za-z0-9_\\-]+[\\.])*[A-Za-z0-9_\\-]+@([A-Za-z0-9_\\-]+)\\.([A-Za-z0-9_\\-]+[\\.]?)*([A-Za-z0-9_\\-]*[A-Za-z][A-Za-z])$"
                                )
                            ) {
                                val networkJobManager1 = NetworkJobManager.getInstance(applicationContext)
                                networkJobManager1.setPrefillEmail(account)
                            }
                        }
                        // The first field's value is stored under easy_activation whether or not
                        // the email matched.
                        if (!TextUtils.isEmpty(password)) {
                            val AK = AppPrefs.store
                            AK.putString("easy_activation", password)
                        }
                    }
                }
            }
        }

        if (PreferenceHelper.getInstance(this).eulaAccepted) {
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                synchronized(GuidHelper::class.java) {
                }
            }

            var intent: Intent

            // Branches are tried in order and the first match wins. Extend-protection applies only
            // to non-full licenses, and a payment-status popup takes priority and returns without
            // finishing. The optimizer and Facebook scan prefixes also need their permission
            // checks, or they fall through to the last branch.
            if (uri != null && networkJobManager != null && !networkJobManager.isFullLicense && !TextUtils.isEmpty(
                    uri.toString()
                )
                && uri.toString().lowercase().startsWith("tmms://extend_protection")
            ) {
                // check payment notify first
                if (PaymentStatusNotifier.showPaymentStatusPopup(this)) {
                    return
                }
                intent = d_2.m(
                    this,
                    "login_page",
                    false
                )
                // The branches that build an intent without returning use a new task and clear the
                // top, and they get the URI attached further down.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("from", "deeplink")
            } else if (uri != null && !TextUtils.isEmpty(uri.toString())
                && uri.toString().lowercase().startsWith("tmms://battery_optimizer")
                && PermissionChecker.isGranted(applicationContext, 5)
            ) {
                intent = Intent(this, OptimizerMainEntry::class.java)
                intent.putExtra("OptimizerTriggerFrom", 3)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            } else if (uri != null && !TextUtils.isEmpty(uri.toString())
                && uri.toString().lowercase().startsWith("tmms://memory_optimizer")
                && PermissionChecker.isGranted(applicationContext, 5)
            ) {
                intent = Intent(this, OptimizerMainEntry::class.java)
                intent.putExtra("OptimizerTriggerFrom", 3)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            } else if (uri != null && !TextUtils.isEmpty(uri.toString())
                && uri.toString().lowercase().startsWith("tmms://facebook_privacy_scan")
                && PermissionChecker.isGranted(applicationContext, 4)
            ) {
                intent = Intent(this, WelcomeActivity::class.java)
                intent.putExtra("FBScanTriggerFrom", 2)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            } else if (uri != null && !TextUtils.isEmpty(uri.toString())
                && uri.toString().lowercase().startsWith("tmms://easyactivation")
            ) {
                // Easy-activation links were already collected above, so they open the main entry
                // without the URI as data.
                intent = Intent(this, TmmsSuiteComMainEntry::class.java)
                startActivity(intent)
                finish()
                return
            } else if (uri != null && !TextUtils.isEmpty(uri.toString())
                && uri.toString().lowercase().startsWith("tmms://safesurfing")
            ) {
                // Safe-surfing links go to the main entry when the license has expired, and to
                // ContentShieldActivity otherwise.
                if (LicenseUtils.isExpired(this)) {
                    intent = Intent(this, TmmsSuiteComMainEntry::class.java)
                } else {
                    intent = Intent(this, ContentShieldActivity::class.java)
                }
                startActivity(intent)
                finish()
                return
            } else if (uri != null && !TextUtils.isEmpty(uri.toString()) && networkJobManager != null && !networkJobManager.isFullLicense && uri.toString()
                    .lowercase().startsWith("tmms://cessp_jp_migration")
            ) {
                intent = Intent(this, TmmsSuiteComMainEntry::class.java)
                // Uses the fallback token when the primary one is empty. from_page 117 is added
                // only when some token exists.
                val token = TokenStore.getAccessToken(this)
                    .ifEmpty {
                        TokenStore.getFallbackAccessToken(this)
                    }
                if (token.isNotEmpty()) {
                    intent.putExtra("from_page", 117)
                }
                startActivity(intent)
                finish()
                return
            } else {
                // isFirstLaunch lives in the companion, so only the first unmatched launch in a
                // process goes to the landing page (without the EULA); later launches continue
                // below.
                if (isFirstLaunch) {
                    isFirstLaunch = false
                    startLandingPage(false)
                    return
                }

                // In forced OOT mode at promotion step 1, this shows either the payment popup or
                // the intent from d_2.m, and returns without finishing this activity.
                if (ABTest.isForcedOOTMode()) {
                    val promotionStep = AppPrefs.store
                        .getInt("oot_promotion_step", 0)
                    if (promotionStep == 1) {
                        if (!PaymentStatusNotifier.showPaymentStatusPopup(this)) {
                            val ent = d_2.m(
                                this,
                                "login_page",
                                true
                            )
                            startActivity(ent)
                        }
                        return
                    }
                }

                startMainPage(true)
                return
            }

            // Only the extend-protection, two optimizer and Facebook scan branches reach this
            // point, and they receive the original URI as data.
            intent.data = uri
            startActivity(intent)
            finish()
        } else {
            startLandingPage(true)
        }
    }

    /**
     * Broadcasts login success without a from_page extra, unlike navigateAfterLogin. It then opens
     * TrackedLauncher with Trigger 1 when hasSession is true, otherwise the main entry, forwarding
     * SSS data when present, and finishes.
     */
    fun startMainPage(hasSession: Boolean) {
        val loginSuccessIntent = Intent("com.tmmssuite.consumer.login.success")
        BroadcastHelper.sendBroadcast(this, loginSuccessIntent)

        val intent: Intent
        if (hasSession) {
            intent = Intent(this, TrackedLauncher::class.java)
            intent.putExtra("Trigger", 1)
        } else {
            intent = Intent(this, TmmsSuiteComMainEntry::class.java)
        }

        sssDeepLinkData?.let {
            intent.putExtra("key_sss_deep_link", it)
        }
        startActivity(intent)

        finish()
    }

    /**
     * Builds dialogs for showDialog ids. Each button passes its own DialogClickListener code back
     * to this activity, and unknown ids return null.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        val inflater = layoutInflater
        when (id) {
            1040 -> {
                val dialogLayout = inflater.inflate(R.layout.ikb_dialog_message, null)

                val message = dialogLayout.findViewById<View>(R.id.tv_dialog_message) as TextView
                message.setText(R.string.could_not_sign_in_account)
                val ikbLinkView = dialogLayout.findViewById<View>(R.id.ikb_support_link) as SupportDetailLink
                ikbLinkView.setLinkText(
                    R.string.need_help,
                    c_2.C(this@Login, "Full", "95000630")
                )
                return AlertDialogBuilder(this).apply {
                    setTitle(R.string.server_eol_title)
                    view = dialogLayout
                    cancelable = true
                    setPositiveButton(R.string.ok, DialogClickListener(this@Login, 0))
                }.create()
            }

            1016 -> return AlertDialogBuilder(this).apply {
                setTitle(R.string.unable_contact_tm)
                setMessage(R.string.server_unavailable_msg)
                setPositiveButton(R.string.ok, DialogClickListener(this@Login, 4))
            }.create()

            1015 -> return AlertDialogBuilder(this).apply {
                setTitle(R.string.server_eol_title)
                setMessage(R.string.address_or_password_wrong)
                cancelable = true
                setPositiveButton(R.string.ok, DialogClickListener(this@Login, 2))
            }.create()

            // isBBY is checked before n_2.D(), so when both are true the first message is the one
            // shown.
            1018 -> {
                val resMsg = if (networkJobManager!!.isBBY) {
                    //BBY flavor displays message 1
                    R.string.sign_in_prompt4bby
                } else if (n_2.D()) {
                    //CESSP displays message 2
                    R.string.sign_in_prompt4cessp
                } else {
                    //Global displays message 3
                    R.string.sign_in_prompt4blobal
                }
                return AlertDialogBuilder(this).apply {
                    setMessage(resMsg)
                    cancelable = true
                    setPositiveButton(R.string.ok, DialogClickListener(this@Login, 6))
                }.create()
            }

            // attemptLogin shows this dialog when no network connection is found.
            1017 -> return AlertDialogBuilder(this).apply {
                setTitle(R.string.unable_contact_tm)
                setMessage(R.string.unable_connect_internet)
                setPositiveButton(R.string.ok, DialogClickListener(this@Login, 5))
            }.create()

            1019 -> {
                return AlertDialogBuilder(this).apply {
                    setTitle(R.string.transfer_license_popup_title)
                    setMessage(R.string.transfer_license_popup_content)
                    cancelable = true
                    setPositiveButton(R.string.next, DialogClickListener(this@Login, 8))
                    setNegativeButton(R.string.cancel_button, DialogClickListener(this@Login, 7))
                    onKeyListener = DialogKeyListener(this@Login, 0)
                }.create()
            }

            // Unlike 1019 this dialog cannot be cancelled, and keys are handled by
            // DialogKeyListener variant 1.
            1020 -> {
                return AlertDialogBuilder(this).apply {
                    setTitle(R.string.available_license_popup_title)
                    setMessage(R.string.available_license_popup_content)
                    cancelable = false
                    setPositiveButton(R.string.next, DialogClickListener(this@Login, 10))
                    setNegativeButton(R.string.cancel_button, DialogClickListener(this@Login, 9))
                    onKeyListener = DialogKeyListener(this@Login, 1)
                }.create()
            }

            1021 -> return AlertDialogBuilder(this).apply {
                setMessage(R.string.sign_in_tip_des)
                cancelable = true
                setPositiveButton(R.string.ok, DialogClickListener(this@Login, 3))
            }.create()

            // Captures inputAk when the dialog is built. Because the activity reuses a dialog it
            // has already built for the same id, a later change to the field does not reach the
            // button listener.
            1030 -> {
                val ak = inputAk
                return AlertDialogBuilder(this).apply {
                    setTitle(R.string.over_seat_title)
                    messageText = resources.getString(R.string.over_seat_content4cessp)
                    setPositiveButton(
                        R.string.over_seat_left,
                        TransferLicenseClickListener(
                            1,
                            this@Login,
                            ak,
                            this@Login
                        )
                    )
                    setNeutralButton(R.string.over_seat_right_cessp, DialogClickListener(this@Login, 11))
                    onKeyListener = DialogKeyListener(this@Login, 2)
                }.create()
            }

            101 -> {
                val ls = inflater.inflate(R.layout.ikb_dialog_message, null)
                val eolMessage = ls.findViewById<View>(R.id.tv_dialog_message) as TextView
                eolMessage.setText(R.string.server_eol_desc)
                val eolIkbLink = ls.findViewById<View>(R.id.ikb_support_link) as SupportDetailLink
                // errorCode selects the URL suffix: 95000518 gives SI1, 95000519 gives SI2,
                // 95000606 gives SI3, and any other value, including the initial -1, gives an
                // empty suffix.
                eolIkbLink.setSupportURL(
                    UrlBuilder.buildIkbUrl(
                        this,
                        "SignIn",
                        when (errorCode) {
                            95000518 -> "SI1"
                            95000519 -> "SI2"
                            95000606 -> "SI3"
                            else -> ""
                        }
                    )
                )
                return AlertDialogBuilder(this).apply {
                    setTitle(R.string.server_eol_title)
                    view = ls
                    cancelable = true
                    setPositiveButton(R.string.ok, DialogClickListener(this@Login, 1))
                }.create()
            }
        }
        return null
    }

    /**
     * Returns false when the connectivity service or an active network is missing. Otherwise it
     * logs and returns whether the active network is connected.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val cm =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false

        val info = cm.activeNetworkInfo
        if (info != null) {
            val connected = info.isConnected
            Utils.logWarningTagged(TAG, "Netowrk status is $connected")
            return connected
        }
        return false
    }

    /**
     * Static state shared by every Login instance and the listener classes in the same process.
     */
    companion object {
        /**
         * attemptLogin sets this, with whitespace removed, and it keeps that value after the
         * request starts.
         */
        @JvmField
        var loginAccount: String? = null
        @JvmField
        var loginPassword: String? = null
        @JvmField
        val TAG: String = SecurityUtils.getLogTag(Login::class.java)
        /**
         * fromPage values that change the form: 107 conditionally hides account creation, 112 and
         * 113 always hide it and change the hint.
         */
        private const val CESSP_FORCE_SCAN_FROM = 107
        private const val CESSP_IAP_FROM = 112
        private const val FULL_IAP_FROM = 113
        /**
         * Consumed once by onResume, which copies pendingAccount into the account field.
         */
        @JvmField
        var hasPendingAccount = false
        @JvmField
        var pendingAccount: String? = null

        /**
         * Cleared the first time handleLauncherUri reaches its final branch.
         */
        @JvmField
        var isFirstLaunch = true

        /**
         * Dismisses only a dialog that is showing, then clears the field. A dialog that exists but
         * is not showing stays referenced, and an exception from dismiss leaves the field set.
         */
        @JvmStatic
        fun dismissProgressDialog(login: Login) {
            if (login.progressDialog != null && login.progressDialog!!.isShowing) {
                try {
                    login.progressDialog!!.dismiss()
                    login.progressDialog = null
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Broadcasts login success with fromPage, starts the screen for that caller, and always
         * finishes. An unlisted fromPage just finishes.
         */
        @JvmStatic
        fun navigateAfterLogin(login: Login) {
            val loginSuccessIntent = Intent("com.tmmssuite.consumer.login.success")
            loginSuccessIntent.putExtra("from_page", login.fromPage)
            BroadcastHelper.sendBroadcast(login, loginSuccessIntent)
            val intent: Intent
            if (login.fromPage == 102) {
                intent = Intent()
                intent.setClass(login, LostDeviceProtectionActivity::class.java)
                login.startActivity(intent)
            } else if (login.fromPage == 101) {
                intent = Intent(login, ParentalControlsActivity::class.java)
                login.startActivity(intent)
            } else if (login.fromPage == 105) {
                intent = Intent(login, TmmsSuiteComMainEntry::class.java)
                login.startActivity(intent)
            } else if (login.fromPage == 104) {
                intent = Intent(login, TmmsSuiteComMainEntry::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                intent.putExtra("from_page", 104)
                login.startActivity(intent)
                // Queues message 1 on the handler for 500 ms later; onDestroy empties that queue.
                login.handler.sendEmptyMessageDelayed(1, 500)
            } else if (login.fromPage == 106) {
                intent = Intent()
                intent.setClass(login, LicenseExtend::class.java)
                login.startActivity(intent)
            } else if (login.fromPage == Login.Companion.FULL_IAP_FROM || login.fromPage == Login.Companion.CESSP_IAP_FROM) {
                intent = Intent(login, TmmsSuiteComMainEntry::class.java)
                login.startActivity(intent)
            }
            login.finish()
        }

        /**
         * Checks both fields and shows an error for each one that fails. Only when both pass does
         * it check connectivity, hide the keyboard, start the credential request and show a
         * cancellable progress dialog.
         */
        @JvmStatic
        fun attemptLogin(login: Login) {
            loginAccount = login.accountInput!!.text.toString()
            loginPassword = login.passwordInput!!.text.toString()

            loginAccount = loginAccount!!.replace("\\s".toRegex(), "")
            login.accountInput!!.setText(loginAccount)

            var cancel = false
            if (loginAccount!!.length < 1) {
                login.accountErrorView!!.visibility = View.VISIBLE
                login.accountErrorView!!.setText(R.string.account_required)
                cancel = true
            } else if (!Pattern.compile("^([\\w\\-]+)([\\w\\.\\-]*)@([\\w\\-]+)\\.([\\w\\-]*)\\w+([-.]\\w+)*$")
                    .matcher(loginAccount!!).matches()
            ) {
                login.accountErrorView!!.visibility = View.VISIBLE
                login.accountErrorView!!.setText(R.string.invalid_account)
                cancel = true
            } else {
                login.accountErrorView!!.visibility = View.INVISIBLE
            }
            // An empty password reuses the account_required text. Otherwise the length must be 4
            // to 50 characters, so "abc" fails and "abcd" passes.
            if (loginPassword!!.length < 1) {
                login.passwordErrorView!!.visibility = View.VISIBLE
                login.passwordErrorView!!.setText(R.string.account_required)
                cancel = true
            } else if (!Pattern.compile("^.{4,50}$").matcher(loginPassword!!).matches()) {
                login.passwordErrorView!!.visibility = View.VISIBLE
                login.passwordErrorView!!.setText(R.string.invalid_password)
                cancel = true
            } else {
                login.passwordErrorView!!.visibility = View.INVISIBLE
            }


            if (!cancel) {
                // Without a connection it shows dialog 1017 and returns before any request,
                // leaving the field hints as set above.
                if (!login.isNetworkConnected(login)) {
                    login.showDialog(1017)
                    return
                }
                // Hiding the keyboard is best effort: currentFocus may be null, and any exception
                // is ignored.
                try {
                    val manager = login
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(
                        login.currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                } catch (e: Exception) {
                }
                // The outcome is not awaited here; this method returns once the progress dialog
                // has been shown.
                login.credentialRequestId = login.networkJobManager!!.startCreateCredential(false, loginAccount, loginPassword)
                login.progressDialog = ProgressDialog(login)
                login.progressDialog!!.setMessage(login.resources.getString(R.string.wait))
                login.progressDialog!!.isIndeterminate = true
                login.progressDialog!!.setCancelable(true)
                // Because the dialog is cancellable, Back closes it, and that cancel is reported
                // through DialogCancelListener code 8.
                login.progressDialog!!.setOnCancelListener(DialogCancelListener(login, 8))
                try {
                    // show() can throw when the activity window is no longer valid. The error is
                    // ignored, so the request already started keeps running without a visible
                    // dialog.
                    login.progressDialog!!.show()
                } catch (e: Exception) {
                }
            }
        }
    }
}
