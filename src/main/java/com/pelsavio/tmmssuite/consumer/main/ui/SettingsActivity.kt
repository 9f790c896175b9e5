/*
 * Shows the app's settings as a preference screen and wires its entries to numbered click or
 * change listeners. onCreate inflates settings_preferences and drops entries that ABTest or login
 * state rule out. It then fills accountHelper's preference fields, runs its refresh calls and
 * registers for broadcasts and events. onResume repeats most account refreshes, updates the chat
 * support title and send-log summary, queries purchases and posts delayed refreshes. Bundles
 * posted on the default EventBus reach onMessageEvent, which answers with toasts or with the
 * dialogs built in onCreateDialog, and onDestroy undoes the registrations and cancels both jobs.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import account.AccountEvent
import landedor.LandeDorHelper
import android.app.ActivityManager
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import app.Utils
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.preference.PreferenceCategory
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import billing2.BillingManager
import broadcast.BroadcastHelper
import app.listener.DialogCancelListener
import callback.EventCallback
import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.socialprivacyscanner.view.SocialPrivacyScannerDialogListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service.ServiceUtil
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.BaseSherlockPreferenceActivity
import common.DeviceUtils
import sss.SettingsEvent
import diagnostics.DebugFlags
import dialog.AlertDialogBuilder
import events.CoroutineScopes
import kotlinx.coroutines.CompletableJob
import listeners.UiEventCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import prefs.AppPrefs
import util.AppUtils
import android.text.style.ImageSpan

class SettingsActivity : BaseSherlockPreferenceActivity() {
    /**
     * Set only in onCreate, when ABTest hides chat support and the entry has been removed.
     * onCreate's listener setup and onResume's title update then skip chat_support_preference.
     */
    var chatSupportRemoved: Boolean = false
    /**
     * Created with the constructing thread's Looper, which is the main thread for an activity. It
     * carries the delayed ActionRunnable from onMessageEvent and is cleared in onDestroy.
     */
    val handler = Handler()
    /**
     * Filled from category_help in onCreate and dereferenced with !!, so the XML must define that
     * category.
     */
    var helpCategory: PreferenceCategory? = null
    /**
     * The AccountEvent, SafetyManager and SettingsEvent subscriptions are made with this job, and
     * it is cancelled as the last step of onDestroy.
     */
    val job: CompletableJob = CoroutineScopes.newJob()
    /**
     * Built from this activity at construction. onCreate fills its categories and preference
     * fields before any of its refresh methods run.
     */
    @JvmField val accountHelper = CustomizedSettingsController(this)

    companion object {
        @JvmField
        val TAG: String = DebugFlags.tagOf(SettingsActivity::class.java)

        @JvmStatic
        fun getCallbackString(bundle: Bundle?, key: String?): String? {
            var v: String? = ""
            if (bundle != null) {
                v = bundle[key] as String?
                if (v != null && v != "") {
                    Utils.logNoticeTagged(TAG, "get result is: $v")
                }
            }
            return v
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 100 for request 2001 signs the user out with a fixed reason string. Every
        // other pair gets only the base class handling.
        if (100 == resultCode && requestCode == 2001) {
            app.util.signOut(accountHelper.activity.applicationContext, "user signout manually", true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.applyWindowStyle(this)

        AppUtils.setupStatusBar(this, false, 0, true)

        // The transparent background and cache color hint let the bg_common_bg drawable show
        // behind the list, including while it scrolls.
        listView.setBackgroundColor(Color.TRANSPARENT)
        listView.cacheColorHint = Color.TRANSPARENT
        listView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_common_bg))
        // Must run before any findPreference call, which finds nothing until the XML has been
        // added.
        addPreferencesFromResource(R.xml.settings_preferences)
        supportActionBar?.setTitle(R.string.menu_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()

        // Both checkbox states are read from AppPrefs each time the screen is created. The casts
        // require these keys to be checkbox preferences.
        helpCategory = findPreference("category_help") as PreferenceCategory?
        (findPreference("icon_preference")
                as CheckBoxPreference).isChecked = AppPrefs.isIconEnabled()

        (findPreference("help_improve_tmms_preference")
                as CheckBoxPreference).isChecked = AppPrefs.isHelpImproveEnabled()

        refreshCollectLogSummary()

        // helpCategory!! throws if category_help is missing. A missing chat support entry simply
        // skips the block.
        val chatSupportPref: Preference? = helpCategory!!.findPreference("chat_support_preference")
        if (chatSupportPref != null) {
            if (LandeDorHelper.enabled) {
                chatSupportPref.setTitle(R.string.contact_support)
            }
            // When ABTest allows chat support, only BroadcastHelper is prepared. Otherwise the
            // entry is removed and the flag is recorded, so later code does not look it up again.
            if (ABTest.shouldShowChatSupport()) {
                if (!BroadcastHelper.isInitialized()) {
                    BroadcastHelper.ensureInitialized()
                }
            } else {
                chatSupportRemoved = true
                helpCategory!!.removePreference(chatSupportPref)
            }
        }
        val applicationPreferenceCategory = findPreference("category_application") as PreferenceCategory
        val uninstallPreference = applicationPreferenceCategory.findPreference("uninstall_preference")
        // Uninstall leaves the settings list when ABTest places it in the options menu instead.
        if (uninstallPreference != null && ABTest.getIsUninstallInOptionMenu()) {
            applicationPreferenceCategory.removePreference(uninstallPreference)
        }

        // The integer given to each listener selects its behaviour, so one listener class serves
        // several entries with different numbers.
        findPreference("icon_preference").onPreferenceChangeListener =
                SettingsPreferenceChangeListener(this, 0)

        // The cast needs help_improve_tmms_preference to be declared as ImproveCheckboxPreference.
        // Its description is the formatted string rendered from HTML.
        val improvePreference = findPreference("help_improve_tmms_preference") as ImproveCheckboxPreference
        BroadcastHelper.ensureInitialized()
        improvePreference.setDescription(Html.fromHtml(getString(R.string.preference_help_improve_discription, com.bumptech.glide.c_2.C(this, "Full", "LGLPrivPltm"))))
        improvePreference.onPreferenceChangeListener = SettingsPreferenceChangeListener(this, 1)

        findPreference("about_preference").onPreferenceClickListener = SettingsPreferenceClickListener(this, 0)

        // object is reused for optional entries, which get a listener only when present. about,
        // help_center and send_log are dereferenced directly and must exist.
        var `object` = findPreference("uninstall_preference")
        if (`object` != null) {
            `object`.onPreferenceClickListener = SettingsPreferenceClickListener(this, 1)
        }
        `object` = findPreference("notification_preference")
        if (`object` != null) {
            `object`.onPreferenceClickListener = SettingsPreferenceClickListener(this, 2)
        }
        findPreference("help_center_preference").onPreferenceClickListener = SettingsPreferenceClickListener(this, 3)

        // Skips the lookup when onCreate has already removed the entry.
        if (!chatSupportRemoved) {
            `object` = findPreference("chat_support_preference")
            if (`object` != null) {
                `object`.onPreferenceClickListener = SettingsPreferenceClickListener(this, 4)
            }
        }
        findPreference("send_log_preference").onPreferenceClickListener = SettingsPreferenceClickListener(this, 5)
        `object` = findPreference("report_mistake_preference")
        if (`object` != null) {
            `object`.onPreferenceClickListener = PreferenceClickListener(this, 2)
        }
        // This local shadows the activity's listView used at the top of onCreate. The safe call
        // tolerates a missing list, and OVER_SCROLL_NEVER turns off the overscroll glow.
        val listView = findViewById<View>(android.R.id.list) as ListView?
        listView?.overScrollMode = View.OVER_SCROLL_NEVER

        val activity = accountHelper.activity
        // accountHelper's fields are filled before the refresh calls below. mainCategory and
        // secondaryCategory are then dereferenced with !!, so category_account and
        // category_application must exist.
        accountHelper.jobManager = NetworkJobManager.getInstance(activity)
        accountHelper.mainCategory = activity.findPreference("category_account") as PreferenceCategory
        accountHelper.secondaryCategory = activity.findPreference("category_application") as PreferenceCategory
        accountHelper.mupPreference = accountHelper.mainCategory!!.findPreference("signout_preference")
        accountHelper.licenseTransferPreference = accountHelper.mainCategory!!.findPreference("license_transfer_preference")
        accountHelper.gkUserPreference = accountHelper.mainCategory!!.findPreference("license_protect_another_device")
        accountHelper.expirePreference = accountHelper.mainCategory!!.findPreference("license_package_preference")
        accountHelper.akPreference = accountHelper.mainCategory!!.findPreference("ak_preference")
        // licenseInfo is a read of jobManager.licenseStatus at this moment, and onResume reads it
        // again.
        accountHelper.licenseInfo = accountHelper.jobManager!!.licenseStatus
        Utils.logNoticeTagged("CustomizedSettings", "refreshAccountCategoryTitle")
        accountHelper.mainCategory!!.setTitle(R.string.preference_category_account_subscription)
        accountHelper.refreshAccountPreference()
        accountHelper.refreshNextPayment()
        accountHelper.refreshExpireInfo()
        accountHelper.refreshManageSubsPreference()
        accountHelper.refreshUiForSignOut()
        accountHelper.refreshBuyRenewPreference()
        accountHelper.refreshUiForTransferLicense()
        Utils.logNoticeTagged("CustomizedSettings", "refreshCheckAccount")
        val myAccountEntry = accountHelper.mainCategory!!.findPreference("myaccount_preference")
        if (myAccountEntry != null) {
            accountHelper.mainCategory!!.addPreference(myAccountEntry)
        }
        accountHelper.refreshAkAccount()
        val trustedAddressEntry = accountHelper.secondaryCategory!!.findPreference("set_trusted_address_preference")
        // the trusted address entry is only offered to logged-in users
        if (!accountHelper.jobManager!!.isLogin && trustedAddressEntry != null) {
            accountHelper.secondaryCategory!!.removePreference(trustedAddressEntry)
        }
        accountHelper.bindAccountPreference()
        // The URL is computed once per onCreate and handed to the listener.
        val myAccountUrl = ServiceUtil.getMyAccountUrl(activity, false)
        val myAccountPreference = activity.findPreference("myaccount_preference")
        if (myAccountPreference != null) {
            myAccountPreference.onPreferenceClickListener = UrlClickListener(accountHelper, myAccountUrl)
        }
        val buyRenewPreference = activity.findPreference("buy_renew_preference")
        if (buyRenewPreference != null) {
            // Each account entry gets SettingsClickListener with its own number from 1 to 6,
            // attached only when the entry exists.
            buyRenewPreference.onPreferenceClickListener = SettingsClickListener(accountHelper, 1)
        }
        val nextPaymentPreference = activity.findPreference("next_payment_preference")
        if (nextPaymentPreference != null) {
            nextPaymentPreference.onPreferenceClickListener = SettingsClickListener(accountHelper, 2)
        }
        val signOutPreference = accountHelper.mupPreference
        if (signOutPreference != null) {
            signOutPreference.onPreferenceClickListener = SettingsClickListener(accountHelper, 3)
        }
        val licenseTransferPreference = accountHelper.licenseTransferPreference
        if (licenseTransferPreference != null) {
            licenseTransferPreference.onPreferenceClickListener = SettingsClickListener(accountHelper, 4)
        }
        if (accountHelper.gkUserPreference != null) {
            // On a pad the protect-another-device entry gets sss_pad_desc as its summary before
            // its listener is attached.
            if (DeviceUtils.isPad()) {
                accountHelper.gkUserPreference!!.setSummary(R.string.sss_pad_desc)
            }
            accountHelper.gkUserPreference!!.onPreferenceClickListener = SettingsClickListener(accountHelper, 5)
        }
        val trustedAddressPreference = activity.findPreference("set_trusted_address_preference")
        if (trustedAddressPreference != null) {
            trustedAddressPreference.onPreferenceClickListener = SettingsClickListener(accountHelper, 6)
        }
        // Like the two subscriptions at the end of onCreate, this one is tied to job.
        CoroutineScopes.getEventBus().subscribe(job, AccountEvent::class.java, EventCallback(accountHelper, 8))
        // Any of these four broadcast actions runs accountHelper.refreshRunnable.
        // AppUtils.unregisterReceiver in onDestroy releases it.
        val filter = IntentFilter()
        filter.addAction("com.tmmssuite.consumer.createaccount.success")
        filter.addAction("com.tmmssuite.consumer.login.success")
        filter.addAction("com.pelsavio.tmmssuite.QueryCredentialFromSettings.succ")
        filter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro")
        BroadcastHelper.registerReceiver(activity, accountHelper.refreshRunnable, filter)

        // Registers onMessageEvent for Bundle events. The unregister in onDestroy is needed
        // because EventBus keeps a strong reference to registered subscribers.
        EventBus.getDefault().register(this)
        CoroutineScopes.getEventBus().subscribe(job, SafetyManager::class.java, UiEventCallback(this, 2))
        CoroutineScopes.getEventBus().subscribe(job, SettingsEvent::class.java, EventCallback(this, 9))
    }

    /**
     * Builds dialogs for ids 1011, 1016 and 1017 requested through showDialog, and any other id
     * yields null. 1011 returns early because it sets its own positive button and cancel listener.
     * 1016 and 1017 share the OK button added after the when.
     */
    override fun onCreateDialog(id: Int, bundle: Bundle?): Dialog? {
        val builder: AlertDialogBuilder
        val listener: DialogInterface.OnClickListener
        when (id) {
            1011 -> {
                // A null bundle gives an empty token. A bundle without "token" gives null, which
                // the format string prints as null.
                val token = if (bundle != null) bundle.getString("token") else ""
                val view = layoutInflater.inflate(R.layout.show_log_token_dialog, null)
                // The !! requires show_log_token_dialog to contain send_log_token.
                val logToken = view.findViewById<TextView>(R.id.send_log_token)!!
                logToken.text = getString(R.string.token_alert_msg, token)
                builder = AlertDialogBuilder(this)
                builder.titleText = getString(R.string.token_alert_dialog_title)
                builder.customView = view
                builder.cancelListener = DialogCancelListener(this, 10)
                builder.setPositiveButton(R.string.ok, SettingsDialogClickListener(this, 1))

                return builder.create()
            }
            1016 -> {
                builder = AlertDialogBuilder(this)
                builder.setTitle(R.string.unable_contact_tm)
                builder.setMessage(R.string.unable_connect_internet)
                listener = SettingsDialogClickListener(this, 0)
            }
            1017 -> {
                builder = AlertDialogBuilder(this)
                builder.setTitle(R.string.no_connection)
                builder.setMessage(R.string.check_connection)
                // The no-connection dialog's OK button uses SocialPrivacyScannerDialogListener
                // with its own kind number instead of a settings listener.
                listener = SocialPrivacyScannerDialogListener(16)
            }
            else -> return null
        }
        builder.setPositiveButton(R.string.ok, listener)

        return builder.create()
    }

    /**
     * MAIN_ORDERED delivers on the main thread through a queue. Even a post from the main thread
     * returns before this runs, and events arrive in posting order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(callbackMessage: Bundle?) {
        if (callbackMessage == null) return
        getCallbackString(callbackMessage, "CALLBACK_BUNDLE_RESULT_KEY")
        // The what code defaults to 0, which falls into the empty else branch like any unlisted
        // code.
        when (callbackMessage.getInt("CALLBACK_BUNDLE_WHAT_KEY", 0)) {
            36867, 36868 -> {
                // Shows the no-connection dialog only when the top activity of the top task is in
                // this package and its class name contains SettingsActivity. An empty task list or
                // another screen gets a normal_error toast instead, and topActivity!! throws if
                // the task has none.
                val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                val taskList = am.getRunningTasks(1)
                var onTop = false
                if (!taskList.isEmpty()) {
                    val topActivity = taskList[0].topActivity!!
                    val topAppName = topActivity.packageName
                    val topActivityName = topActivity.className
                    if ((topAppName == packageName) && (topActivityName.contains("SettingsActivity")))
                        onTop = true
                }

                if (onTop) {
                    showDialog(1017)
                } else {
                    Toast.makeText(this, getString(R.string.normal_error), Toast.LENGTH_LONG).show()
                }
            }
            36869 -> {
                Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG).show()
            }

            36864, 36866 -> {
                Toast.makeText(this, getString(R.string.normal_error), Toast.LENGTH_LONG).show()
            }
            36865 -> {
                val token = getCallbackString(callbackMessage, "CALLBACK_BUNDLE_TOKEN_KEY")
                // After 500 ms, ActionRunnable kind 13 runs with the token.
                // removeCallbacksAndMessages in onDestroy drops it if the activity is destroyed
                // first.
                handler.postDelayed(ActionRunnable(13, this, token), 500)
            }
            else -> {}
        }
    }

    fun refreshCollectLogSummary() {
        Utils.logNoticeTagged(TAG, "refreshUI4CollectLog")
        // The cast requires send_log_preference to be a MultiLineTitlePreference.
        val sendLogPref = findPreference("send_log_preference") as MultiLineTitlePreference
        val prefHelper = PreferenceHelper.getInstance(applicationContext)

        // Puts the first 8 characters of the stored uid into the summary, for example abcdef12
        // from abcdef1234. A uid shorter than 8 characters throws StringIndexOutOfBoundsException.
        sendLogPref.setSummary(String.format(getResources().getString(R.string.preference_send_log_discription2), prefHelper.uid().substring(0, 8)))
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        when (id) {
            // Only the action bar's Up arrow is handled, by finishing. Every other item returns
            // false.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
            }
        }
        return false
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A progress dialog still attached to the window is dismissed and dropped, so it does not
        // outlive the activity.
        val dialog = accountHelper.progressDialog
        if (dialog != null) {
            dialog.dismiss()
            accountHelper.progressDialog = null
        }
        // Removes every pending message on accountHelper.mainHandler, not just the staggered
        // refreshes.
        accountHelper.mainHandler.removeCallbacksAndMessages(null)
        // Pairs with the registerReceiver call in onCreate for the same refreshRunnable.
        AppUtils.unregisterReceiver(accountHelper.activity, accountHelper.refreshRunnable)
        CoroutineScopes.cancel(accountHelper.job)
        // Uses the same accountHelper.toString() key that onResume passes to queryPurchases as the
        // caller id.
        BillingManager.removeCallbacks(accountHelper.toString())
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        CoroutineScopes.cancel(job)
    }

    override fun onResume() {
        super.onResume()
        refreshCollectLogSummary()

        if (!chatSupportRemoved) {
            val `object` = findPreference("chat_support_preference") as MultiLineTitlePreference?
            if (`object` != null) {
                // The counter lives in mmkv, so it persists across launches. Counts 0, 1 and 2
                // store 1, 2 and 3 and show the icon; from 3 on only the plain title is set.
                val count = AppPrefs.mmkv.getInt("open_chat_support_times", 0)
                val title = if (LandeDorHelper.enabled) R.string.contact_support else R.string.chat_support
                // the entry carries a "new" icon during its first few displays
                if (count < 3) {
                    val endSign = " *"
                    AppPrefs.mmkv.putInt("open_chat_support_times", count + 1)
                    // Example: a 12-character title becomes a 14-character string ending in a
                    // space and an asterisk. orig_start is 14, so the span covers index 13,
                    // replacing the asterisk with the icon and keeping the space.
                    val orig = resources.getString(title) + endSign
                    val orig_start = orig.length
                    val sb = SpannableStringBuilder()
                    sb.append(orig)
                    val msgIcon = resources.getDrawable(2131231344)
                    // ImageSpan draws the drawable within its bounds, so they are set to its
                    // intrinsic size first.
                    msgIcon.setBounds(0, 0, msgIcon.intrinsicWidth, msgIcon.intrinsicHeight)
                    sb.setSpan(ImageSpan(msgIcon), orig_start - 1, orig_start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    `object`.setTitle(sb)
                } else {
                    `object`.setTitle(title)
                }
            }
        }

        val activity = accountHelper.activity
        // jobManager and mainCategory are rebuilt only when null. onCreate, which runs before the
        // first onResume, normally sets both.
        if (accountHelper.jobManager == null) {
            accountHelper.jobManager = NetworkJobManager.getInstance(activity)
        }
        if (accountHelper.mainCategory == null) {
            accountHelper.mainCategory = activity.findPreference("category_account") as PreferenceCategory
        }
        // Repeats onCreate's account refreshes in a different order. The trusted-address removal
        // and the click listener setup are not repeated.
        accountHelper.licenseInfo = accountHelper.jobManager!!.licenseStatus
        Utils.logNoticeTagged("CustomizedSettings", "refreshAccountCategoryTitle")
        accountHelper.mainCategory!!.setTitle(R.string.preference_category_account_subscription)
        accountHelper.refreshAccountPreference()
        accountHelper.refreshUiForTransferLicense()
        accountHelper.refreshUiForSignOut()
        accountHelper.refreshExpireInfo()
        accountHelper.refreshBuyRenewPreference()
        accountHelper.refreshNextPayment()
        accountHelper.refreshManageSubsPreference()
        Utils.logNoticeTagged("CustomizedSettings", "refreshCheckAccount")
        val myAccountEntry = accountHelper.mainCategory!!.findPreference("myaccount_preference")
        if (myAccountEntry != null) {
            accountHelper.mainCategory!!.addPreference(myAccountEntry)
        }
        accountHelper.refreshAkAccount()
        accountHelper.bindAccountPreference()

        val callerId = accountHelper.toString()
        val statusCallback = AccountStatusCallback(accountHelper, 0)
        // The purchase query is tagged with accountHelper.toString(). Its result goes to
        // AccountStatusCallback kind 0, wrapped in MultiCaseLambda kind 6.
        BillingManager.queryPurchases(callerId, androidx.work.MultiCaseLambda(statusCallback, 6))
        val accountHandler = accountHelper.mainHandler
        // Three staggered refreshes at 1 s, 3 s and 5 s on accountHelper.mainHandler, all cleared in
        // onDestroy.
        accountHandler.postDelayed(ActionRunnable(accountHelper, 0), 1000)
        accountHandler.postDelayed(ActionRunnable(accountHelper, 1), 3000)
        accountHandler.postDelayed(ActionRunnable(accountHelper, 2), 5000)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>,
            grantResults: IntArray) {
        when (requestCode) {
            // Handles request code 101 only, and other codes are ignored.
            101 -> {
                // allGranted becomes false if any entry is not PERMISSION_GRANTED. With empty
                // arrays the loop does nothing and it stays true.
                var allGranted = true
                run {
                    for (i in permissions.indices) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                            allGranted = false
                        }
                    }
                }
                // When every permission is granted, this lowers Utils.minLogLevel to 2, turns on
                // log collection, refreshes the send-log summary and confirms with a toast. A
                // denial only refreshes the summary.
                if (allGranted) {
                    Utils.minLogLevel = 2
                    DebugFlags.setCollectingLog(this, true)
                    refreshCollectLogSummary()
                    Toast.makeText(this, R.string.start_collect_debug_log_prompt, Toast.LENGTH_LONG).show()
                } else {
                    refreshCollectLogSummary()
                }
            }
            else -> {
            }
        }
    }
}
