/*
 * Shows a full-screen lock view that asks for a pattern, PIN or password before a locked package
 * can be used, and offers fingerprint unlock where the device supports it. The constructor
 * inflates the layout, collects its views into viewHolder, attaches listeners that route input to
 * AppLockCredentialChecker, subscribes to UnlockDetectedEvent and registers a close-system-dialogs
 * receiver. The LockScreenView callbacks (onStart, onStop, onResume, onDestroy, refreshUnlockMode)
 * then update the screen; onStop and refreshUnlockMode both go through updateLockdownState, which
 * reads the persisted PIN lock-down flag and timestamp. The shared AppLockPrefs.checkPending flag
 * gates fingerprint prompting: showFingerprint clears it, and onDetachedFromWindow sets it again
 * unless markSkipCleanup ran first.
 */
package com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen

import accountsetup.PasswordTextWatcher
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import app.lock3.AppLockCredentialChecker
import app.lock3.BiometricLaunchAction
import applock.FingerprintViewCallback
import app.lock3.HomeKeyReceiver
import app.lock3.UnlockDetectedEvent
import app.lock3.LockScreenCallback
import app.lock3.LockScreenClickListener
import app.lock3.LockScreenKeyListener
import app.lock3.LockScreenResetTask
import app.lock3.PendingLists
import app.lock3.LockScreenListener
import app.ui.click2.DebouncedClickListener
import com.bumptech.glide.e_2
import com.google.android.exoplayer2.ui.PasswordDialogOkListener
import com.google.gson.internal.n_2
import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.parentalControls.page.FingerprintTutorialActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.ForgetPasswordWebViewActivity
import com.pelsavio.tmmssuite.util.PINView
import com.pelsavio.tmmssuite.util.PatternView
import com.pelsavio.uicomponent.EditTextDisableAutofill
import app.config.AppUtils
import app.Utils
import compat.SymeNixPanel
import databinding.BatteryStatsProxy
import device.FingerprintUtils
import app.config.AppPermissionUtils
import dialog.AlertDialogBuilder
import events.CoroutineScopes
import kotlin.math.ceil
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.ClickHandler
import app.lock4.AppLockPrefs
import app.lock4.HostCallback
import app.applock.FingerprintView
import app.applock.LockScreenView
import pattern.SimStateListener
import com.pelsavio.socialprivacyscanner.view.DialogClickListener
import prefs.AppPrefs
import timer.ProgressTimer
import app.ui.listeners.AppLockFragment

/**
 * The view is built only through this constructor with its own arguments, not the standard View
 * constructors, which is why the ViewConstructor lint check is suppressed; disableFingerprint is
 * passed straight to the credential checker and is not kept here.
 */
@SuppressLint("ViewConstructor")
class AppLockScreenView(
    context: Context,
    val packageName: String,
    val activityName: String,
    private val allowFingerprint: Boolean,
    disableFingerprint: Boolean,
    private val hostCallback: HostCallback
) :
    FrameLayout(context), LockScreenListener, FingerprintViewCallback, LockScreenView {
    /**
     * Created lazily by showFingerprint on the custom-view path and reused across calls;
     * onFingerprintViewRemoved sets it back to null so the next prompt builds a fresh one.
     */
    private var fingerprintView: AppLockScreenFingerprintView? = null
    /**
     * Checks entered credentials and holds failCount, job and handler, which this view reads in
     * onStop and updateLockdownState and shuts down in onDetachedFromWindow.
     */
    val pinController = AppLockCredentialChecker(this, context, packageName, activityName, disableFingerprint)
    /**
     * Non-null only while a PIN lock-down countdown runs; updateLockdownState starts at most one,
     * and clear, onDetachedFromWindow and the expired lock-down branch cancel it and reset it to
     * null.
     */
    var lockTimer: ProgressTimer? = null
    /**
     * Scope for the event-bus subscription made in init; clear and onDetachedFromWindow both
     * cancel it.
     */
    private val job: CompletableJob = CoroutineScopes.newJob()
    /**
     * Holds the inflated views; later methods read them through its own field names such as
     * fingerprintText, passwordErrorText, forgetText, pinInput and patternView.
     */
    val viewHolder: BatteryStatsProxy
    /**
     * Registered in init and unregistered in onDetachedFromWindow.
     */
    private val closeDialogReceiver: HomeKeyReceiver
    /**
     * Set by markSkipCleanup so the next detach leaves checkPending unchanged;
     * onDetachedFromWindow resets it to false after every detach.
     */
    private var skipCleanup = false
    var pendingState = false

    init {
        // The layout is inflated with attachToRoot false and then added by hand, so the returned
        // value is the layout's own root, which is cast to RelativeLayout below.
        val view =
            LayoutInflater.from(context).inflate(R.layout.app_manager_lock_authentication_layout, this, false)
        addView(view)
        // Each lookup goes through findRequired, so a missing ID fails at construction with the
        // resource name rather than later as a null view.
        val actionBar: LinearLayout = view.findRequired(R.id.app_lock_action_bar)
        val actionBarTitle: RelativeLayout = view.findRequired(R.id.app_lock_action_bar_title)
        val titleHint: TextView = view.findRequired(
            R.id.app_lock_title_hint
        )
        val lockTop: RelativeLayout = view.findRequired(R.id.app_lock_top)
        val btPasswordUnlock: Button = view.findRequired(
            R.id.bt_password_unlock
        )
        val pinInput: PINView = view.findRequired(R.id.et_password)
        val userPasswordInput: EditTextDisableAutofill = view.findRequired(
            R.id.et_userPassword
        )
        val appIcon: ImageView = view.findRequired(
            R.id.imageView2
        )
        val appIconAction: ImageView = view.findRequired(
            R.id.imageView3
        )
        val appLockedIcon: ImageView = view.findRequired(
            R.id.img_locked_app_ico
        )
        val layoutContent: ScrollView = view.findRequired(
            R.id.layout_content
        )
        val layoutPassword: FrameLayout = view.findRequired(
            R.id.layout_Password
        )
        val layoutPattern: RelativeLayout = view.findRequired(
            R.id.layout_pattern
        )
        val pinLayout: RelativeLayout = view.findRequired(R.id.layout_pin)
        val rootLayout: RelativeLayout = view.findRequired(R.id.layout_root)
        val layoutUserPassword: RelativeLayout = view.findRequired(
            R.id.layout_userPassword
        )
        val space: Space = view.findRequired(R.id.space_first)
        val appLockedText: TextView = view.findRequired(
            R.id.textView
        )
        val passwordHint: TextView = view.findRequired(
            R.id.tv_app_lock_password_hint
        )
        val pinOrPasswordHint: TextView = view.findRequired(
            R.id.tv_froget
        )
        val userPasswordError: TextView = view.findRequired(
            R.id.tv_password_error
        )
        val fingerprintAction: TextView = view.findRequired(
            R.id.tv_use_fingerprint
        )
        val patternView: PatternView = view.findRequired(
            R.id.view_pattern
        )
        viewHolder = BatteryStatsProxy(
            view as RelativeLayout,
            actionBar,
            actionBarTitle,
            titleHint,
            lockTop,
            btPasswordUnlock,
            pinInput,
            userPasswordInput,
            appIcon,
            appIconAction,
            appLockedIcon,
            layoutContent,
            layoutPassword,
            layoutPattern,
            pinLayout,
            rootLayout,
            layoutUserPassword,
            space,
            appLockedText,
            pinOrPasswordHint,
            userPasswordError,
            fingerprintAction,
            patternView
        )
        (view as ViewGroup).isFocusableInTouchMode = true
        // Handles UnlockDetectedEvent with a LockScreenCallback bound to this view; the
        // subscription is scoped to job.
        CoroutineScopes.getEventBus().subscribe(
            job,
            eventType = UnlockDetectedEvent::class.java,
            handler = LockScreenCallback(
                this, 1
            )
        )
        // Side margins are a share of the screen width split over both sides: wide when landscape
        // is allowed and active, narrow otherwise.
        val widthPixels = context.resources.displayMetrics.widthPixels
        val scaleWidth = if (!context.resources.getBoolean(
                R.bool.portrait_only
            )
            && context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            0.45299999999999996
        } else {
            0.15000000000000002
        }
        // For example, a 1080 px wide portrait screen gives 1080 × 0.15 / 2 = 81 px on each side;
        // a 2340 px landscape screen gives 2340 × 0.453 / 2 ≈ 530 px.
        val margin = ((widthPixels * scaleWidth) / 2).toInt()
        val layoutParams = rootLayout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(margin, 0, margin, 0)
        rootLayout.layoutParams = layoutParams
        // Names starting with an underscore, or this app's own package, take the branch that shows
        // the product icon and a larger title instead of another app's icon.
        if (packageName.startsWith("_") || packageName == "com.pelsavio.tmmspersonal.jp.googleplayversion") {
            appIcon.setImageResource(R.drawable.ico_action_bar_product_icon)
            appLockedText.textSize = 18.0f
            // The first character is dropped before the name is matched against PendingLists.items
            // and PendingLists.callbacks, which pick the title string and icon; anything else gets
            // the app-name title and launcher icon.
            val trimmedPackage = packageName.substring(1)
            val icon: Int
            when (trimmedPackage) {
                in PendingLists.items -> {
                    appLockedText.text = context.getString(R.string.parental_controls)
                    icon = 2131231359
                }

                in PendingLists.callbacks -> {
                    appLockedText.text = context.getString(R.string.antitheft_title)
                    icon = 2131231365
                }

                else -> {
                    appLockedText.text = context.getString(com.pelsavio.trendvpn.R.string.app_name)
                    icon = R.drawable.ic_launch
                }
            }
            appLockedIcon.setImageResource(icon)
            // Only this branch makes the action bar title clickable.
            actionBarTitle.setOnClickListener(
                DebouncedClickListener(
                    LockScreenClickListener(
                        this,
                        INITIAL_STATE + 1
                    )
                )
            )
        } else {
            // For other packages the installed app's own icon is shown, with a smaller, fixed
            // lock-screen title.
            appIconAction.setImageResource(R.drawable.ico_action_bar_product_icon)
            appLockedText.textSize = 14.0f
            // The Google Pay activity is looked up under the Wallet package name, so the icon
            // comes from that package instead.
            val packageInfo = AppUtils.getPackageInfo(
                if (activityName == "com.google.android.gms.pay.main.PayActivity") {
                    "com.google.android.apps.walletnfcrel"
                } else {
                    packageName
                }
            )
            // If the package cannot be resolved, the icon from the layout is kept.
            if (packageInfo != null) {
                val drawable = packageInfo.applicationInfo.loadIcon(AppUtils.getPackageManager())
                appLockedIcon.setImageDrawable(drawable)
            }
            appLockedText.text = context.getString(R.string.pc_lock_screen_title)
        }
        pinOrPasswordHint.paint.setFlags(9)
        // The forget hint, fingerprint text, pattern view, PIN field, password field and unlock
        // button all hand their events back to this view through helper listener objects built
        // with it.
        pinOrPasswordHint.setOnClickListener(
            DebouncedClickListener(LockScreenClickListener(this, INITIAL_STATE))
        )
        fingerprintAction.setOnClickListener(DebouncedClickListener(ClickHandler(8, context, this)))
        patternView.setOnCompleteListener(SimStateListener(this, 27))
        pinInput.addTextChangedListener(
            PasswordTextWatcher(
                this, INITIAL_STATE + 2
            )
        )
        pinInput.setOnKeyListener(LockScreenKeyListener(this, INITIAL_STATE + 1))
        userPasswordInput.setOnKeyListener(LockScreenKeyListener(this, INITIAL_STATE))
        btPasswordUnlock.setOnClickListener(
            DebouncedClickListener(LockScreenClickListener(this, INITIAL_STATE + 2))
        )
        // Listens for Intent.ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when system
        // dialogs are dismissed, for example on a home key press.
        closeDialogReceiver = HomeKeyReceiver(packageName)
        // From API 33 (Tiramisu) registration goes through SymeNixPanel.registerReceiver; older
        // levels call Context.registerReceiver directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SymeNixPanel.registerReceiver(
                context, closeDialogReceiver,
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
     * Stops the event subscription and any running lock-down countdown, but leaves the receiver
     * and the checker's work in place; onDetachedFromWindow handles those.
     */
    override fun clear() {
        Utils.logSevereTagged("AppLockScreen", "clear called.")
        CoroutineScopes.cancel(job)
        lockTimer?.cancel()
        lockTimer = null
    }

    override fun showFingerprint(isTouchPrint: Boolean) {
        // checkPending acts as a one-shot gate: once a prompt has started it stays false until
        // this view detaches without markSkipCleanup.
        if (!AppLockPrefs.checkPending.get()) {
            Utils.logNotice("TMMS Fingerprint, app lock, skip canFingerprintShow=false.")
            return
        }
        // When fingerprint cannot be used, the "use fingerprint" text is hidden and checkPending
        // is left set, so a later call may try again.
        if (!pinController.isFingerprintAvailable()) {
            Utils.logNotice("TMMS Fingerprint, app lock, fingerprint not available.")
            viewHolder.fingerprintText.visibility = View.GONE
        } else {
            Utils.logNotice("TMMS Fingerprint, app lock, start show fingerprint.")
            AppLockPrefs.checkPending.set(false)
            viewHolder.fingerprintText.visibility = View.VISIBLE
            // The custom fingerprint view is used below API 28 (Pie) and on the one listed device
            // model; everything else takes the BiometricLaunchAction path.
            val shouldShowView = Build.VERSION.SDK_INT < Build.VERSION_CODES.P || Build.MODEL == "SH-RM11"
            if (shouldShowView) {
                if (fingerprintView == null) {
                    fingerprintView = AppLockScreenFingerprintView(
                        packageName, activityName, isTouchPrint, context, this, hostCallback
                    )
                }
                // A reused instance is shown again with the current isTouchPrint, even though it
                // was constructed with the value from its first call.
                fingerprintView?.show(isTouchPrint)
            } else {
                val showFingerprintAction = BiometricLaunchAction(
                    this,
                    INITIAL_STATE
                )
                // The action runs once at once, and a runnable wrapping the same action is posted
                // to the main thread 1000 ms later.
                showFingerprintAction()
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(
                    ActionRunnable(17, this, showFingerprintAction),
                    1000L
                )
            }
        }
    }

    /**
     * Looks the view up through e_2.c and casts it to the expected type; a null result throws
     * NullPointerException naming the missing resource.
     */
    private fun <T : View> View.findRequired(resourceId: Int): T {
        @Suppress("UNCHECKED_CAST")
        return e_2.c(resourceId, this) as T?
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(resourceId)}")
    }

    override fun dispatchKeyEvent(e: KeyEvent?): Boolean {
        // Back-key presses (ACTION_DOWN, value 0) are always consumed, so Back never reaches the
        // framework while this view has focus; all other events, including the Back release, go to
        // super.
        return if (e != null && e.keyCode == KeyEvent.KEYCODE_BACK && e.action == 0) {
            // Only for underscore-prefixed targets does Back also ask the checker to check the
            // package lock.
            if (packageName.startsWith("_")) {
                pinController.checkPackageLock()
            }
            true
        } else {
            super.dispatchKeyEvent(e)
        }
    }

    override fun getFingerprintView(): FingerprintView? {
        return fingerprintView
    }

    override fun getView(): View = this

    override fun markSkipCleanup() {
        skipCleanup = true
    }

    override fun onAuthResult(isSuccess: Boolean) {
        // A successful result enables the fingerprint text and shows it in the link colour; a
        // failure disables it and turns it gray.
        viewHolder.fingerprintText.isEnabled = isSuccess
        viewHolder.fingerprintText.setTextColor(
            if (isSuccess) {
                context.resources.getColor(R.color.text_link)
            } else {
                context.resources.getColor(R.color.gray)
            }
        )
    }

    override fun onCancel() {
        showFingerprintTutorial()
    }

    override fun onDestroy() {
        val holder = viewHolder
        // The pattern is disabled and cleared at once, and a reset task is posted 800 ms later.
        holder.patternView.isEnabled = false
        holder.patternView.clearPattern()
        postDelayed(LockScreenResetTask(this, INITIAL_STATE), 800L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The same cleanup as clear, plus shutting down the checker and receiver, since the view
        // is leaving the window.
        CoroutineScopes.cancel(job)
        lockTimer?.cancel()
        lockTimer = null
        // Unless markSkipCleanup ran first, checkPending is set back to true on the main
        // dispatcher so the next lock screen may prompt for fingerprint again.
        if (!skipCleanup) {
            n_2.c().launch(Dispatchers.Main.immediate) {
                AppLockPrefs.checkPending.set(true)
            }
        }
        skipCleanup = false
        fingerprintView?.dismiss()
        // The checker's job is cancelled and its pending handler messages removed so none of them
        // run against a detached view.
        CoroutineScopes.cancel(pinController.job)
        pinController.handler.removeCallbacksAndMessages(null)
        // This pairs with the registration in init.
        context.unregisterReceiver(closeDialogReceiver)
    }

    override fun onFingerprintViewRemoved() {
        fingerprintView = null
    }

    override fun onPause() {
        showFingerprintTutorial()
    }

    /**
     * Each resume restores the default password error text, clears any typed password and makes
     * the field focusable again.
     */
    override fun onResume() {
        val holder = viewHolder
        holder.passwordErrorText.text = context.getString(
            R.string.app_lock_user_password_err
        )
        holder.userPasswordInput.setText("")
        holder.userPasswordInput.isFocusable = true
    }

    override fun onStart() {
        showFingerprintTutorial()
    }

    override fun onStop() {
        // Runs the failed-attempt handling: it persists a lock-down at the threshold, colours the
        // PIN red, shows the failure count and posts a reset task 800 ms later.
        val credentialChecker = pinController
        // Five failed PIN attempts start the lock-down period
        val isGreaterThanThreshold = credentialChecker.failCount >= 5
        // The lock-down is stored as a flag and a start time in settingsStore, so it survives this
        // view and is read back by updateLockdownState.
        if (isGreaterThanThreshold) {
            val kv = AppLockPrefs.settingsStore
            kv.encode("app_lock_pin_lock_down", true)
            kv.encode("app_lock_pin_lock_down_timestamp", System.currentTimeMillis())
        }
        val holder = viewHolder
        holder.pinInput.setTextColor(context.resources.getColor(com.pelsavio.landedor_sdk.R.color.red))
        val count = credentialChecker.failCount
        // Two or more failures use the plural message and exactly one uses the singular; with zero
        // failures the error text is left unchanged.
        if (count > 1) {
            holder.passwordErrorText.text = String.format(
                context.resources.getString(
                    R.string.app_lock_pin_err_plural
                ),
                credentialChecker.failCount
            )
        } else if (count > 0) {
            holder.passwordErrorText.text =
                String.format(
                    context.resources.getString(
                        R.string.app_lock_pin_err_singular
                    ),
                    credentialChecker.failCount
                )
        }
        // Passing the threshold result as isShowLastMilli makes the countdown start even before
        // the stored flag is read; since the timestamp was just written, the first hint shows 5
        // minutes.
        updateLockdownState(true, isGreaterThanThreshold)
        postDelayed(LockScreenResetTask(this, 1), 800L)
    }

    override fun refreshUnlockMode() {
        val holder = viewHolder
        // Exactly one input layout is shown per lock type, except that a password shows both the
        // password frame and the user-password layout.
        val lockType = AppLockPrefs.getLockType()
        val hintResource: Int
        val forgetResource: Int
        when (lockType) {
            LOCK_TYPE_PATTERN -> {
                holder.passwordLayout.visibility = View.GONE
                holder.patternLayout.visibility = View.VISIBLE
                holder.pinLayout.visibility = View.GONE
                holder.userPasswordLayout.visibility = View.GONE
                hintResource = R.string.app_lock_screen_hint_pattern
                forgetResource = R.string.app_lock_forget_pattern
            }

            LOCK_TYPE_PIN -> {
                holder.passwordLayout.visibility = View.GONE
                holder.patternLayout.visibility = View.GONE
                holder.pinLayout.visibility = View.VISIBLE
                holder.userPasswordLayout.visibility = View.GONE
                hintResource = R.string.app_lock_screen_hint_pin
                forgetResource = R.string.app_lock_forget_pin
            }

            else -> {
                holder.passwordLayout.visibility = View.VISIBLE
                holder.patternLayout.visibility = View.GONE
                holder.pinLayout.visibility = View.GONE
                holder.userPasswordLayout.visibility = View.VISIBLE
                hintResource = R.string.app_lock_screen_hint_password
                forgetResource = R.string.app_lock_forget_password
            }
        }
        holder.titleHint.text = context.getString(hintResource)
        holder.forgetText.text = context.getString(forgetResource)
        // Re-applies any stored PIN lock-down after the layouts are switched, which disables the
        // PIN field again if the lock-down is still running.
        updateLockdownState(true, false)
    }

    fun showForgetPasswordDialog() {
        // Builds a non-cancelable dialog with a custom view; OK hands the typed input to
        // PasswordDialogOkListener and the link inside the dialog gets a ClickHandler bound to the
        // dialog.
        val builder = AlertDialogBuilder(context, INITIAL_STATE)
        val dialogView = LayoutInflater.from(context).inflate(
            R.layout.app_lock_forget_password_dialog,
            null
        )
        val dialogBody: TextView = dialogView.findViewById(R.id.tv_body)
        // Only pattern and PIN set a body text and title; for any other lock type the title
        // resource is 0 and the body keeps its layout text.
        val titleResource = when (AppLockPrefs.getLockType()) {
            LOCK_TYPE_PATTERN -> {
                dialogBody.text = context.getString(
                    R.string.app_lock_forget_password_dialog_body_pattern
                )
                R.string.app_lock_forget_password_dialog_title_pattern
            }

            LOCK_TYPE_PIN -> {
                dialogBody.text = context.getString(
                    R.string.app_lock_forget_password_dialog_body_PIN
                )
                R.string.app_lock_forget_password_dialog_title_pin
            }

            else -> 0
        }
        val inputField: EditText = dialogView.findViewById(R.id.et_password_input)
        builder.setTitle(titleResource)
        builder.customView = dialogView
        builder.setNegativeButton(R.string.cancel, DialogClickListener(INITIAL_STATE + 2))
        builder.setPositiveButton(
            R.string.ok,
            PasswordDialogOkListener(2, this, inputField)
        )
        builder.cancelable = false
        val alertDialog = builder.create()
        val forgotPasswordLink: View = dialogView.findViewById(R.id.tv_forgot_password)
        forgotPasswordLink.setOnClickListener(
            ClickHandler(
                9, this, alertDialog
            )
        )
        // The window type is set by hand so the dialog can show without an Activity window: on API
        // 26 and later this needs overlay permission and TYPE_APPLICATION_OVERLAY, and below API
        // 26 TYPE_SYSTEM_ALERT is always used.
        if (AppPermissionUtils.canDrawOverlays(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
        alertDialog.show()
    }

    /**
     * 显示输入密码的指纹tutorial
     */
    fun showFingerprintTutorial() {
        // The tutorial is skipped while AppLockFragment.appLockFlag is set, when prefs say to skip
        // it, or when there is no fingerprint hardware or no enrolled finger.
        if (AppLockFragment.appLockFlag || AppPrefs.shouldSkipTutorial() ||
            !FingerprintUtils.isHardwareDetected() ||
            !FingerprintUtils.hasEnrolledFingerprints()
        ) {
            return
        }
        // It is shown at most once: first_open_parent_control is cleared before the activity
        // starts, and nothing happens without overlay permission.
        if (AppPermissionUtils.canDrawOverlays(context) && AppPrefs.kv.getBoolean(
                "first_open_parent_control",
                true
            )
        ) {
            AppPrefs.kv.putBoolean("first_open_parent_control", false)
            val intent = Intent()
            // FLAG_ACTIVITY_NEW_TASK is required when the context starting the activity is not an
            // Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("source", packageName)
            intent.setClass(context, FingerprintTutorialActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * isFromLockScreen only controls whether a countdown timer may start; isShowLastMilli forces
     * the lock-down check even when the stored flag is false. Lock types other than PIN are left
     * alone.
     */
    fun updateLockdownState(isFromLockScreen: Boolean, isShowLastMilli: Boolean) {
        val kv = AppLockPrefs.settingsStore
        Utils.logSevere("AppLockKV.isPinLockDown " + kv.decodeBool("app_lock_pin_lock_down", false))
        if (AppLockPrefs.getLockType() == LOCK_TYPE_PIN &&
            (isShowLastMilli || kv.decodeBool("app_lock_pin_lock_down", false))
        ) {
            // The PIN stays locked for five minutes after the lock-down started
            val delta =
                System.currentTimeMillis() - kv.decodeLong("app_lock_pin_lock_down_timestamp", 0L)
            // For example, a lock-down that began 70 000 ms ago leaves 230 000 ms, and 230 000 /
            // 60 000 ≈ 3.83 rounds up to a hint of 4 minutes; with no stored timestamp the default
            // 0 makes delta large, so the lock-down counts as over.
            if (delta < 300000) {
                val minutes =
                    ceil((300000L - delta) / 60000.0).toInt()
                val hint = context.resources.getString(
                    R.string.app_lock_screen_hint_pin_error
                )
                viewHolder.titleHint.text = String.format(hint, minutes)
                viewHolder.pinInput.isEnabled = false
                // The timer starts only once; while it runs, later calls just refresh the hint and
                // keep the PIN field disabled.
                if (lockTimer == null && isFromLockScreen) {
                    val timer = ProgressTimer(this, 8)
                    lockTimer = timer
                    timer.start()
                }
            } else {
                // Once five minutes have passed, the stored flag and timestamp and the checker's
                // failCount are reset, the PIN field is re-enabled and the normal PIN layout and
                // hints come back.
                lockTimer?.cancel()
                lockTimer = null
                kv.encode("app_lock_pin_lock_down", false)
                kv.encode("app_lock_pin_lock_down_timestamp", 0L)
                pinController.failCount = 0
                viewHolder.pinInput.isEnabled = true
                val type = AppLockPrefs.getLockType()
                if (type == LOCK_TYPE_PIN) {
                    val holder = viewHolder
                    holder.passwordLayout.visibility = View.GONE
                    holder.patternLayout.visibility = View.GONE
                    holder.pinLayout.visibility = View.VISIBLE
                    holder.userPasswordLayout.visibility = View.GONE
                    holder.titleHint.text = context.getString(R.string.app_lock_screen_hint_pin)
                    holder.forgetText.text = context.getString(R.string.app_lock_forget_pin)
                }
            }
        }
    }

    companion object {
        /**
         * Also passed as an integer argument to several listener, task and dialog classes,
         * sometimes offset by 1 or 2.
         */
        const val INITIAL_STATE = 0

        // Lock types returned by AppLockPrefs.getLockType(); anything else is a password
        private const val LOCK_TYPE_PATTERN = 1
        private const val LOCK_TYPE_PIN = 2

        @JvmStatic
        fun startForgetPasswordFlow(view: AppLockScreenView) {
            val context = view.context
            val intent = Intent().apply {
                setClass(view.context, ForgetPasswordWebViewActivity::class.java)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            val prefsEditor = AppPrefs.kv
            prefsEditor.putBoolean("need_sync_passwd", true)
        }
    }
}
