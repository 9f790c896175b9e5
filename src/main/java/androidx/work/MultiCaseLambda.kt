/*
 * Implements one callback type whose behaviour depends on the integer selector given at
 * construction, with the captured object cast to whatever type that case expects. invoke switches
 * on the selector, and cases 6, 8 and 9 hand their list to dispatchList, which switches again on
 * the same selector. The cases forward job completion into a JobFuture, keep in-app update
 * bookkeeping, show a URL feedback overlay, rebuild a categorized issue list and post work to UI
 * threads. A selector paired with an object of the wrong type fails with ClassCastException at the
 * cast.
 */
package androidx.work

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.b_2
import androidx.coordinatorlayout.widget.IssuePriorityComparator
import androidx.core.app.l0_2
import issue.report.AppInfo
import callbacks.ResultCallback
import app.ui.click2.DebouncedClickListener
import com.android.billingclient.api.Purchase
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability
import com.pelsavio.callblock.ui.CallDialerActivity
import com.pelsavio.notificationcenter.ui.NotificationCenterActivity
import com.pelsavio.socialprivacyscanner.adapter.DispatchClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.antimalware.ui.calmerix.SafeInstaller
import com.pelsavio.tmmssuite.consumer.hub.ui.HubMainEntry
import com.pelsavio.tmmssuite.consumer.main.ui.DelayedAction
import com.pelsavio.tmmssuite.consumer.scanner.update.UpdateResultPopActivity
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity
import com.pelsavio.tmmssuite.debug.RemoteConfigDebugMenuView
import com.pelsavio.tmmssuite.scan.internal.core.ScanGuardService
import com.pelsavio.tmmssuite.service.NetworkJobManager
import app.AppContextHolder
import app.Utils
import app.calls.CallBlockUtil
import enums.OrdinalMapper
import model.counter.UrlFeedbackEvent
import dialog.config.DialogConfig
import dialog.config.ItemLists
import app.ignore.MitaRixListFragment
import app.ignore.IgnoreViewModel
import fixmodels.AllFixedModel
import fixmodels.HeaderModel
import fixmodels.SignInSubscriptionModel
import mitarix.MitaRixExpiredModel
import mitarix.MitaRixNormalModel
import app.inappupdate.InAppUpdateStore
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.license.LicenseUtils
import debug.DebugLog
import app.onboarding.permission.ComboPermissionsViewModel
import app.onboarding.permission.permissionStateUpdateJob
import app.scan.handlers.ScanHistoryViewModel
import app.scan.handlers.SettingsViewModel
import app.scan.settings.ScanSettingsViewModel
import app.broadcast.ControllerScopeHolder
import app.ui.handlers.ThreatUpdateFragment
import ui.UiUtils
import malicious.url.feedback.PopupManager
import malicious.url.feedback.PopupSubmitClickListener

/**
 * One-argument callback whose behaviour is selected by [maxCallCount]; [instance] is the captured receiver.
 */
class MultiCaseLambda(
    @JvmField val instance: Any?,
    @JvmField val maxCallCount: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * Routes a list by the same selector as invoke. Selector 6 reports auto-renew purchases to a
     * two-argument callback, and 8 publishes the list as scan history. Any other selector
     * publishes it as the settings loading state; invoke reaches that branch only with 9.
     */
    fun dispatchList(list: List<*>) {
        when (maxCallCount) {
            6 -> {
                var isFind = false
                // Each purchase whose first product id ends in "_ar" triggers its own callback, so
                // several matches mean several calls. An empty list, or no match, gives exactly
                // one call with (false, null).
                for (p in list.indices) {
                    // Every element is cast to Purchase, so an element of another type throws
                    // ClassCastException, possibly after callbacks have already run for earlier
                    // matches.
                    val purchase = list[p] as Purchase
                    val sb = StringBuilder()
                    // A purchase with no product id yields an empty string, which never ends in
                    // "_ar", so it is skipped.
                    if (purchase.products.isNotEmpty()) {
                        sb.append(purchase.products[0])
                    }
                    val skuString = sb.toString()
                    if (skuString.endsWith("_ar")) {
                        isFind = true
                        val isAutoRenewing = purchase.isAutoRenewing
                        // Example: purchases whose first ids are "a_ar" and "b" give one call,
                        // with the first purchase's isAutoRenewing and "a_ar", and no trailing
                        // (false, null) call.
                        with((instance as Function2<Any?, Any?, Any?>)) {
                            invoke(isAutoRenewing, skuString)
                        }
                    }
                }
                if (!isFind) {
                    with((instance as Function2<Any?, Any?, Any?>)) {
                        invoke(false, null)
                    }
                }
            }
            // Case 8 replaces the whole scan history state with the received list, with no
            // filtering here.
            8 -> {
                (instance as ScanHistoryViewModel).scanHistoryState.setValue(list)
            }
            else -> {
                (instance as SettingsViewModel).loadingState.setValue(list)
            }
        }
    }

    /**
     * Receives the single argument. Each branch casts p to the type its producer sends, and cases
     * 6, 8 and 9 delegate to dispatchList, where the selector is checked a second time.
     */
    public override fun invoke(p: Any?): Unit {
        return when (maxCallCount) {
            17 -> {
                // Case 17 handles an in-app update check result. It first resets the per-version
                // prompt counters when the store reports a newer version, then reports
                // availability to the callback.
                val updateInfo = p as AppUpdateInfo

                l0_2.v(
                    "update info | currentVersion:170105512, playVersion:",
                    updateInfo.availableVersionCode(),
                    "TMMSInAppUpdate",
                )

                // --- 新版本檢測邏輯 START ---
                val playVersion = updateInfo.availableVersionCode()
                val prefs = InAppUpdateStore.dataStore
                // Defaults to 0 when nothing is stored, so the first result with a positive
                // version code counts as new.
                val lastRecordedVersion = prefs.getInt("latest_available_play_version", 0)

                // Example: stored 5 and Play reports 6, so every counter, flag and timestamp below
                // is reset and 6 is stored. A later report of 6 leaves them alone, and a lower
                // report is stored without any reset.
                if (playVersion > lastRecordedVersion) {
                    // 偵測到新版本！重置所有累計次數與標記
                    prefs.encode("notification_show_count", 0)
                    prefs.encode("is_notification_tapped", false)
                    prefs.encode("immediate_popup_count", 0)
                    prefs.encode("flexible_download_popup_count", 0)
                    prefs.encode("flexible_install_popup_count", 0)

                    // 也可以選擇重置時間，讓新版本從現在開始算間隔
                    prefs.encode("last_notification_timestamp", 0L)
                    prefs.encode("last_popup_timestamp", 0L)
                }

                // 將當前 Play Store 回報的版本存起來
                prefs.encode("latest_available_play_version", playVersion)
                // --- 新版本檢測邏輯 END ---
                when (updateInfo.updateAvailability()) {
                    // An available update and an update already in progress both report true.
                    // Every other availability value reports false, and the raw availability and
                    // the info are passed in both cases.
                    UpdateAvailability.UPDATE_AVAILABLE,
                    UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                        Utils.logNoticeTagged("TMMSInAppUpdate", "update available.")
                        (instance as ResultCallback).invoke(
                            true,
                            updateInfo.updateAvailability(),
                            null,
                            updateInfo,
                        )
                    }
                    else -> {
                        l0_2.v(
                            "update unavailable, code: ",
                            updateInfo.updateAvailability(),
                            "TMMSInAppUpdate",
                        )
                        (instance as ResultCallback).invoke(
                            false,
                            updateInfo.updateAvailability(),
                            null,
                            updateInfo,
                        )
                    }
                }
                Unit
            }
            16 -> {
                // Case 16 builds and shows the URL feedback overlay only when p is false; a true
                // value does nothing.
                if (!(p as Boolean)) {
                    val urlFeedbackEvent = instance as UrlFeedbackEvent
                    // A null URL becomes an empty string, so both listeners and lastUrl receive a
                    // non-null value.
                    val url = urlFeedbackEvent.url.orEmpty()
                    val urlFeedbackInfo = urlFeedbackEvent.feedbackInfo
                    val subCategory = urlFeedbackInfo.subCategory
                    val category = urlFeedbackInfo.category

                    // The inflated view is stored in PopupManager first, so the close listener,
                    // the submit listener and the show step below all act on this same view.
                    PopupManager.popupView = LayoutInflater.from(AppContextHolder.appContext)
                        .inflate(R.layout.popup_malicious_url_feedback, null)
                    val windowManager = AppContextHolder.appContext?.getSystemService("window") as WindowManager
                    val popupView = PopupManager.popupView!!
                    // The close button is looked up with ?. and skipped if absent. The submit
                    // button below uses !! and throws if the layout lacks it.
                    popupView.findViewById<View>(R.id.malicious_url_feedback_top_close)
                        ?.setOnClickListener(
                            DebouncedClickListener(DispatchClickListener(8, windowManager, popupView, url)),
                        )
                    val submitView = popupView.findViewById<TextView>(R.id.malicious_url_feedback_submit)!!
                    val submitText = AppContextHolder.appContext?.resources?.getString(R.string.url_feedback_toast_submit)
                    UiUtils.applyText(submitView, submitText)
                    submitView.setOnClickListener(
                        DebouncedClickListener(
                            PopupSubmitClickListener(windowManager, popupView, url, subCategory, category),
                        ),
                    )
                    try {
                        // Any earlier feedback popups and thank-you popups are dismissed before
                        // the new view is handed to the window manager.
                        PopupManager.dismissPopups()
                        PopupManager.dismissThanksPopups()
                        val shownView = PopupManager.popupView
                        val params = WindowManager.LayoutParams()
                        params.width = -1
                        params.format = -3
                        params.gravity = 80
                        params.type = 2003
                        params.flags = 40
                        params.height = -2
                        // The window type is chosen by overlay support first and SDK level second,
                        // and it replaces the type assigned a few lines above.
                        params.type = if (UiUtils.supportsApplicationOverlay()) {
                            2038
                        } else if (Build.VERSION.SDK_INT > 24) {
                            2002
                        } else {
                            2005
                        }
                        // If addView throws, the exception is only logged. The view is then not
                        // added to popups and lastUrl keeps its old value.
                        windowManager.addView(shownView, params)
                        // These run only after addView returns, so popups holds only views that
                        // were actually added and lastUrl names the URL of the popup now shown.
                        PopupManager.popups.add(PopupManager.popupView!!)
                        PopupManager.lastUrl = url
                    } catch (e: Exception) {
                        DebugLog.log("show popup, ", e.message, "MaliciousURLFeedback")
                    }
                }
                Unit
            }
            // (Cases 14 and 15 were the debug scan-test screen's result callbacks; nothing in the
            // program creates them, and they are left out.)
            13 -> {
                (instance as RemoteConfigDebugMenuView).controller.rebuild()
                Unit
            }
            // Case 12 refreshes a MitaRixListFragment's list from the host activity's ViewModel.
            // It splits items into an ordinary group and a license group, each with its own
            // header.
            12 -> {
                //refresh UI after data change
                val targetFragment = instance as MitaRixListFragment
                // This is set even when the host is not a MitaRixActivity, in which case the
                // list is left untouched.
                targetFragment.dataChanged = true
                if (targetFragment.activity is MitaRixActivity) {
                    val category = targetFragment.arguments?.getInt("category")

                    // Categories 1 to 3 pass through unchanged; a missing argument or any other
                    // value maps to 4.
                    val targetCategory: Int = when (category) {
                        1 -> 1
                        2 -> 2
                        3 -> 3
                        else -> {
                            4
                        }
                    }

                    // 從 Activity 主 ViewModel 獲取屬於自己分類的資料
                    val activity = (targetFragment.activity as MitaRixActivity)
                    val mainVm: IgnoreViewModel = activity.viewModel

                    // With no event value yet, data is empty and the rebuilt list holds only the
                    // all-fixed model.
                    val itemLists = mainVm.liveEvents.value as ItemLists?
                    @Suppress("UNCHECKED_CAST")
                    val data: List<DialogConfig> = if (itemLists == null) {
                        emptyList()
                    } else {
                        // The mapped ordinal picks the source list: 0 gives entries, 1 queue, 2
                        // history and 3 an empty list. Any other ordinal throws
                        // NoWhenBranchMatchedException.
                        when (OrdinalMapper.ordinal(targetCategory)) {//CATEGORY
                            0 -> {//entries
                                itemLists.entries as List<DialogConfig>
                            }
                            1 -> {
                                itemLists.queue as List<DialogConfig>
                            }
                            2 -> {
                                itemLists.history as List<DialogConfig>
                            }
                            3 -> {
                                emptyList()
                            }
                            else -> {
                                throw NoWhenBranchMatchedException()
                            }
                        }
                    }

                    // 找到自己所屬的 Activity 並從其中提取 ViewModel
                    val vm: IgnoreViewModel = (targetFragment.activity as MitaRixActivity).viewModel
                    // 直接在 Fragment 內部更新 Adapter
                    val controller = targetFragment.adapter
                    val bus = vm.eventBus
                    val context = AppContextHolder.appContext
                    // Without an application context the model list is left as it was and
                    // notifyChanged is not called.
                    if (context != null) {
                        val models = controller.modelList
                        // The list is cleared and rebuilt from scratch on each call, so models
                        // from a previous refresh are not kept.
                        models.clear()
                        if (data.isEmpty()) {
                            val allFixedModel = AllFixedModel()
                            allFixedModel.id("all_fixed")
                            models.add(allFixedModel)
                        } else {
                            val sortedItems = ArrayList<DialogConfig>()
                            val licenseItems = ArrayList<DialogConfig>()
                            val otherItems = ArrayList<DialogConfig>()
                            val licenseExpired = LicenseUtils.isExpired(AppContextHolder.appContext)
                            // Checked items go to the license group only while the license is
                            // expired; otherwise every item is ordinary.
                            for (item in data) {
                                if (licenseExpired && item.isChecked) {
                                    licenseItems.add(item)
                                    continue
                                }
                                otherItems.add(item)
                            }
                            // Ordinary items come first, so the license group forms one trailing
                            // block, and each group is sorted by its own comparator.
                            sortedItems.addAll(otherItems.sortedWith(IssuePriorityComparator(11)))
                            sortedItems.addAll(licenseItems.sortedWith(IssuePriorityComparator(12)))

                            // number of leading items outside the license group
                            var otherCount = 0
                            // Counts leading items that are not in the license group, which by the
                            // ordering above equals the ordinary group's size. Example: 3 ordinary
                            // items and 2 license items give otherCount 3 and licenseCount 2.
                            val iterator = sortedItems.iterator()
                            while (iterator.hasNext() &&
                                !(iterator.next().isChecked && LicenseUtils.isExpired(context))
                            ) {
                                otherCount++
                            }
                            val licenseCount = sortedItems.size - otherCount
                            var otherHeaderAdded = false
                            var licenseHeaderAdded = false
                            var licenseIndex = 0
                            for (item in sortedItems) {
                                // Uses the same test as the grouping, so it matches the block
                                // boundary as long as the expiry state does not change during the
                                // loop.
                                val inLicenseGroup = item.isChecked && LicenseUtils.isExpired(context)
                                if (inLicenseGroup) {
                                    // The title is resolved for every license item, but only the
                                    // first license item creates the header.
                                    val title = context.getString(
                                        if (NetworkJobManager.getInstance(context).isTrialLicenseExpired()) {
                                            R.string.ttf_list_header_expired_title
                                        } else {
                                            R.string.ttf_list_header_full_license_expired_title
                                        },
                                    )
                                    if (!licenseHeaderAdded) {
                                        val header = HeaderModel()
                                        header.id("header")
                                        header.title = title
                                        header.licenseHeader = true
                                        models.add(header)
                                        licenseHeaderAdded = true
                                    }
                                } else if (!otherHeaderAdded) {
                                    // The ordinary header's text depends on otherCount: the
                                    // single-item string for 0 or 1, otherwise the plural string
                                    // formatted with the count.
                                    val header = HeaderModel()
                                    header.id("header_expired")
                                    val title = if (otherCount <= 1) {
                                        context.getString(R.string.ttf_list_header_single)
                                    } else {
                                        context.getString(R.string.ttf_list_header_multi, otherCount.toString())
                                    }
                                    header.title = title
                                    header.licenseHeader = false
                                    models.add(header)
                                    otherHeaderAdded = true
                                }
                                if (inLicenseGroup) {
                                    val model = MitaRixExpiredModel()
                                    model.id(item.title)
                                    model.data = item
                                    // Example: licenseCount 3 gives positions -1, 0 and 1 for
                                    // indices 0, 1 and 2 with isSingle false. licenseCount 1 gives
                                    // position 0 with isSingle true.
                                    val single = licenseCount <= 1
                                    model.isSingle = single
                                    // -1 first, 1 last, 0 middle or only item
                                    val position = if (licenseCount != 1) {
                                        if (licenseIndex == 0) {
                                            -1
                                        } else if (licenseIndex == licenseCount - 1) {
                                            1
                                        } else {
                                            0
                                        }
                                    } else {
                                        0
                                    }
                                    model.position = position
                                    models.add(model)
                                    licenseIndex++
                                    continue
                                }
                                val model = MitaRixNormalModel()
                                model.id(item.title)
                                // Only ordinary models get the event bus; license models are built
                                // without it.
                                model.bus = bus
                                model.data = item
                                models.add(model)
                            }
                            // Only for a non-empty list: when the license is expired, a sign-in
                            // subscription model is appended after every item.
                            if (LicenseUtils.isExpired(context)) {
                                val signInModel = SignInSubscriptionModel()
                                signInModel.id("sign_in_subscription")
                                models.add(signInModel)
                            }
                        }
                        // Called once, after the full rebuild, so the adapter sees the complete
                        // new model list.
                        controller.notifyChanged()
                    }
                }
                Unit
            }
            11 -> {
                // Case 11 handles an update status code. -30 marks updating and -20 is ignored.
                // Any other code ends updating, shows version info and may open a result screen.
                val u = p as Int?
                val stateHandler =
                    instance as ThreatUpdateFragment

                if (u == -30) {
                    stateHandler.setUpdating(true)
                } else if (u != -20) {
                    stateHandler.setUpdating(false)
                    stateHandler.showVersionInfo()
                    // A null code reaches this branch and throws here, after updating has already
                    // been turned off and version info shown.
                    val code: Int = u!!

                    // Screens open only while the fragment is both resumed and visible; otherwise
                    // only the fragment's own state changes.
                    if (stateHandler.resumed && stateHandler.visibleToUser) {
                        // Code 26 opens the conflict dialog by class name with conflict type 4.
                        // Any other code opens UpdateResultPopActivity carrying that code.
                        if (code == 26) {
                            val it = Intent()
                            it.setClassName(
                                stateHandler.activity?.packageName ?: "",
                                "com.pelsavio.tmmssuite.antimalware.scan.ConflictDialog",
                            )
                            it.putExtra("Au_Scan_Conflict_Type", 4)
                            stateHandler.startActivity(it)
                        } else {
                            val updateResultIntent =
                                Intent(
                                    stateHandler.activity,
                                    UpdateResultPopActivity::class.java,
                                )
                            updateResultIntent.putExtra("update_result_code", code)
                            stateHandler.startActivity(updateResultIntent)
                        }
                    }
                }
                Unit
            }
            10 -> {
                // Case 10 stores the 30-day realtime scan count. p may be any Number, and toInt
                // truncates it.
                val thirtyDaysCount = (p as Number).toInt()
                val vm = instance as ScanSettingsViewModel
                // MutableStateFlow.update may rerun its lambda when another writer races it, so
                // the log line can appear more than once for one value.
                vm.stateFlow.update {
                    l0_2.v("realtime scan count of last 30days fetched: ", thirtyDaysCount, "ScanSettings")
                    it.copy(realtimeScanCount = thirtyDaysCount)
                }
                Unit
            }
            9 -> {
                // Case 9 reaches dispatchList's fallback branch, which sets the settings loading
                // state.
                dispatchList(p as List<*>)
            }
            8 -> {
                // Case 8 sets the scan history state through dispatchList.
                dispatchList(p as List<*>)
            }
            7 -> {
                val mDialog = instance as ComboPermissionsViewModel
                // Case 7 launches the permission-state update on the main dispatcher, in the scope
                // ControllerScopeHolder returns for this ViewModel.
                val sopeManager = ControllerScopeHolder.scopeOf(mDialog)
                sopeManager.launch(Dispatchers.Main) {
                    permissionStateUpdateJob(mDialog)
                }
                Unit
            }
            6 -> {
                // Case 6 reports auto-renewing purchases, or a single (false, null), to the
                // captured two-argument callback.
                dispatchList(p as List<*>)
            }
            // Case 5 ignores p and refreshes the hub entry.
            5 -> {
                (instance as HubMainEntry).refresh()
                Unit
            }
            // Case 4 ignores p and logs the captured object.
            4 -> {
                DebugLog.log(instance)
                Unit
            }
            3 -> {
                val info = p as AppInfo
                val installer = instance as SafeInstaller

                // 呼叫 fragment 啟動安裝
                val installFragment = installer.installFragment
                // Case 3 does nothing when no install fragment is attached. Otherwise it forwards
                // the app info together with the downloaded APK path and signer.
                if (installFragment != null) {
                    installFragment.onInstallRequested(
                        info,
                        installer.downloadedApkPath,
                        installer.appsigner,
                    )
                }
                Unit
            }
            2 -> {
                val activity = instance as NotificationCenterActivity
                // Case 2 posts to the activity's handler instead of running inline, so the work
                // runs later on that handler's thread.
                activity.handler.post(b_2(activity, 20))
                Unit
            }
            1 -> {
                // Case 1 dials the stored number first and clears the entry afterwards, so dialing
                // reads the number before the clear.
                CallBlockUtil.dialNumber(instance as CallDialerActivity, CallDialerActivity.dialedNumber)
                (instance as CallDialerActivity).clearNumber()
                Unit
            }
            0 -> {
                // Case 0 is JobFuture's completion handler. A null cause means normal completion,
                // which requires the future to be done already and otherwise throws
                // IllegalArgumentException.
                val f = p as Throwable?
                val jobFuture = instance as JobFuture
                if (f == null) {
                    require(jobFuture.future.isDone())
                } else {
                    if (f is CancellationException) {
                        // A cancelled job cancels the future with interruption allowed.
                        jobFuture.future.cancel(true)
                    } else {
                        // Other failures complete the future exceptionally with the underlying
                        // cause when there is one, so get throws ExecutionException wrapping that
                        // cause.
                        jobFuture.future.setException(f.cause ?: f)
                    }
                }
                Unit
            }
            else -> {
                // Any selector not listed above is treated as the scan guard service case, which
                // posts DelayedAction to the main thread after 500 ms.
                val service = instance as ScanGuardService
                Handler(Looper.getMainLooper()).postDelayed(DelayedAction(service, 11), 500L)
                Unit
            }
        }
    }
}
