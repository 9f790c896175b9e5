/*
 * Bundles many unrelated deferred tasks into one Runnable: the integer opcode picks a branch in
 * run(), and target and argument are cast to whatever types that branch expects. Branches save
 * call and Wi-Fi records through DAOs, update views and dialogs, build price text, open a blocking
 * page or an IM alert for a rated URL, and group scam notifications by package. Opcode 11 chains
 * into opcode 12 by posting a new instance to an ImageView. Opcode 23 hands off to
 * handleFraudEvent, which reads the same two fields. The instance holds only its three immutable
 * fields; shared state lives in NotificationCache, BlockPageBuilder and the stores it writes to.
 */
package com.pelsavio.landedor_sdk.database

import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import alert.AlertGroup
import alert.NotificationCache
import push.PushNotification
import app.AppContextHolder
import app.HashUtil
import app.Utils
import app.webblock.BlockPageBuilder
import app.webblock.UrlBlockHandler
import org.greenrobot.eventbus.EventBus as EventDispatcher
import com.pelsavio.android.base.accessibility.BaseAccessibilityService
import com.pelsavio.callblock.ui.CallDialerActivity
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.socialprivacyscanner.core.controller.FacebookPatternController
import com.pelsavio.socialprivacyscanner.core.controller.TwitterPatternController
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.antimalware.update.NetworkChangeReceiver
import com.pelsavio.tmmssuite.consumer.MainService
import com.pelsavio.tmmssuite.consumer.main.ui.SettingsActivity
import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenFingerprintView
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.GuidHelper
import com.pelsavio.tmmssuite.wtp.accessibility.IMAccessibility
import com.pelsavio.tmmssuite.wtp.accessibility.IMBlockAccessibility
import com.pelsavio.tmmssuite.wtp.accessibility.SpecialIMManager
import app.callblock.ui.NumberUpdateRunnable
import records.CallRecord
import model.counter.NotificationScanEvent as FraudEvent
import model.counter.UrlFeedbackEvent
import store.DefaultStore
import symenix.PermissionFragment
import database.AppDatabaseProvider
import app.worker.AppFlags
import symenix.SymeNixObserver
import symenix.FeedbackStore
import app.database.UrlScanRecord
import helper.DeviceState
import helper.WtpHelper
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import app.license.LicenseUtils
import app.lifecycle.LocaleMapper
import emoji.EmojiProviderResolver
import observer.ImAlertRegistry
import app.valrirex.WtpEventObserver
import prefs.AppPrefs
import premium.FeatureItem
import premium.feature.ui.FeatureListDialog
import app.util.BillingLogger
import app.repository.CallHistoryRepository
import app.result.DomainResult
import symenix.PermissionFragment as ScamCountFragment
import org.apache.commons.lang3.StringUtils as StringChecks
import app.scan2.ScanSettings
import app.scan2.ScanStats
import app.notify.SecurityUtil
import util.CommonUtils
import app.broadcast.AppVersion
import wifi.ScanRecord
import wifi.TrustedWifiRecord
import app.data.store.WifiStore

/**
 * Runs one of several deferred actions; [opcode] selects the action, [target] and [argument] are its inputs.
 */
class ActionRunnable(val opcode: Int, val target: Any?, val argument: Any?) : Runnable {
    /**
     * Each opcode expects specific types for target and argument. A mismatch throws
     * ClassCastException from the cast. The opcodes below are matched explicitly, and any other
     * value falls through to the Wi-Fi scan save.
     */
    override fun run() {
        // Each branch handles exactly one opcode and returns without running any other branch.
        when (opcode) {
            0 -> {
                // Calls a helper on MsgRepository's own type and passes the repository in as a
                // parameter, rather than calling a method on that instance.
                MsgRepository.handleInsertEntry(target as MsgRepository, argument as MsgEntry)
            }

            2 -> {
                val repository = target as CallHistoryRepository
                // The insert runs on whichever thread executes this runnable, so the caller
                // decides whether database work happens off the main thread.
                repository.dao.insert(argument as CallRecord)
            }

            3 -> {
                val repository = target as CallHistoryRepository
                // The id string is nullable and goes to deleteByIds as it is, so the DAO decides
                // what a null id list does.
                repository.dao.deleteByIds(argument as String?)
            }

            4 -> {
                // The picker result may be null. Then contactUri stays null, no query is made, and
                // the branch only logs that the cursor is null.
                val data = target as Intent?
                val myself = argument as CallDialerActivity
                val contactUri = data?.data

                // data1 is the generic data column of the contacts provider, which holds the
                // number for phone rows.
                val projection = arrayOf("data1")
                var c: Cursor? = null
                if (contactUri != null) {
                    c = myself.contentResolver.query(contactUri, projection, null, null, null)
                }

                // A false moveToFirst means the query returned no rows. Only the first row is ever
                // read.
                if (c != null && c.moveToFirst()) {
                    val col = c.getColumnIndex("data1")
                    val num = c.getString(col)
                    Utils.logSevereTagged("CallDialerActivity", "onActivityResult pick number : $num")
                    // runOnUiThread runs the update at once if this is already the UI thread, and
                    // otherwise queues it. The 1 is passed unchanged to NumberUpdateRunnable.
                    myself.runOnUiThread(NumberUpdateRunnable(myself, num, 1))
                } else {
                    Utils.logNoticeTagged("CallDialerActivity",
                            if (c == null) "onActivityResult cursor is null " else "onActivityResult cursor moveToFirst false ")
                }
            }

            8 -> {
                val context = argument as Context

                // Nothing happens unless auto update is on. The network check then decides between
                // logging and a possible retry.
                if (ScanSettings.isAutoUpdate()) {
                    if (!SecurityUtil.isScanEnabled(context)) {
                        Utils.logSevereTagged(NetworkChangeReceiver.TAG, "no proper network for pattern update")
                    } else {
                        val stats = ScanStats.statsStore
                        // A retry happens only when the last auto update failed and was flagged as
                        // a network failure. On an empty store the defaults true and false mean no
                        // retry.
                        if (!stats.decodeBool("last_auto_update_result", true)
                                && stats.decodeBool("is_last_auto_update_failed_by_network", false)) {
                            try {
                                // Scan permission is checked again inside the try. If it now
                                // fails, the failure is stored as network-caused again, so a later
                                // run of this branch will retry.
                                if (!SecurityUtil.isScanEnabled(context)) {
                                    ScanStats.setLastAutoUpdateResult(false)
                                    stats.encode("is_last_auto_update_failed_by_network", true)
                                    EmojiProviderResolver.refreshProvider()
                                } else {
                                    val appContext = AppContextHolder.context
                                    if (appContext != null) {
                                        // Database init is skipped when no application context is
                                        // held, but refreshProvider still runs afterwards.
                                        AppDatabaseProvider.initDatabase(appContext, 2, false)
                                    }
                                    EmojiProviderResolver.refreshProvider()
                                }
                            } catch (ise: IllegalStateException) {
                                // Only IllegalStateException is caught and logged as a refused
                                // service start. Any other exception leaves run() unhandled.
                                Utils.logNotice("Not allowed to start service UpdatePatternService")
                            }
                        }
                    }
                }
            }

            10 -> {
                val inputMethodManager = target as InputMethodManager
                val editText = argument as EditText

                // SHOW_IMPLICIT asks for the keyboard as a request the user did not explicitly
                // make, so the system may hide it again by itself.
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }

            11 -> {
                val logFilePath = target as String
                val imageView = argument as ImageView
                // decodeFile returns null when the file is missing or cannot be decoded. That null
                // is forwarded and clears the image in opcode 12.
                val logBmp = BitmapFactory.decodeFile(logFilePath)
                // View.post queues opcode 12 on the view's UI thread, so the bitmap is decoded
                // wherever this branch runs but set where views may be touched.
                imageView.post(ActionRunnable(12, imageView, logBmp))
            }

            12 -> {
                val imageView = target as ImageView
                // The cast allows null because opcode 11 may pass a failed decode.
                val logBmp = argument as Bitmap?
                imageView.setImageBitmap(logBmp)
            }

            13 -> {
                val activity = target as SettingsActivity
                val csrf = argument as String
                val args: Bundle
                try {
                    // The CSRF token goes into the bundle under the key token. Dialog id 1011 is
                    // passed to showDialog, and any exception is printed and swallowed.
                    args = Bundle()
                    args.putString("token", csrf)
                    activity.showDialog(1011, args)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            14 -> {
                val dialog = target as FeatureListDialog
                val view = argument as LinearLayout

                // View.getWidth is 0 until the view has been laid out, so these widths are real
                // only if this branch runs after layout.
                dialog.freeColumnWidth = view.findViewById<TextView>(R.id.tv_is_free).width
                dialog.premiumColumnWidth = view.findViewById<TextView>(R.id.tv_is_premium).width

                val features = dialog.features
                // Clearing first means repeated runs rebuild the list instead of appending the
                // rows a second time.
                features.clear()

                val resources = dialog.activity.resources
                // The last argument is true for four rows: malicious app scans, real-time scans,
                // optimizer (when shown) and social privacy scans. Every other row passes false.
                features.add(FeatureItem(resources.getString(R.string.feature_malicious_app_scans), dialog.freeColumnWidth, dialog.premiumColumnWidth, true))
                features.add(FeatureItem(resources.getString(R.string.feature_device_privacy_scans), dialog.freeColumnWidth, dialog.premiumColumnWidth, false))

                features.add(FeatureItem(resources.getString(R.string.feature_realtime_scans), dialog.freeColumnWidth, dialog.premiumColumnWidth, true))
                features.add(FeatureItem(resources.getString(R.string.feature_pre_install_scans), dialog.freeColumnWidth, dialog.premiumColumnWidth, false))

                features.add(FeatureItem(resources.getString(R.string.feature_payment_webguard), dialog.freeColumnWidth, dialog.premiumColumnWidth, false))
                val wifiChecker = resources.getString(R.string.feature_wifi_checker)
                ABTest.isWiFiCheckerPremiumMUI()
                features.add(FeatureItem(wifiChecker, dialog.freeColumnWidth, dialog.premiumColumnWidth, false))
                features.add(FeatureItem(resources.getString(R.string.fraud_buster_title_new), dialog.freeColumnWidth, dialog.premiumColumnWidth, false))
                features.add(FeatureItem(resources.getString(R.string.feature_payment_guard), dialog.freeColumnWidth, dialog.premiumColumnWidth, false))

                // The optimizer row is added only when DeviceState reports it as not hidden, so
                // the list has one row fewer otherwise.
                if (!DeviceState.isOptimizerHidden()) {
                    features.add(FeatureItem(resources.getString(R.string.optimizer_title), dialog.freeColumnWidth, dialog.premiumColumnWidth, true))
                }
                features.add(FeatureItem(resources.getString(R.string.hibernate), dialog.freeColumnWidth, dialog.premiumColumnWidth, false))
                features.add(FeatureItem(resources.getString(R.string.app_manager), dialog.freeColumnWidth, dialog.premiumColumnWidth, false))

                features.add(FeatureItem(resources.getString(R.string.feature_parental_controls), dialog.freeColumnWidth, dialog.premiumColumnWidth, false))
                features.add(FeatureItem(resources.getString(R.string.feature_parental_controls_applock), dialog.freeColumnWidth, dialog.premiumColumnWidth, false))

                features.add(FeatureItem(resources.getString(R.string.feature_social_privacy_scans), dialog.freeColumnWidth, dialog.premiumColumnWidth, true))
                features.add(FeatureItem(resources.getString(R.string.antitheft_title), dialog.freeColumnWidth, dialog.premiumColumnWidth, false))

                features.add(FeatureItem(resources.getString(R.string.feature_payment_secretsnap), dialog.freeColumnWidth, dialog.premiumColumnWidth, false))

                val adapter = dialog.adapter
                // The adapter gets the same list object the dialog holds, then recomputes widths
                // before redrawing.
                adapter.features = features
                adapter.updateColumnWidths()
                adapter.notifyDataSetChanged()
            }

            15 -> {
                val monthlyRev = target as Ref.LongRef
                val activity = argument as OOTPromotionActivity
                // A zero value in the LongRef skips the description update, and the progress bar
                // stays as it was. The trial menu and price text below still run.
                if (monthlyRev.element != 0L) {
                    activity.binding.progressBar.setVisibility(View.GONE)
                    activity.binding.tryDescText.setVisibility(View.VISIBLE)
                    // The description string is formatted with the monthly price first and the
                    // yearly price second.
                    val htmlStr = activity.resources.getString(R.string.activity_premium_purchase_text_try_desc,
                            OOTPromotionActivity.getSkuPrice(activity.monthlySku),
                            OOTPromotionActivity.getSkuPrice(activity.yearlySku))
                    // From API 24 the mode-taking fromHtml overload is used. FROM_HTML_MODE_LEGACY
                    // keeps the older line-break handling of the one-argument call.
                    val styledText: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(htmlStr)
                    }
                    activity.binding.tryDescText.setText(styledText)
                }

                // The trial menu is anchored on the trial button only when a trial was requested.
                if (activity.trialRequested) {
                    val trialItems = activity.trialMenuItems
                    val anchor = activity.binding.btnOotTrial
                    activity.showTrialMenu(anchor, trialItems)
                }

                // Builds one line per SKU that is set, for example title(subtitle) = price for
                // monthly, then a newline and the yearly line. With only the yearly SKU, the text
                // starts with that newline.
                val skuSB = StringBuilder()
                if (activity.monthlySku != null) {
                    skuSB.append(activity.getString(R.string.buy_activate_activity_iap_title_monthly))
                    skuSB.append("(")
                    skuSB.append(activity.getString(R.string.buy_activate_activity_iap_subtitle_subscription))
                    skuSB.append(") = ")
                    skuSB.append(OOTPromotionActivity.getSkuPrice(activity.monthlySku))
                }
                if (activity.yearlySku != null) {
                    skuSB.append("\n")
                    skuSB.append(activity.getString(R.string.buy_activate_activity_iap_title_yearly))
                    skuSB.append("(")
                    skuSB.append(activity.getString(R.string.buy_activate_activity_iap_subtitle_subscription))
                    skuSB.append(") = ")
                    skuSB.append(OOTPromotionActivity.getSkuPrice(activity.yearlySku))
                }
                // Each SKU that is set adds visible text, so the builder is blank only when
                // neither SKU is set, and then the price view is hidden.
                if (StringChecks.isBlank(skuSB)) {
                    activity.binding.priceText.visibility = View.GONE
                } else {
                    activity.binding.priceText.text = skuSB.toString()
                    activity.binding.priceText.visibility = View.VISIBLE
                }
            }

            16 -> {
                val view = target as AppLockScreenFingerprintView
                val intent = argument as Intent
                // Starts the activity from the application context, not from the view's own
                // context. Starting from a non-activity context requires the intent to carry
                // FLAG_ACTIVITY_NEW_TASK.
                view.getContext().getApplicationContext().startActivity(intent)
            }

            17 -> {
                val view = target as AppLockScreenView
                val callback = argument as Function0<Unit>
                // pendingState is a one-shot guard: the callback runs at most once until other
                // code clears the flag.
                if (!view.pendingState) {
                    view.pendingState = true
                    callback.invoke()
                }
            }

            18 -> {
                val view = target as ApplockScreenViewOIDC
                val callback = argument as Function0<Unit>
                // Same one-shot pattern as opcode 17, using wasShown as the guard.
                if (!view.wasShown) {
                    view.wasShown = true
                    callback.invoke()
                }
            }

            20 -> {
                val pager = target as ViewPager
                val subPager = argument as ViewPager

                // Copies the sub-pager's current page index onto pager, with false meaning no
                // smooth scroll animation.
                pager.setCurrentItem(subPager.currentItem, false)
            }

            21 -> {
                val event = target as UrlFeedbackEvent
                val eventObserver = argument as WtpEventObserver
                val blockInfo = event.blockInfo

                // A negative blockType means the URL is not blocked. Any value of 0 or above takes
                // the blocking path.
                val isBlocked = (blockInfo.blockType >= 0)
                // A missing URL or package becomes an empty string, so later map keys, set lookups
                // and intent extras never get null.
                val url = event.url ?: ""
                val requesterPackage = event.packageName ?: ""

                if (isBlocked) {
                    val context = eventObserver.context
                    UrlBlockHandler.handleBlockedUrl(context, false, requesterPackage, url, blockInfo)
                    // For a package in SPECIAL_IM_SET, the block page opens in the current browser
                    // instead of inside the requesting app.
                    if (SpecialIMManager.SPECIAL_IM_SET.contains(requesterPackage)) {
                        if (SpecialIMManager.SPECIAL_IM_SET.contains(requesterPackage)) {
                            val browserPkg = SpecialIMManager.getCurBrowserPkgName()
                            val blockPage = BlockPageBuilder.browserComponents
                            // Each browser's launcher component is looked up once and cached in
                            // the shared map. An empty package name is never looked up or cached.
                            if (browserPkg.isNotEmpty() && !blockPage.containsKey(browserPkg)) {
                                val packageName = MpaUtils.getLauncherComponent(context, browserPkg)
                                blockPage.put(browserPkg, packageName)
                            }
                            val realUrl = BlockPageBuilder.createOnlineBlockPage(context, url, blockInfo)
                            val intent = Intent()
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            // If the map has no component for the package, component is null and
                            // the system resolves the intent from its action alone.
                            intent.component = blockPage[browserPkg]

                            intent.putExtra("com.android.browser.application_id", browserPkg)
                            // Browsers that isChromeLike accepts, plus one package matched by
                            // name, get ACTION_VIEW with the block page as URI. Every other
                            // browser gets ACTION_SEARCH with the page URL as the query.
                            val sb = CommonUtils.isChromeLike(browserPkg) || browserPkg.equals("com.sec.android.app.sbrowser", false)
                            if (!sb) {
                                intent.action = Intent.ACTION_SEARCH
                                intent.putExtra(SearchManager.QUERY, realUrl)
                                // create_new_tab set to false asks the browser to reuse the
                                // current tab for the search intent.
                                intent.putExtra("create_new_tab", false)
                            } else {
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(realUrl)
                            }

                            try {
                                context.startActivity(intent)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    } else {
                        // For a package that isIM accepts, a separate alert activity for that
                        // package is shown instead of a browser block page.
                        if (IMAccessibility.isIM(requesterPackage)) {
                            val csbFgPkg = AppFlags.foregroundPackage
                            var showAlert = true
                            // The alert is suppressed only when four things are all true. No
                            // custom tab is in use, a foreground package is known, it differs from
                            // the requester, and the accessibility service does not see the
                            // requester in front.
                            if (!IMBlockAccessibility.isUsingChromeTab(requesterPackage) && !csbFgPkg.isNullOrEmpty() && csbFgPkg != requesterPackage && !BaseAccessibilityService.isForeground(requesterPackage)) {
                                showAlert = false
                                Utils.logWarningTagged("WtpEventObserver", "Current is $csbFgPkg, do not show warning for $event.pkgName")
                            }

                            if (showAlert) {
                                // The alert activity class is looked up by package in
                                // ImAlertRegistry.
                                val im = ImAlertRegistry.alertClasses[requesterPackage] as Class<*>?
                                val blockType = DomainResult.typeName(blockInfo.blockType)
                                // The alert starts only when there is a URL to show. An empty URL
                                // produces no intent.
                                if (!TextUtils.isEmpty(url)) {
                                    val intent = Intent(context, im)
                                    intent.putExtra("ACTION_DATA_URL", url)
                                    intent.putExtra("DATA_BLOCK_TYPE", blockType)
                                    intent.addFlags(880803840)
                                    context.startActivity(intent)
                                }
                            }
                        } else {
                            Utils.logDiagnosticTagged("BlockPage", "prepare to show")
                            val blockPage = BlockPageBuilder.browserComponents
                            // Same launcher-component caching as the special-IM path, keyed this
                            // time by the requesting package itself.
                            if (requesterPackage.length != 0 && !blockPage.containsKey(requesterPackage)) {
                                val packageName = MpaUtils.getLauncherComponent(context, requesterPackage)
                                blockPage.put(requesterPackage, packageName)
                            }
                            val realUrl = BlockPageBuilder.createOnlineBlockPage(context, url, blockInfo)
                            val intent = Intent()

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

                            intent.component = blockPage[requesterPackage]

                            intent.putExtra("com.android.browser.application_id", requesterPackage)
                            val sb = CommonUtils.isChromeLike(requesterPackage) || requesterPackage.equals("com.sec.android.app.sbrowser", false)
                            if (!sb) {
                                Utils.logDiagnosticTagged("BlockPage", "other browser : $requesterPackage")
                                intent.action = Intent.ACTION_SEARCH
                                intent.putExtra(SearchManager.QUERY, realUrl)
                                intent.putExtra("create_new_tab", false)
                            } else {
                                Utils.logDiagnosticTagged("BlockPage", "is chrome like : $requesterPackage")
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(realUrl)
                            }

                            try {
                                context.startActivity(intent)
                            } catch (ex: Exception) {
                                // Only ActivityNotFoundException gets a retry. The explicit
                                // component is dropped and the intent is limited to that
                                // component's package, so any matching activity there can take it.
                                if (ex is ActivityNotFoundException) {
                                    Utils.logNoticeTagged("BlockPage", "show blocking page error : ActivityNotFoundException")
                                    val browser = intent.component
                                    intent.setPackage(browser?.packageName)
                                    intent.component = null
                                    try {
                                        context.startActivity(intent)
                                    } catch (retryError: Exception) {
                                        retryError.printStackTrace()
                                        Utils.logNoticeTagged("BlockPage", "handleActivityNotFound error : " + retryError.message)
                                    }
                                }
                                // Every failure is printed and logged here, including one whose
                                // retry then succeeded.
                                ex.printStackTrace()
                                Utils.logNoticeTagged("BlockPage", "show blocking page error : " + ex.message)
                            }
                        }
                    }
                } else {
                    // A URL that is not blocked still goes to handleBlockedUrlIfEnabled with the
                    // same rating, package and URL, and false as the last argument.
                    UrlBlockHandler.handleBlockedUrlIfEnabled(blockInfo, requesterPackage, url, false)
                }

                // Runs after each URL event whichever branch was taken, as long as no exception
                // escaped earlier.
                SpecialIMManager.clearCache()
            }

            23 -> {
                // The helper reads target and argument itself, as a notification scan event and
                // its observer.
                handleFraudEvent()
            }

            24 -> {
                val fragment = target as ScamCountFragment
                val scamData = argument as Ref.IntRef

                try {
                    val activity = fragment.getActivity()
                    // The activity is fetched again for the destroyed check. A null activity
                    // passes both checks and still reaches updateScamCount.
                    if (!(activity != null && activity.isFinishing())) {
                        val currentActivity = fragment.getActivity()
                        if (!(currentActivity != null && currentActivity.isDestroyed())) {
                            fragment.updateScamCount(scamData.element)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            25 -> {
                // ScamCountFragment is an import alias of PermissionFragment, so this branch
                // behaves exactly like opcode 24.
                val fragment = target as PermissionFragment
                val scamData = argument as Ref.IntRef

                try {
                    val activity = fragment.getActivity()
                    if (!(activity != null && activity.isFinishing())) {
                        val currentActivity = fragment.getActivity()
                        if (!(currentActivity != null && currentActivity.isDestroyed())) {
                            fragment.updateScamCount(scamData.element)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            27 -> {
                val windowManager = target as WindowManager
                val movedView = argument as View

                // removeViewImmediate detaches the view synchronously, so it is gone from the
                // window before this call returns.
                windowManager.removeViewImmediate(movedView)
            }

            28 -> {
                val store = target as WifiStore
                val entry = argument as TrustedWifiRecord

                // Stores the trusted Wi-Fi entry through the store's DAO, on the thread running
                // this runnable.
                store.dao.insertTrustedWifi(entry)
            }

            else -> {
                val store = target as WifiStore
                val record = argument as ScanRecord

                // Every opcode not matched above lands here and is cast as a Wi-Fi store and scan
                // record.
                store.dao.insertWifiHistory(record)
            }

        }
    }

    private companion object {
        /**
         * The highest URL rating that counts as a scam: 0 dangerous and 1 highly suspicious (the
         * rating scale of WtpLogDetailActivity.RISK_TYPE_NAMES; 2 suspicious, 3 safe).
         */
        const val SCAM_RATING = 1
    }

    /**
     * Handles one rated notification. It marks the package as seen and, for scams, counts the risk
     * and groups alerts per package so only the first one starts an alert screen. It then stores a
     * scan record.
     */
    private fun handleFraudEvent() {
        val message = target as FraudEvent
        val observer = argument as SymeNixObserver

        val length = message.content.length
        var repeating = false
        // Only events with non-empty content touch the seen set. For empty content, repeating
        // stays false.
        if (0 < length) {
            // The contains and add run under the observer's lock, so events handled here cannot
            // both read a package as new.
            synchronized(observer) {
                val notiPush = NotificationCache.notifiedPackages
                repeating = notiPush.contains(message.packageName)
                // contains is read before add, so repeating is true from the second event for a
                // package onward. For example, the first event gives false and the second gives
                // true.
                notiPush.add(message.packageName)
            }
        }

        // An event counts as a scam when its rating is at or below SCAM_RATING. Here a lower
        // rating means higher risk.
        val isScam = message.result.rating <= SCAM_RATING
        if (isScam) {
            val pushNotis = NotificationCache.groups
            // The risk counter and the per-package group map are changed under one lock on the
            // groups map.
            synchronized(pushNotis) {
                val sp = FeedbackStore.store
                // The counter starts from 0 when unset and goes up by exactly one per scam event,
                // since read and write happen under the lock.
                sp.putInt("notification_scan_risk_num", sp.getInt("notification_scan_risk_num", 0) + 1)

                if (pushNotis.containsKey(message.packageName)) {
                    Utils.logSevereTagged("_SymeNixObserver", "already started")

                    // A group that exists but is not yet showing buffers the notification in its
                    // items. Once it is showing, the notification is posted on the default
                    // EventBus instead.
                    if (!pushNotis[message.packageName]!!.showing) {
                        Utils.logSevereTagged("_SymeNixObserver", "alert starting, cache risk")
                        pushNotis[message.packageName]!!.items.add(
                            PushNotification(
                                message.result.type,
                                message.packageName, message.title, message.content, false, message.result.category
                            )
                        )
                    } else {
                        Utils.logSevereTagged("_SymeNixObserver", "already showing")
                        EventDispatcher.getDefault().post(
                            PushNotification(
                                message.result.type,
                                message.packageName, message.title, message.content, false, message.result.category
                            )
                        )
                    }
                } else {
                    Utils.logSevereTagged("_SymeNixObserver", "start a new page")

                    // Only the notification that starts a new group passes true as the fifth
                    // argument. Buffered and posted ones pass false.
                    val pushNoti = PushNotification(
                        message.result.type, message.packageName, message.title, message.content, true, message.result.category
                    )
                    val mList = ArrayList<PushNotification>()
                    mList.add(pushNoti)
                    val group = AlertGroup(mList)
                    // The group is registered before startAlert, so a scam event for the same
                    // package that arrives meanwhile is buffered instead of starting a second
                    // alert.
                    pushNotis[message.packageName] = group

                    WtpHelper.startAlert(
                        AppContextHolder.context, message.packageName, message.title,
                        message.result.type, message.result.category, message.content
                    )
                }
            }
        }

        // repeating can only become true when content is non-empty. So non-empty content passes
        // the first test, empty content passes the second, and every event is stored.
        if (length > 0 || (length == 0 && !repeating)) {
            val recordDao = DefaultStore.getDatabase().notiScanDao()
            // Each record gets a fresh random UUID as its id and the current time in milliseconds.
            // The last field always starts as false.
            recordDao.insert(UrlScanRecord(UUID.randomUUID().toString(), message.packageName, message.content, message.result.rating, message.result.category, System.currentTimeMillis(), false))
        }
    }

}
