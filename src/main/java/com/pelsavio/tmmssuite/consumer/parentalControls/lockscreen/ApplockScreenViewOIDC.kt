/*
 * Builds the lock screen that is laid over a locked app or an in-app settings page and switches it
 * between pattern entry, PIN entry and a prompt to pick a method, based on the stored lock type.
 * Construction inflates the layout, binds its children into views and wires listeners that call
 * back into this view. AppLockCredentialChecker (presenter) does the checking and tells this view
 * what happened through the LockScreenListener callbacks. PIN lockdown is kept in
 * AppLockPrefs.settingsStore as a flag plus a timestamp, so it outlasts this view. Fingerprint
 * prompts are gated by AppLockPrefs.checkPending, which is cleared when a prompt is shown and set
 * again on detach.
 */
package com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.DialogButtonListener
import com.pelsavio.tmmssuite.consumer.parentalControls.page.FingerprintTutorialActivity
import com.pelsavio.tmmssuite.util.PINView
import com.pelsavio.tmmssuite.util.PatternView
import com.pelsavio.uicomponent.EditTextDisableAutofill
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import accountsetup.PasswordTextWatcher
import app.config.AppUtils
import app.Utils
import app.lock3.AppLockCredentialChecker
import app.lock3.ApplockClickListener
import app.lock3.ApplockDelayedTask
import app.lock3.ApplockKeyListener
import app.lock3.BiometricLaunchAction
import applock.FingerprintViewCallback
import app.lock3.HomeKeyWatcher
import app.lock3.UnlockDetectedEvent
import app.lock3.LockScreenCallback
import app.lock3.LockScreenListener
import app.lock3.ModeChoiceClickListener
import app.lock3.NotificationHelper
import app.lock3.PendingLists
import app.auth.AppAuthUtils
import pattern.SimStateListener
import databinding.AppLockViews
import device.FingerprintUtils
import app.config.AppPermissionUtils
import dialog.AlertDialogBuilder
import events.CoroutineScopes
import app.applock.FingerprintView
import app.applock.LockScreenView
import listeners.ClickHandler
import app.lock4.AppLockPrefs
import app.lock4.HostCallback
import com.pelsavio.socialprivacyscanner.view.DialogClickListener
import prefs.AppPrefs
import app.ui.listeners.AppLockFragment
import timer.ProgressTimer
import app.ui.click2.DebouncedClickListener

/**
 * @param packageName     The packageName of the application to be locked.
 * @param activityName    The activityName of the application to be locked.
 * @param isTaskRoot      Whether the host activity is the root of its task.
 * @param isNewPackage    Whether the current lock screen raised by a new package.
 * @param config          Host callback handed to the fingerprint view.
 */
@SuppressLint("ViewConstructor")
class ApplockScreenViewOIDC(
    context: Context,
    val packageName: String,
    val activityName: String,
    private val isTaskRoot: Boolean,
    isNewPackage: Boolean,
    private val config: HostCallback
) : FrameLayout(context), LockScreenListener, FingerprintViewCallback, LockScreenView {

    /**
     * Built during property initialisation with this view as its listener, before the init block
     * has bound views. The lockdown and teardown code below reads and resets its failCount, job
     * and handler.
     */
    val presenter = AppLockCredentialChecker(
        this, context, packageName, activityName, isNewPackage
    )
    /**
     * Assigned once by bindViews from the init block; reading it before that throws because it is
     * lateinit.
     */
    lateinit var views: AppLockViews
    /**
     * bindViews registers this receiver for ACTION_CLOSE_SYSTEM_DIALOGS, and onDetachedFromWindow
     * unregisters it; the two calls form a pair.
     */
    private lateinit var closeDialogReceiver: HomeKeyWatcher

    // Fingerprint
    private var fingerprintView: AppLockScreenFingerprintView? = null

    /**
     * Set by markSkipCleanup. When it is true, the next detach leaves AppLockPrefs.checkPending
     * alone, and the flag is then cleared again.
     */
    private var pendingAuth = false

    /**
     * The UnlockDetectedEvent subscription in bindViews is made with this job; both clear and
     * onDetachedFromWindow cancel it.
     */
    private val job: CompletableJob = CoroutineScopes.newJob()

    /**
     * Countdown of locked PIN timer.
     */
    private var lockTimer: ProgressTimer? = null
    var wasShown = false

    /**
     * Inflates without attaching, adds the view explicitly, then binds it. bindViews casts this
     * inflated root to RelativeLayout, so the layout's root must be one.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.app_lock_layout, this, false)
            .also { addView(it) }
            .also { bindViews(context, it) }
    }

    // Looks up a child of the inflated layout; a missing one fails the way a view binding does.
    private inline fun <reified T : View> requireChild(root: View, id: Int): T =
        com.bumptech.glide.e_2.c(id, root) as T?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    /**
     * Each requireChild throws if its id is missing, so the layout must contain every id looked up
     * here, including those whose result is thrown away. views is filled before any listener is
     * attached, because the listeners call back into code that reads views.
     */
    private fun bindViews(context: Context, root: View) {
        requireChild<LinearLayout>(root, R.id.app_lock_action_bar)
        val actionBarTitle = requireChild<RelativeLayout>(root, R.id.app_lock_action_bar_title)
        val hintTitle = requireChild<TextView>(root, R.id.app_lock_title_hint)
        requireChild<RelativeLayout>(root, R.id.app_lock_top)
        val btnPasswordUnlock = requireChild<Button>(root, R.id.bt_password_unlock)
        val btnSetPin = requireChild<Button>(root, R.id.bt_set_password)
        val btnSetPattern = requireChild<Button>(root, R.id.bt_set_pattern)
        val myPassword = requireChild<PINView>(root, R.id.et_password)
        val txtUserPassword = requireChild<EditTextDisableAutofill>(root, R.id.et_userPassword)
        val imageView2 = requireChild<ImageView>(root, R.id.imageView2)
        val imageView3 = requireChild<ImageView>(root, R.id.imageView3)
        val imgLockedAppIco = requireChild<ImageView>(root, R.id.img_locked_app_ico)
        requireChild<ScrollView>(root, R.id.layout_content)
        requireChild<FrameLayout>(root, R.id.layout_Password)
        val layoutPattern = requireChild<RelativeLayout>(root, R.id.layout_pattern)
        val layoutPin = requireChild<RelativeLayout>(root, R.id.layout_pin)
        val layoutRoot = requireChild<RelativeLayout>(root, R.id.layout_root)
        val layoutUserPassword = requireChild<RelativeLayout>(root, R.id.layout_userPassword)
        requireChild<Space>(root, R.id.space_first)
        val title = requireChild<TextView>(root, R.id.textView)
        requireChild<TextView>(root, R.id.tv_app_lock_password_hint)
        val txtForgot = requireChild<TextView>(root, R.id.tv_froget)
        val passWordError = requireChild<TextView>(root, R.id.tv_password_error)
        val useFingerprint = requireChild<TextView>(root, R.id.tv_use_fingerprint)
        val viewPattern = requireChild<PatternView>(root, R.id.view_pattern)
        val rootLayout = root as RelativeLayout
        views = AppLockViews(
            rootLayout,
            actionBarTitle,
            hintTitle,
            btnPasswordUnlock,
            btnSetPin,
            btnSetPattern,
            myPassword,
            txtUserPassword,
            imageView2,
            imageView3,
            imgLockedAppIco,
            layoutPattern,
            layoutPin,
            layoutRoot,
            layoutUserPassword,
            title,
            txtForgot,
            passWordError,
            useFingerprint,
            viewPattern
        )
        // Lets the root take focus in touch mode, so key events such as Back can reach this view
        // tree's dispatchKeyEvent.
        rootLayout.isFocusableInTouchMode = true
        // The handler is built with this view, so unlock events reach it until job is cancelled.
        CoroutineScopes.getEventBus().subscribe(job, eventType = UnlockDetectedEvent::class.java, handler = LockScreenCallback(this, 3))
        val width = context.resources.displayMetrics.widthPixels
        // Horizontal margin on each side, as a share of the screen width.
        val ratio = if (!context.resources.getBoolean(R.bool.portrait_only) &&
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) 0.45299999999999996
        else 0.15000000000000002
        // Half of width times ratio goes on each side. For example, a 1080 px portrait screen
        // gives 1080 × 0.15 / 2 = 81 px, and a 2400 px landscape screen on a device that is not
        // portrait-only gives 2400 × 0.453 / 2 ≈ 543 px.
        val marginHorizontal = (width * ratio / 2).toInt()
        (layoutRoot.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(marginHorizontal, 0, marginHorizontal, 0)
            layoutRoot.layoutParams = this
        }

        // The action bar layout.
        if (packageName.startsWith("_") || packageName == "com.pelsavio.tmmspersonal.jp.googleplayversion") {
            imageView2.setImageResource(R.drawable.ico_action_bar_product_icon)
            title.run {
                textSize = 18f
                // In the settings lock,
                // check whether the View to be locked is Parental Control, Anti-Theft, or VPN.
                val selectedMenu = packageName.substring(1)
                text = when {
                    selectedMenu in PendingLists.items -> {
                        imgLockedAppIco.setImageResource(R.drawable.ico_applock_pc)
                        context.getString(R.string.parental_controls)
                    }
                    selectedMenu in PendingLists.callbacks -> {
                        imgLockedAppIco.setImageResource(R.drawable.ic_applock_antitheft)
                        context.getString(R.string.antitheft_title)
                    }
                    else -> {
                        imgLockedAppIco.setImageResource(R.drawable.ic_launch)
                        context.getString(com.pelsavio.trendvpn.R.string.app_name)
                    }
                }
            }
            actionBarTitle.setOnClickListener(DebouncedClickListener(ApplockClickListener(this, 1)))
        } else {
            // For an ordinary locked app, the product icon goes in imageView3 and a fixed 14sp
            // title is shown. The app's own icon is loaded only when getPackageInfo returns
            // non-null; otherwise the layout's default image stays.
            imageView3.setImageResource(R.drawable.ico_action_bar_product_icon)
            title.run {
                text = context.getString(R.string.pc_lock_screen_title)
                textSize = 14f
                // This one payment activity is shown with the icon of a different package, not the
                // package that raised the lock.
                val appPkg = if (activityName == "com.google.android.gms.pay.main.PayActivity")
                    "com.google.android.apps.walletnfcrel"
                else packageName
                AppUtils.getPackageInfo(appPkg)?.let {
                    imgLockedAppIco.setImageDrawable(it.applicationInfo.loadIcon(AppUtils.getPackageManager()))
                }
            }
        }

        // Assigning the flags replaces any paint flags already set, leaving only underline and
        // anti-aliasing.
        txtForgot.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        txtForgot.setOnClickListener(DebouncedClickListener(ApplockClickListener(this, 0)))
        useFingerprint.setOnClickListener(DebouncedClickListener(ClickHandler(10, context, this)))

        // Worked out again for every package, not just settings locks. The same value goes to both
        // mode-choice listeners, which differ only in their last argument.
        val selectedMenu = packageName.substring(1)
        btnSetPin.setOnClickListener(DebouncedClickListener(ModeChoiceClickListener(context, selectedMenu, 0)))
        btnSetPattern.setOnClickListener(DebouncedClickListener(ModeChoiceClickListener(context, selectedMenu, 1)))
        viewPattern.setOnCompleteListener(SimStateListener(this, 28))

        // Set the listener to be triggered when the input content of the EditText box changes.
        myPassword.addTextChangedListener(PasswordTextWatcher(this, 3))
        // Set the onKey event of EditText.
        myPassword.setOnKeyListener(ApplockKeyListener(this, 0))
        // Set the listening for onKey events for user passwords.
        txtUserPassword.setOnKeyListener(ApplockKeyListener(this, 1))

        btnPasswordUnlock.setOnClickListener(DebouncedClickListener(ApplockClickListener(this, 2)))
        closeDialogReceiver = HomeKeyWatcher(packageName)
        // From API 33 on, registration goes through NotificationHelper.registerHomeKeyWatcher;
        // older releases call registerReceiver directly with the same filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationHelper.registerHomeKeyWatcher(
                context,
                closeDialogReceiver,
                IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            )
        } else {
            context.registerReceiver(
                closeDialogReceiver,
                IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            )
        }
    }

    /**
     * Clean up resources.
     */
    override fun clear() {
        // Cancels only the event job and the countdown. The receiver, the fingerprint view and the
        // presenter's job and handler are released only in onDetachedFromWindow.
        Utils.logSevereTagged("AppLockScreen", "clear called.")
        CoroutineScopes.cancel(job)
        lockTimer?.cancel()
        lockTimer = null
    }

    /**
     * Use fingerprint verification.
     *
     * @param doAuth Do authentication directly.
     */
    override fun showFingerprint(doAuth: Boolean) {
        // A false checkPending means a prompt was already shown since the last detach re-armed it,
        // so none is shown again.
        if (!AppLockPrefs.checkPending.get()) {
            Utils.logNotice("TMMS Fingerprint, app lock, skip canFingerprintShow=false.")
            return
        }
        // Availability is checked before checkPending is cleared, so an unavailable sensor only
        // hides the link and leaves the pending state for a later call.
        if (!presenter.isFingerprintAvailable()) {
            Utils.logNotice("TMMS Fingerprint, app lock, fingerprint not available.")
            views.useFingerprint.visibility = View.GONE
            return
        }

        Utils.logNotice("TMMS Fingerprint, app lock, start show fingerprint.")
        AppLockPrefs.checkPending.set(false)

        views.useFingerprint.visibility = View.VISIBLE

        // From API 28 on, except for one excluded device model, the biometric action runs at once
        // and is posted again on the main looper 1000 ms later. Other devices use the overlay
        // fingerprint view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.MODEL != "SH-RM11") {
            val launchAction = BiometricLaunchAction(this, 1)
            launchAction.invoke()
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(ActionRunnable(18, this, launchAction), 1000L)
        } else {
            // The view is created once and reused until onFingerprintViewRemoved clears it. Only
            // the first call's doAuth goes to the constructor; every call passes its own doAuth to
            // show.
            if (null == fingerprintView) {
                fingerprintView = AppLockScreenFingerprintView(
                    packageName,
                    activityName,
                    doAuth,
                    context,
                    this,
                    config
                )
            }
            fingerprintView?.show(doAuth)
        }
    }

    /**
     * Process the Back event.
     * @param event KeyEvent.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Only the settings lock hands the Back key on; it is consumed either way.
            if (packageName.startsWith("_")) {
                presenter.checkPackageLock()
            }
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Sets the status according to the lock screen type when the lock screen is displayed or resumed.
     */
    override fun refreshUnlockMode() {
        // Lock type 1 shows the pattern layout and 2 shows the PIN layout. Any other value hides
        // every input and the forgot link, and shows the two buttons for choosing a method.
        when (AppLockPrefs.getLockType()) {
            1 -> {
                views.layoutUserPassword.visibility = View.GONE
                views.layoutPattern.visibility = View.VISIBLE
                views.layoutPin.visibility = View.GONE
                views.btnPasswordUnlock.visibility = View.GONE
                views.hintTitle.text = context.getString(R.string.app_lock_screen_hint_pattern)
                views.txtForgot.text = context.getString(R.string.app_lock_forget_pattern)
                views.btnSetPattern.visibility = View.GONE
                views.btnSetPin.visibility = View.GONE
            }
            2 -> {
                views.layoutUserPassword.visibility = View.GONE
                views.layoutPattern.visibility = View.GONE
                views.layoutPin.visibility = View.VISIBLE
                views.btnPasswordUnlock.visibility = View.GONE
                views.hintTitle.text = context.getString(R.string.app_lock_screen_hint_pin)
                views.txtForgot.text = context.getString(R.string.app_lock_forget_pin)
                views.btnSetPattern.visibility = View.GONE
                views.btnSetPin.visibility = View.GONE
            }
            else -> {
                views.layoutUserPassword.visibility = View.GONE
                views.layoutPattern.visibility = View.GONE
                views.layoutPin.visibility = View.GONE
                views.btnPasswordUnlock.visibility = View.GONE
                views.hintTitle.text = context.getString(R.string.critical_setting_method_need)
                views.txtForgot.visibility = View.GONE
                views.btnSetPattern.visibility = View.VISIBLE
                views.btnSetPin.visibility = View.VISIBLE
            }
        }
        // Re-reads the stored lockdown so that a PIN lock left from an earlier screen shows its
        // remaining minutes and starts the countdown again. This applies to lock type 2 only.
        updateLockdownState(true, false)
    }

    /**
     * Handle the verification failure when using the PIN.
     */
    override fun onStop() {
        // At five failures or more, the lockdown flag and the current time are stored before the
        // error is shown. That stored timestamp is what the five-minute window in
        // updateLockdownState counts from.
        val entered = if (presenter.failCount >= 5) {
            AppLockPrefs.settingsStore.run {
                encode("app_lock_pin_lock_down", true)
                encode("app_lock_pin_lock_down_timestamp", System.currentTimeMillis())
            }
            true
        } else {
            false
        }

        // Set the error status to red.
        views.myPassword.setTextColor(context.resources.getColor(com.pelsavio.landedor_sdk.R.color.red))
        val failCount = presenter.failCount
        // One failure uses the singular string and two or more use the plural; the count is
        // formatted into either. With a count of zero the error text is left as it was.
        if (failCount > 1) {
            views.passWordError.text = String.format(
                context.resources.getString(R.string.app_lock_pin_err_plural),
                presenter.failCount
            )
        } else if (failCount > 0) {
            views.passWordError.text = String.format(
                context.resources.getString(R.string.app_lock_pin_err_singular),
                presenter.failCount
            )
        }
        updateLockdownState(true, entered)
        // The task is posted on this view's message queue and runs 800 ms later.
        postDelayed(ApplockDelayedTask(this, 0), 800L)
    }

    /**
     * Check the lock down state and start the countdown timer if necessary.
     * The PIN stays locked for five minutes after it was locked down.
     */
    fun updateLockdownState(showTimer: Boolean, locked: Boolean) {
        val settingsStore = AppLockPrefs.settingsStore
        Utils.logSevere("AppLockKV.isPinLockDown ${settingsStore.decodeBool("app_lock_pin_lock_down", false)}")

        // Acts only for lock type 2, when either the caller reports a fresh lockdown or the stored
        // flag is set. Other lock types return without changes.
        if (AppLockPrefs.getLockType() == 2 && (locked || settingsStore.decodeBool("app_lock_pin_lock_down", false))) {
            // A missing timestamp reads as 0, which makes the elapsed time huge, so the else
            // branch runs and clears the stored state.
            val duration = System.currentTimeMillis() - settingsStore.decodeLong(
                "app_lock_pin_lock_down_timestamp", 0L
            )
            if (duration < 300000L) {
                // The remaining time is rounded up to whole minutes. For example, 70,000 ms
                // elapsed leaves 230,000 ms, which is 3.83 and shows as 4; 299,999 ms elapsed
                // leaves 1 ms and still shows 1.
                val minutes = Math.ceil((300000L - duration) / 60000.0).toInt()
                views.hintTitle.text = String.format(
                    context.resources.getString(R.string.app_lock_screen_hint_pin_error),
                    minutes
                )
                views.myPassword.isEnabled = false
                // At most one countdown exists, and it is started only when showTimer is true.
                // Both callers in this class pass true.
                if (null == lockTimer && showTimer) {
                    ProgressTimer(this, 9).also { lockTimer = it }.start()
                }
            } else {
                // Once five minutes have passed, the countdown is cancelled, both stored keys are
                // reset and failCount goes back to 0, so a new lockdown needs five more failures.
                // PIN input is then enabled again and the PIN layout and texts are restored.
                lockTimer?.let {
                    it.cancel()
                    lockTimer = null
                }
                settingsStore.encode("app_lock_pin_lock_down", false)
                settingsStore.encode("app_lock_pin_lock_down_timestamp", 0L)
                presenter.failCount = 0
                views.myPassword.isEnabled = true
                if (AppLockPrefs.getLockType() == 2) {
                    views.layoutUserPassword.visibility = View.GONE
                    views.layoutPattern.visibility = View.GONE
                    views.layoutPin.visibility = View.VISIBLE
                    views.btnPasswordUnlock.visibility = View.GONE
                    views.hintTitle.text =
                        context.getString(R.string.app_lock_screen_hint_pin)
                    views.txtForgot.text =
                        context.getString(R.string.app_lock_forget_pin)
                }
            }
        }
    }

    fun showFingerprintTutorial() {
        // Returns early if the in-app lock flag is set, fingerprint unlock is already on, no
        // sensor is present, no finger is enrolled or overlays are not allowed.
        if (AppLockFragment.appLockFlag
            || AppPrefs.isFingerprintUnlockEnabled()
            || !FingerprintUtils.isHardwareDetected()
            || !FingerprintUtils.hasEnrolledFingerprints()
            || !AppPermissionUtils.canDrawOverlays(context)
        ) {
            return
        }

        // The flag is cleared before the activity starts, so the tutorial opens at most once for
        // as long as the stored flag stays false, even though onStart, onPause and onCancel all
        // call here.
        if (AppPrefs.store.getBoolean("first_open_parent_control", true)) {
            AppPrefs.store.putBoolean("first_open_parent_control", false)
            val fingerPrintTutorialIntent = Intent().apply {
                // This is the view's context, which need not be an Activity; starting an activity
                // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("source", packageName)
                setClass(context, FingerprintTutorialActivity::class.java)
            }
            context.startActivity(fingerPrintTutorialIntent)
        }
    }

    /**
     * detached from the window and tear down needed resources.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        CoroutineScopes.cancel(job)
        lockTimer?.cancel()
        lockTimer = null
        // Unless markSkipCleanup ran, checkPending is set again on the main dispatcher so the next
        // lock screen can offer the fingerprint prompt. pendingAuth is then reset whichever way
        // this went.
        if (!pendingAuth) {
            com.google.gson.internal.n_2.c().launch(Dispatchers.Main.immediate) {
                AppLockPrefs.checkPending.set(true)
            }
        }
        pendingAuth = false
        // After the fingerprint view is dismissed, the presenter's coroutines and every pending
        // message on its handler are dropped, so none of them runs against this detached view.
        fingerprintView?.dismiss()
        CoroutineScopes.cancel(presenter.job)
        presenter.handler.removeCallbacksAndMessages(null)
        // Matches the registration in bindViews.
        context.unregisterReceiver(closeDialogReceiver)
    }

    override fun onCancel() {
        showFingerprintTutorial()
    }

    /**
     * The fingerprint link can be tapped, and is drawn in link colour, only after a successful
     * result; otherwise it is disabled and gray.
     */
    override fun onAuthResult(isAuthenticated: Boolean) {
        views.useFingerprint.isEnabled = isAuthenticated
        views.useFingerprint.setTextColor(
            context.resources.getColor( if (isAuthenticated) R.color.text_link else R.color.gray )
        )
    }

    /**
     * Clearing the reference makes the next showFingerprint build a fresh view instead of reusing
     * the removed one.
     */
    override fun onFingerprintViewRemoved() {
        fingerprintView = null
    }

    override fun onStart() {
        showFingerprintTutorial()
    }

    override fun getFingerprintView(): FingerprintView? {
        return fingerprintView
    }

    override fun getView(): View {
        return this
    }

    /**
     * Makes the next onDetachedFromWindow skip re-arming checkPending.
     */
    override fun markSkipCleanup() {
        pendingAuth = true
    }


    /**
     * Resets the user-password field to empty, makes it focusable and puts back the default error
     * message.
     */
    override fun onResume() {
        views.passWordError.text =
            context.getString(R.string.app_lock_user_password_err)
        views.txtUserPassword.setText("")
        views.txtUserPassword.isFocusable = true
    }



    override fun onPause() {
        showFingerprintTutorial()
    }



    /**
     * The pattern is cleared and disabled at once, so no more input is taken before the delayed
     * task runs 800 ms later.
     */
    override fun onDestroy() {
        views.viewPattern.isEnabled = false
        views.viewPattern.clearPattern()

        postDelayed(ApplockDelayedTask(this, 1), 800L)
    }

    fun showForgotDialog() {
        // Does nothing unless OIDC is enabled. Title and message follow the lock type: 2 gives the
        // PIN wording, and any other value gives the pattern wording.
        if (AppAuthUtils.isOidcEnabled()) {
            AlertDialogBuilder(context, 0).run {
                setTitle(
                    if (AppLockPrefs.getLockType() == 2) {
                        R.string.app_lock_forget_password_dialog_title_pin
                    } else {
                        R.string.app_lock_forget_password_dialog_title_pattern
                    }
                )
                setMessage(
                    when (AppLockPrefs.getLockType()) {
                        2 -> R.string.forgot_pin_content
                        else -> R.string.forgot_pattern_content
                    }
                )
                setPositiveButton(R.string.auth_action, DialogButtonListener(this@ApplockScreenViewOIDC, 4))
                setNegativeButton(R.string.cancel, DialogClickListener(3))
                create()
            }.also { dialog ->
                if (AppPermissionUtils.canDrawOverlays(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    dialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                }
            }.show()
        }
    }

    companion object {
        /** Log tag of this lock screen and its listeners. */
        const val DEFAULT_ID = "ApplockScreenViewOIDC"
    }
}
