/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor stores a
 * target object and a clickType, and onClick switches on clickType, casts the target to the type
 * that branch expects, and acts on it. Branches finish activities, start other activities with
 * extras naming where the user came from, show confirm dialogs built with AlertDialogBuilder, or
 * update views and stored preferences. The state that is read or written lives on the target
 * objects and in AppPrefs, AppLockPrefs and the credential stores. The handler itself keeps only
 * the two constructor values.
 */
package app.ui.click

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.tencent.mmkv.MMKV
import com.pelsavio.appmanager.ui.AppManagerActivity
import com.pelsavio.billingsecurity.ui.EvriVoPromptActivity
import com.pelsavio.optimizer.ui.RunningAppsActivity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.antimalware.scan.CloseNotificationAlert
import com.pelsavio.tmmssuite.antimalware.scan.NetworkAlert4Cloud
import com.pelsavio.tmmssuite.antimalware.ui.calmerix.SafeInstaller
import com.pelsavio.tmmssuite.consumer.antitheft.ui.Login4AntiThief
import com.pelsavio.tmmssuite.consumer.antitheft.uninstallprotection.EnableAlertDialog
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity
import com.pelsavio.tmmssuite.consumer.login.ui.Login
import com.pelsavio.tmmssuite.consumer.main.ui.AllFeaturesListActivity
import com.pelsavio.tmmssuite.consumer.main.ui.DeleteAccountWebViewActivity
import com.pelsavio.tmmssuite.consumer.main.ui.PurchaseSkuView
import com.pelsavio.tmmssuite.consumer.main.ui.SsoLoginActivity
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import com.pelsavio.tmmssuite.consumer.main.ui.FooterController
import com.pelsavio.tmmssuite.consumer.main.ui.TransferDeviceViewHolder
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FirstTipActivity
import com.pelsavio.tmmssuite.consumer.main.ui.onboarding.EnabledFeaturesTipActivity
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionItemView
import com.pelsavio.tmmssuite.consumer.main.ui.PurchaseEvent
import com.pelsavio.tmmssuite.consumer.main.ui.DialogButtonListener
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenFingerprintView
import com.pelsavio.tmmssuite.consumer.parentalControls.page.AppLockSettingActivity
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain
import com.pelsavio.tmmssuite.consumer.scanner.update.UpdateResultPopActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.PurchaseTriggerTracker
import com.pelsavio.socialprivacyscanner.view.DialogActionListener
import geometry.HoleRect
import app.ui2.DialogBackKeyListener
import app.config.AppUtils as DeviceUtils
import app.config.AppPermissionUtils
import app.reportpopup.ReportBottomPopup
import app.calmerix.BaseCalmeRixFragment
import app.notify.CalmeRixScanFragment
import app.apkinfo.AppInfo
import app.apkinfo.BaseAppInfo
import app.apkinfo.RecentAppInfo
import app.lockscreen.listeners.AdminFragment
import app.license.LicenseUtils
import app.license.PaymentStatusNotifier
import app.auth.AppAuthUtils
import app.auth.CredentialUtils
import app.lock4.AppLockPrefs
import app.AppContextHolder
import app.config.AppUtils
import app.Utils
import app.progress.WaitDialogHelper
import sss.ResultUtils
import ui.actions.BoostController
import ui.alert.ScanEvent
import premium.feature.ui.FeatureListDialog
import dialog.AlertDialogBuilder
import events.EventBus
import events.CoroutineScopes
import navigation.ActivityNavigator
import prefs.AppPrefs

/**
 * One listener shared by many screens. clickType picks the branch, and target must be the type
 * that branch casts to, or the cast throws ClassCastException. Any clickType not listed below
 * falls to the last branch, which expects an UpdateResultPopActivity.
 */
class ClickHandler(target: Any, clickType: Int) : View.OnClickListener {
    /**
     * Fixed at construction and never reassigned, so one handler always acts on the same screen
     * object.
     */
    val target: Any
    /**
     * Selects the when branch. Values 0 to 28 have their own branches, and every other value
     * reaches the final one.
     */
    val clickType: Int

    /**
     * The clicked view is read only by the transfer-device branch, which uses its context for the
     * dialog; every other branch works from target alone.
     */
    override fun onClick(v: View) {

        when (clickType) {
            0 -> {
                // selectedApks is replaced with the adapter's checked items on each click, so the
                // fragment holds the selection as of this click when the dialog opens.
                val apkFragment = target as ApkDeleteFragment
                apkFragment.selectedApks = apkFragment.adapter.getCheckedItems()
                if (apkFragment.selectedApks.size > 0) {
                    // The default message uses the count; for example, three checked apks give the
                    // confirm_delete_apks text formatted with 3.
                    var dialogInfo = apkFragment.getString(R.string.confirm_delete_apks, apkFragment.selectedApks.size)
                    // With a single selected apk the prompt names it
                    if (apkFragment.selectedApks.size == 1) {
                        val adapter: ApkAdapter = apkFragment.adapter
                        val installedSelectedApk = ArrayList<AppInfo>(
                            )
                        // Walks every child list of every group and keeps entries that are both
                        // installed and in the selection. A selected apk that is not installed
                        // leaves the list empty.
                        run {
                            var i = 0
                            while (i < adapter.groups.size) {
                                var j = 0
                                while (j < (adapter.children[i] as List<AppInfo>).size) {
                                    val apk = (adapter.children[i] as List<AppInfo>)[j]
                                    if (apk.installed && apkFragment.selectedApks.contains(apk)) {
                                        installedSelectedApk.add(apk)
                                    }
                                    j++
                                }
                                i++
                            }
                        }
                        // The prompt names the app only when exactly one installed entry is found
                        // among the adapter's selected children. Otherwise the count wording stays.
                        if (installedSelectedApk.size == 1) {
                            val appInfo = installedSelectedApk[0] as AppInfo
                            dialogInfo =
                                apkFragment.getString(R.string.confirm_delete_apk, appInfo.appName)
                        }
                    }
                    val builder: AlertDialogBuilder = AlertDialogBuilder(apkFragment.activity)
                    builder.setTitle(R.string.confirm)
                    builder.message = dialogInfo
                    // Both buttons get a ConfirmDialogListener on the same fragment and differ
                    // only in the second argument: 1 for Cancel and 0 for OK.
                    builder.setNegativeButton(R.string.cancel, ConfirmDialogListener(apkFragment, 1))
                    builder.setPositiveButton(R.string.ok, ConfirmDialogListener(apkFragment, 0))
                    val dialog = builder.create()
                    dialog.show()
                } else {
                    // When nothing is checked, a long toast asks for a selection and no dialog
                    // opens.
                    Toast.makeText(apkFragment.activity, R.string.del_need_select_apks, Toast.LENGTH_LONG)
                        .show()
                }
            }

            1 -> {
                val activity: AppManagerActivity = target as AppManagerActivity
                // This is_source value differs from those other branches send: from_system_tuner,
                // from_ldp and from_security_scan.
                val freqPermissionIntent = Intent(activity, AllowPermissionsActivity::class.java)
                freqPermissionIntent.putExtra("is_source", "from_app_manager_freq")
                // The result for request code 12032 comes back to AppManagerActivity's
                // onActivityResult.
                activity.startActivityForResult(
                    freqPermissionIntent,
                    12032
                )
            }

            2 -> {
                val fragment: DownloadFragment = target as DownloadFragment
                val adapter: ApkAdapter = fragment.adapter
                // Collects every enabled entry across all groups; for example, two groups holding
                // one and two enabled apps give a list of three.
                val list = ArrayList<BaseAppInfo>()
                for (i in 0 until adapter.groups.size) {
                    for (j in 0 until (adapter.children[i] as List<RecentAppInfo>).size) {
                        val app = (adapter.children[i] as List<RecentAppInfo>)[j]
                        if (app.enabledFlag) {
                            list.add(app)
                        }
                    }
                }
                if (list.size > 0) {
                    // Each collected app starts its own uninstall flow, so several selected apps
                    // open several uninstall requests in turn.
                    for (i in list) {
                        val appInfo = i
                        // Preinstalled apps go through the system ACTION_DELETE screen, started
                        // from the fragment with request code 1. A SecurityException from starting
                        // it is printed and shown as a short toast instead of crashing the click.
                        if (appInfo.isPreinstalled()) {
                            val pakName = appInfo.pkgName
                            try {
                                val packageURI: Uri = Uri.parse("package:$pakName")
                                val uninstallIntent: Intent =
                                    Intent(Intent.ACTION_DELETE, packageURI)
                                fragment.startActivityForResult(uninstallIntent, 1)
                            } catch (e: SecurityException) {
                                e.printStackTrace()
                                Toast.makeText(
                                    AppContextHolder.context,
                                    R.string.connect_google_problem,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            // The package is recorded in uninstallingPackages before
                            // requestUninstall runs, so the list already holds the name whatever
                            // that call does.
                            fragment.uninstallingPackages.add(appInfo.pkgName)
                            AppUtils.requestUninstall(fragment.activity, appInfo.pkgName)
                        }
                    }
                } else {
                    // An empty selection only shows a toast; no uninstall is attempted.
                    Toast.makeText(
                        fragment.activity,
                        R.string.uninstall_need_select_apps,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            3 -> {
                val reportBottomPopup: ReportBottomPopup = target as ReportBottomPopup
                val mContext: Activity = reportBottomPopup.activity
                // The intent is built before the check but is started only when
                // showPaymentStatusPopup returns false, carrying the popup's fromPage as the from
                // extra.
                val intent: Intent =
                    com.bumptech.glide.d_2.m(
                        mContext,
                        "report_bottom_popup",
                        false
                    )
                if (!PaymentStatusNotifier.showPaymentStatusPopup(mContext)) {
                    intent.putExtra("from", reportBottomPopup.fromPage)
                    mContext.startActivity(intent)
                }
            }

            4 -> {
                val evrivo: EvriVoPromptActivity = target as EvriVoPromptActivity
                evrivo.finish()
            }

            5 -> {
                (target as BoostController).dismissed = true
                (target as BoostController).activity.finish()
                // dismissed is set and the activity is finished before the checks below run; the
                // held activity reference is still used to start the next screen.
                val activity: Activity = (target as BoostController).activity
                // For an expired license, the entry is tracked as fromSystemTuner. The built
                // intent, marked with intent_extra_from_premium_features, starts only if
                // showPaymentStatusPopup returns false.
                if (LicenseUtils.isExpired(activity)) {
                    PurchaseTriggerTracker.trackEntry(
                        activity.getApplicationContext(),
                        "fromSystemTuner"
                    )
                    val intent: Intent = com.bumptech.glide.d_2.m(activity, "boast", false)
                    intent.putExtra("intent_extra_from_premium_features", true)
                    if (!PaymentStatusNotifier.showPaymentStatusPopup(activity)) {
                        intent.putExtra("from", "app_freeze")
                        activity.startActivity(intent)
                    }
                } else {
                    // Above API 23, four conditions are needed: accessibility service on,
                    // CALL_PHONE granted, usage-stats access and overlay permission. Missing any
                    // one opens AllowPermissionsActivity instead of the running-apps screen.
                    if (Build.VERSION.SDK_INT > 23) {
                        val needPermission = !(AppPermissionUtils.isAccessibilityServiceOn()
                                && AppPermissionUtils.hasPermission(
                            activity,
                            Manifest.permission.CALL_PHONE
                        )
                                && AppPermissionUtils.hasUsageStatsPermission(activity)
                                && AppPermissionUtils.canDrawOverlays(activity))
                        if (needPermission) {
                            val intent = Intent(activity, AllowPermissionsActivity::class.java)
                            intent.putExtra("is_source", "from_system_tuner")
                            activity.startActivity(intent)
                        } else {
                            RunningAppsActivity.start(activity, true)
                        }
                    } else {
                        // On API 23 and below, only the accessibility service and CALL_PHONE are
                        // checked.
                        val needPermission = !(AppPermissionUtils.isAccessibilityServiceOn()
                                && AppPermissionUtils.hasPermission(activity, Manifest.permission.CALL_PHONE))
                        if (needPermission) {
                            val intent = Intent(activity, AllowPermissionsActivity::class.java)
                            intent.putExtra("is_source", "from_system_tuner")
                            activity.startActivity(intent)
                        } else {
                            RunningAppsActivity.start(activity, true)
                        }
                    }
                }
            }

            6 -> {
                val alert = target as CloseNotificationAlert
                // The ScanEvent is posted on the shared bus before the alert finishes.
                val bus = CoroutineScopes.getEventBus()
                val event = ScanEvent()
                EventBus.post(
                    bus,
                    event
                )
                alert.finish()
            }

            7 -> {
                val networkAlert4Privacy: NetworkAlert4Cloud =
                    target as NetworkAlert4Cloud
                networkAlert4Privacy.finish()
            }

            8 -> {
                // The cast requires CalmeRixScanFragment even though the value is held as
                // BaseCalmeRixFragment, so a BaseCalmeRixFragment that is not a
                // CalmeRixScanFragment throws.
                val calmeRixFragment: BaseCalmeRixFragment = target as CalmeRixScanFragment
                val safeInstaller: SafeInstaller = calmeRixFragment.getSafeInstaller()
                // Installs the apk at the installer's apkPath using the SafeInstaller activity as
                // context, then finishes that activity.
                AppUtils.installApk(
                    safeInstaller,
                    safeInstaller.apkPath,
                    false
                )
                safeInstaller.finish()
            }

            9 -> {
                val ldpFragment: AdminFragment = target as AdminFragment
                val intent = Intent(ldpFragment.hostContext, AllowPermissionsActivity::class.java)
                intent.putExtra("is_source", "from_ldp")
                // Started from the fragment, so the result for request code 3 returns to
                // AdminFragment rather than to its host activity.
                ldpFragment.startActivityForResult(intent, 3)
            }

            10 -> {
                val loginActivity: Login4AntiThief = target as Login4AntiThief
                // launchMode 1 is tracked as fromEnableLdpNtn, and any other mode as fromLDP.
                if (loginActivity.launchMode == 1) {
                    ResultUtils.trackSource(loginActivity, "fromEnableLdpNtn")
                } else {
                    ResultUtils.trackSource(loginActivity, "fromLDP")
                }
                // With a network, sign-in tries three paths in order. A stored client token starts
                // a credential query behind a wait dialog; otherwise stored SSO tokens open
                // SsoLoginActivity; otherwise the login screen opens with a TmmsSuiteComMainEntry
                // intent passed along.
                if (DeviceUtils.isNetworkAvailable(loginActivity)) {
                    val clienttoken = CredentialUtils.getClientToken(loginActivity.getApplicationContext())
                    val ssotoken = CredentialUtils.getSsoTokens(loginActivity.getApplicationContext())
                    if (!clienttoken.equals("")) {
                        WaitDialogHelper.showWaitDialog(loginActivity)
                        NetworkJobManager.getInstance(loginActivity)
                            .startQueryCredentialWithClientToken(
                                clienttoken,
                                "com.pelsavio.tmmssuite.QueryCredentialFromLdp.succ"
                            )
                    } else if (!ssotoken.isEmpty()) {
                        SsoLoginActivity.launch(
                            loginActivity.fromPage,
                            loginActivity
                        )
                    } else {
                        ActivityNavigator.openLogin(
                            loginActivity,
                            loginActivity.fromPage,
                            Intent(
                                loginActivity,
                                TmmsSuiteComMainEntry::class.java
                            )
                        )
                    }
                } else {
                    // Offline, only dialog 1016 is shown; the source tracking above has already
                    // run.
                    loginActivity.showDialog(1016)
                }
            }

            11 -> {
                val enableAlertDialog: EnableAlertDialog = target as EnableAlertDialog
                // RESULT_OK is set before finish so the calling activity receives it.
                enableAlertDialog.setResult(Activity.RESULT_OK)
                enableAlertDialog.finish()
            }

            12 -> {
                val login: Login = target as Login
                val passwordInput = login.passwordInput!!
                val passwordShowIcon = login.passwordShowIcon!!
                // The toggle compares by identity with the shared PasswordTransformationMethod
                // instance. Any other method, including none, counts as visible and switches to
                // masked.
                if (passwordInput.getTransformationMethod() === PasswordTransformationMethod.getInstance()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    passwordShowIcon.setImageResource(R.drawable.password_hide_icon_blue)
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    passwordShowIcon.setImageResource(R.drawable.password_show_icon_blue)
                }
                // Keeps the cursor after the last character whichever way the field was toggled.
                passwordInput.setSelection(passwordInput.length())
            }

            13 -> {
                val allFeaturesListActivity: AllFeaturesListActivity = target as AllFeaturesListActivity
                allFeaturesListActivity.finish()
            }

            14 -> {
                val deleteAccountWebViewActivity: DeleteAccountWebViewActivity = target as DeleteAccountWebViewActivity
                deleteAccountWebViewActivity.finish()
            }

            15 -> {
                val footerController: FooterController = target as FooterController
                // Clearing popupShowingBeforeRotate along with hiding expireTip keeps the flag
                // from reporting the tip as open.
                footerController.popupShowingBeforeRotate = false
                footerController.expireTip.visibility = View.GONE
            }

            16 -> {
                val view: PurchaseSkuView = target as PurchaseSkuView
                val clickBus = view.clickBus
                // Without a clickBus the click does nothing; otherwise the view's skuItem is
                // posted wrapped in a PurchaseEvent.
                if (clickBus != null) {
                    EventBus.post(clickBus, PurchaseEvent(view.skuItem))
                }
            }

            17 -> {
                val activity: SsoLoginActivity = target as SsoLoginActivity
                // Offline, the branch shows dialog 10031 and returns before any sign-up screen
                // opens.
                if (!activity.isNetworkAvailable(activity)) {
                    activity.showDialog(10031)
                    return
                }
                // When isOidcEnabled is true, sign-up goes through ActivityNavigator.startSignUp.
                // Otherwise CreateAccountBaseInfoPageActivity opens directly with the page, the
                // auth key, and the productID and productType copied from this activity's launch
                // intent, which are null when absent.
                if (AppAuthUtils.isOidcEnabled()) {
                    ActivityNavigator.startSignUp(
                        activity,
                        0,
                        30
                    )
                } else {
                    val intent = Intent()
                    intent.putExtra("from_page", activity.fromPage)
                    intent.putExtra("input_ak", activity.authKey)
                    intent.putExtra("productID", activity.getIntent().getStringExtra("productID"))
                    intent.putExtra("productType", activity.getIntent().getStringExtra("productType"))
                    intent.setClass(activity, CreateAccountBaseInfoPageActivity::class.java)
                    activity.startActivity(intent)
                }
            }

            18 -> {
                val dfVH: TransferDeviceViewHolder = target as TransferDeviceViewHolder
                // Device info is logged in full on every click, before the URL check.
                Utils.logSevereTagged("TransferLicense", "click: " + dfVH.deviceInfo.toString())
                // A non-empty URL opens through a VIEW intent with the BROWSABLE category. Any
                // exception from starting it, such as no matching activity, is printed and
                // swallowed.
                if (!TextUtils.isEmpty(dfVH.deviceInfo.URL)) {
                    com.google.android.gms.internal.measurement.a_2.u(
                        StringBuilder("URL: "),
                        dfVH.deviceInfo.URL,
                        "TransferLicense"
                    )
                    try {
                        val intent = Intent("android.intent.action.VIEW")
                        intent.addCategory("android.intent.category.BROWSABLE")
                        intent.setData(Uri.parse(dfVH.deviceInfo.URL))
                        dfVH.transferLicense.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // An available seat uses transfer_from_free; otherwise transfer_from_used is
                    // formatted with the device's DisplayName.
                    val s: String =
                        if (dfVH.deviceInfo.IsAvailbleSeat) dfVH.transferLicense.getString(R.string.transfer_from_free) else dfVH.transferLicense.getString(
                            R.string.transfer_from_used,
                            dfVH.deviceInfo.DisplayName
                        )
                    // The dialog is built from the clicked view's context and marked not
                    // cancelable. The Back key goes to DialogBackKeyListener(4) and OK goes to
                    // DialogButtonListener(dfVH, 2).
                    val builder: AlertDialogBuilder = AlertDialogBuilder(v.getContext())
                    builder.setTitle(R.string.transfer_titles)
                    builder.message = s
                    builder.setPositiveButton(R.string.ok, DialogButtonListener(dfVH, 2))
                    builder.setNegativeButton(
                        R.string.cancel,
                        DialogActionListener(23)
                    )
                    builder.keyListener = DialogBackKeyListener(4)
                    builder.cancelable = false
                    val dialog = builder.create()
                    dialog.show()
                }
            }

            19 -> {
                val featureListDialog: FeatureListDialog = target as FeatureListDialog
                try {
                    // dismiss is wrapped so an exception from it is printed rather than crashing
                    // the click.
                    featureListDialog.dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            20 -> {
                val tip: FirstTipActivity = target as FirstTipActivity
                // Both tracking calls run before tip.step changes, so trackClick records the step
                // the user was on.
                FireBaseTracker.getInstance(tip).trackFirstTipNext()
                FireBaseTracker.getInstance(tip).trackClick("first_tip_step_" + tip.step)
                // The stored step rises by one per click and stops at 4; for example, 1 becomes 2,
                // 3 becomes 4, and 4 stays 4. It is saved before the screen reacts.
                var step: Int = AppPrefs.getFirstTipStep()
                if (step < 4) {
                    step++
                }
                AppPrefs.setFirstTipStep(step)
                // Step 2 cuts a hole around the intro text. Width is the text width plus 44dp plus
                // 96dp, capped at the screen width, and left centers it; for example, width 800 on
                // a 1080-pixel screen gives left 140.
                if (step == 2) {
                    tip.step = 2
                    val sw = DeviceUtils.getScreenWidth(tip)
                    val rect: HoleRect = HoleRect()
                    rect.width =
                        tip.measureTextWidth() + DeviceUtils.dpToPx(tip, 44f) + DeviceUtils.dpToPx(
                            tip,
                            96f
                        )
                    val parentWidth = DeviceUtils.getScreenWidth(tip)
                    if (parentWidth > 0) {
                        if (rect.width > parentWidth) {
                            rect.width = parentWidth
                        }
                    }
                    // Height is 38dp plus 12dp, 50dp in all.
                    rect.height = DeviceUtils.dpToPx(tip, 38f) + DeviceUtils.dpToPx(tip, 12f)
                    rect.left = ((sw - rect.width) / 2.0f).toInt()
                    // Top sits at the dashboard status background height, less the status bar
                    // height and 6dp, plus 12dp.
                    rect.top = tip.getResources()
                        .getDimensionPixelSize(R.dimen.dashboard_status_bg_height) - tip.statusBarHeight - DeviceUtils.dpToPx(
                        tip,
                        6f
                    ) + DeviceUtils.dpToPx(12f)
                    tip.bgView.setHoleRect(rect)
                    tip.bgView.requestLayout()
                    val lp: ViewGroup.MarginLayoutParams = tip.handLayoutParam
                    // The hand sits 55% of the way down the hole and 30.5% across. For example,
                    // top 200, height 100, left 140 and width 800 give topMargin 255 and
                    // leftMargin 384.
                    lp.topMargin = (rect.top + rect.height - rect.height * 0.45f).toInt()
                    lp.leftMargin = (rect.left + rect.width * 0.305f).toInt()
                    (tip.binding.ivHand as FrameLayout).setLayoutParams(lp)
                    (tip.binding.tvTmmsIntro as TextView).setText(
                        tip.getString(
                            R.string.activity_mainui_firstguide_tip
                        )
                    )
                    (tip.binding.ivHandStep as TextView).text = "2"
                } else {
                    // At step 3, a getClassicTipMode value of 3 ends the guide; any other mode
                    // shows the final tip. Any other step value leaves the screen unchanged.
                    if (step == 3) {
                        val tipMode: Int = ABTest.getClassicTipMode()
                        if (tipMode == 3) {
                            AppPrefs.finishFirstTip()
                            tip.finish()
                        } else {
                            tip.showFinalTip()
                        }
                    }
                }
            }

            21 -> {
                val launchActivity: EnabledFeaturesTipActivity = target as EnabledFeaturesTipActivity
                launchActivity.finish()
            }

            22 -> {
                val p: ComboPermissionItemView = target as ComboPermissionItemView
                // The callback runs only when both itemListener and its onItemClick are set, and
                // it receives an empty string when permissionName is null.
                if (p.itemListener != null) {
                    if (p.itemListener!!.onItemClick != null) {
                        p.itemListener!!.onItemClick!!.invoke(p.permissionName ?: "")
                    }
                }
            }

            23 -> {
                // Unlike the other branches, any Activity works as target here.
                val activity: Activity = target as Activity
                val action = Intent("android.intent.action.VIEW")
                action.setData(Uri.parse(com.bumptech.glide.c_2.C(activity, "Full", "LGLPriv")))
                activity.startActivity(action)
            }

            24 -> {
                val hintView: ImageView = target as ImageView
                // The stored count alternates. Above 5, the arrow image shows and 0 is stored;
                // otherwise, the settings image shows and 6 is stored. A fresh store holding 0
                // therefore gives settings, then arrow, then settings again.
                val sp: MMKV = AppLockPrefs.settingsStore
                var count = 0
                if (sp.decodeInt("app_lock_unlock_count_4_hint", 0) > 5) {
                    hintView.setImageResource(R.drawable.lock_success_hint_arrow)
                } else {
                    hintView.setImageResource(R.drawable.lock_success_hint_setting)
                    count = 6
                }
                sp.encode("app_lock_unlock_count_4_hint", count)
            }

            25 -> {
                val applockScreenFingerView: AppLockScreenFingerprintView = target as AppLockScreenFingerprintView
                // Fingerprint listening stops before the view is dismissed.
                applockScreenFingerView.stopListening()
                applockScreenFingerView.dismiss()
            }

            26 -> {
                val activity: AppLockSettingActivity = target as AppLockSettingActivity
                // The switch is set to the opposite of the stored flag; the preference itself is
                // not written here.
                val enable: Boolean = AppPrefs.isLauncherIconShowFlagEnable()
                activity.launcherIconSwitch.setChecked(!enable)
            }

            27 -> {
                val category: CheckBox = target as CheckBox
                // Forwards the click to the checkbox, which toggles its checked state and runs its
                // own click listener.
                category.performClick()
            }

            28 -> {
                val threatScannerMain: ThreatScannerMain = target as ThreatScannerMain
                val intent = Intent(
                    threatScannerMain,
                    AllowPermissionsActivity::class.java
                )
                intent.putExtra("is_source", "from_security_scan")
                threatScannerMain.startActivity(intent)
            }

            else -> {
                // Decides whether to relaunch the app after closing. Up to 20 recent tasks,
                // excluded ones included, are checked for one whose base component class equals
                // this activity's class.
                val dialog: UpdateResultPopActivity = target as UpdateResultPopActivity
                val am: ActivityManager =
                    dialog.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val recentTasks: List<ActivityManager.RecentTaskInfo> =
                    am.getRecentTasks(20, ActivityManager.RECENT_WITH_EXCLUDED)
                var flag: Int = 0
                val className: String = dialog.javaClass.getName()
                for (task in recentTasks) {
                    try {
                        // A task with no base component throws here. The catch prints the
                        // exception and moves to the next task, so one such entry does not stop
                        // the scan.
                        val cn: ComponentName = task.baseIntent.getComponent() ?: throw NullPointerException("no component")
                        if (className == cn.getClassName()) {
                            flag = 1
                            break
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The activity finishes first; when a matching task was found, the package's
                // launch intent is started from it afterwards.
                dialog.finish()
                if (flag != 0) {
                    val intent = dialog.getPackageManager()
                        .getLaunchIntentForPackage(dialog.getPackageName())
                    dialog.startActivity(intent)
                }
            }
        }
    }


    /**
     * Stores the constructor values in the read-only properties; neither changes after
     * construction.
     */
    init {
        this.target = target
        this.clickType = clickType
    }
}
