/*
 * Routes view clicks to one of many screen actions, chosen by the integer kind given at
 * construction and applied to target, which each branch casts to the type it expects. A mismatched
 * kind and target type fails with a ClassCastException at click time, not at construction. Several
 * branches only finish an activity or dismiss a dialog or popup. Others build an anchored sign-in
 * menu popup, validate a feedback URL before handing it to the network executor, start scan or
 * realtime tests when nothing else is running, or toggle password visibility and a checkbox. Kinds
 * outside 0 to 18 fall through to finishing an AppAuthWebViewActivity.
 */
package app.ui.handlers

import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import app.Utils
import app.ignore.PopupDismissListener
import app.ignore.MitaRixSignInFragment

import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import com.pelsavio.tmmssuite.consumer.scanner.update.UpdateResultPopActivity
import com.pelsavio.tmmssuite.consumer.sss.SssWebViewActivity
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity
import com.pelsavio.tmmssuite.consumer.mitarix.ui.MitaRixPromoteBanner
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WtpFeedbackActivity
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity
import com.pelsavio.tmmssuite.debug.ExtraControlDebug
import com.pelsavio.tmmssuite.password.ui.PasswordCheckActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.uicomponent.BaseListActivity

import com.pelsavio.socialprivacyscanner.adapter.DispatchClickListener
import app.ui.click2.DebouncedClickListener

import mitarix.SignInMenuHolder
import details.ScanDetailsPresenter

import popup.SetupPopup
import popup.TipPopup

import kotlinx.coroutines.launch

import net.openid.appauth.AppAuthWebViewActivity

import app.notify.SecurityUtil

import app.config.AppUtils

import app.misc2.CrossPromotionUtils

import app.license.PaymentStatusNotifier
import app.license.LicenseUtils

import events.EventBus
import events.CoroutineScopes

import sss.SssPopupEvent

import sms.SmsChecker

import app.worker.TaskExecutors

import app.scan2.ScanAgent

import ui.alert.RealtimeAlertUtil

import scantest.ScanTestHolder
import scantest.ActivityHolder

import widget.TaskKeyDao

import dialog.config.MitaRixStore

import app.chatbot.ChatbotPrefs

/**
 * Centralized handler for onClick events.
 */
class ClickHandler(private val target: Any, private val kind: Int) : View.OnClickListener {
    /**
     * view is nullable, but kinds 4 and 6 dereference it with !! for both a context and a popup
     * anchor, so those kinds must be attached to a real view; the other kinds ignore it.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val activity = target as UpdateResultPopActivity
                activity.finish()
            }
            1 -> {
                (target as AlertDialog).dismiss()
            }
            2 -> {
                val activity = target as SssWebViewActivity
                TelemetryCollectionManager.sssDashboardCancel()
                activity.finish()
            }
            // Only an expired license does anything here; with a valid license the click is a
            // no-op.
            3 -> {
                val context = target as MitaRixActivity
                if (LicenseUtils.isExpired(context)) {
                    // When showPaymentStatusPopup returns false, the code instead starts the
                    // intent built from the context and "things_to_fix_upgrade_premium", tagged
                    // with from=things2fix; when it returns true, nothing more happens.
                    if (!PaymentStatusNotifier.showPaymentStatusPopup(
                            context
                        )
                    ) {
                        context.startActivity(
                            com.bumptech.glide.d_2.m(context, "things_to_fix_upgrade_premium", false)
                                .putExtra("from", "things2fix")
                        )
                    }
                }
            }
            4 -> {
                val fragment = target as MitaRixSignInFragment
                // The clicked view supplies the context for inflation and is also the anchor the
                // popup is positioned against below.
                val context = view!!.context
                val inflater = LayoutInflater.from(context)
                val contentView = inflater.inflate(R.layout.view_ttf_signin_menu, null)
                val signInView = contentView.findViewById<View>(R.id.sign_in)!!
                // For a logged-in user the sign-in row is hidden, so the menu shows without it.
                if (NetworkJobManager.getInstance(context).isLogin()) {
                    signInView.visibility = View.GONE
                }
                // The last argument makes the popup focusable, which together with
                // isOutsideTouchable lets a tap outside the popup dismiss it.
                val popupWindow = PopupWindow(
                    contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true
                )
                popupWindow.isOutsideTouchable = true
                // Both rows wrap their handlers in DebouncedClickListener and receive popupWindow;
                // the sign-in row dispatches DispatchClickListener kind 4 with the fragment, and
                // the enter_key row uses PopupDismissListener kind 0.
                signInView.setOnClickListener(DebouncedClickListener(
                    DispatchClickListener(
                        4,
                        fragment,
                        context,
                        popupWindow
                    )
                ))

                val byeKidView = contentView.findViewById<TextView>(R.id.enter_key)!!
                byeKidView.setOnClickListener(DebouncedClickListener(
                    PopupDismissListener(
                        context,
                        popupWindow,
                        0
                    )
                ))

                // Get the exact dimensions of the popup window
                popupWindow.contentView.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
                )
                // A WRAP_CONTENT popup has no size until it is laid out, so the UNSPECIFIED
                // measure above is what makes these natural dimensions available for the offsets.
                val contentWidth = popupWindow.contentView.measuredWidth
                // Example: anchor 300 px wide and 48 px tall, content 200 by 120. The x offset is
                // (300-200)/2 = 50 and the y offset is -120-48 = -168. Because showAsDropDown
                // measures from the anchor's bottom-left, the popup's top sits 168 px above that
                // bottom, and its bottom meets the anchor's top.
                val contentHeight = popupWindow.contentView.measuredHeight

                // Adjust the position so that the popup appears centered and directly above the view
                popupWindow.showAsDropDown(
                    view,
                    (view.measuredWidth - contentWidth) / 2, // Center horizontally relative to the view
                    -contentHeight - view.height // Show above the view, add extra height of view
                )
            }
            5 -> {
                val banner = target as MitaRixPromoteBanner
                // The banner is hidden now, and is_promote_banner_close = true is stored in
                // MitaRixStore.kv so that later reads of that key see the close.
                banner.visibility = View.GONE
                MitaRixStore.kv.putBoolean("is_promote_banner_close", true)
            }
            // Builds the same menu as kind 4, but for a SignInMenuHolder: the sign-in row
            // dispatches DispatchClickListener kind 5 and the enter_key row uses
            // PopupDismissListener kind 1. Measuring and placement are identical.
            6 -> {
                val presenter = target as SignInMenuHolder
                val context = view!!.context
                val inflater = LayoutInflater.from(context)
                val contentView = inflater.inflate(R.layout.view_ttf_signin_menu, null)
                if (NetworkJobManager.getInstance(context).isLogin()) {
                    contentView.findViewById<View>(R.id.sign_in)!!.visibility = View.GONE
                }
                val popupWindow = PopupWindow(
                    contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true
                )
                popupWindow.isOutsideTouchable = true
                val signInView = contentView.findViewById<TextView>(R.id.sign_in)!!
                signInView.setOnClickListener(
                    DebouncedClickListener(
                        DispatchClickListener(
                            5,
                            presenter,
                            context,
                            popupWindow
                        )
                    )
                )

                val byeKidView = contentView.findViewById<TextView>(R.id.enter_key)!!
                byeKidView.setOnClickListener(DebouncedClickListener(
                    PopupDismissListener(
                        context,
                        popupWindow,
                        1
                    )
                ))

                // Get the exact dimensions of the popup window
                popupWindow.contentView.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
                )
                val contentWidth = popupWindow.contentView.measuredWidth
                val contentHeight = popupWindow.contentView.measuredHeight

                // Adjust the position so that the popup appears centered and directly above the view
                popupWindow.showAsDropDown(
                    view,
                    (view.measuredWidth - contentWidth) / 2, // Center horizontally relative to the view
                    -contentHeight - view.height // Show above the view, add extra height of view
                )
            }
            7 -> {
                val popupstatetmp = target as SetupPopup
                // The steps run in order inside one try, so an exception from any step skips the
                // rest, such as the telemetry call and the SssPopupEvent post, and is only
                // printed.
                try {
                    popupstatetmp.popupWindow.dismiss()
                    popupstatetmp.stateHolder?.dismissAll()
                    popupstatetmp.dismissListener?.onDismiss()
                    TelemetryCollectionManager.sssPopupIDSMaybeLater()
                    EventBus.post(
                        CoroutineScopes.getEventBus(),
                        SssPopupEvent()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Same dismissal sequence as kind 7, without telemetry or the event post.
            8 -> {
                val popupstatetmp = target as TipPopup
                try {
                    popupstatetmp.popupWindow.dismiss()
                    popupstatetmp.stateHolder?.dismissAll()
                    popupstatetmp.dismissListener?.onDismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            9 -> {
                val popupstatetmp = target as SetupPopup
                // The telemetry call and the is_first_tip_shown flag come before the try, so they
                // are recorded even if dismissal throws.
                TelemetryCollectionManager.aiChatbotPopupClickOk()
                ChatbotPrefs.cache.putBoolean("is_first_tip_shown", true)
                try {
                    popupstatetmp.popupWindow.dismiss()
                    popupstatetmp.stateHolder?.dismissAll()
                    popupstatetmp.dismissListener?.onDismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            10 -> {
                val activity = target as WtpFeedbackActivity
                // 0: valid, -1: invalid url, -2: more than one url
                var result = 0
                // With no connection, no validation runs and only the network error is shown.
                if (!AppUtils.isConnected(activity)) {
                    activity.showNetworkError()
                } else {
                    val url = activity.urlInput.text.toString().trim()
                    // Empty input, or input containing the example_url string, counts as invalid
                    // (-1) without calling extractUrls.
                    if (TextUtils.isEmpty(url) || url.contains(activity.getString(R.string.example_url))) {
                        Utils.logWarningTagged(
                            "WtpFeedbackActivity",
                            "no url needed to feedback"
                        )
                        result = -1
                    } else {
                        // The keys of the returned map are the URLs found; zero URLs give -1, more
                        // than one gives -2, and exactly one goes on to the equality check.
                        val urlList = SmsChecker.extractUrls(url)
                        if (urlList.size == 0) {
                            result = -1
                        } else {
                            for (itr in urlList.keys) {
                                Utils.logNoticeTagged("WtpFeedbackActivity", "url: $itr")
                            }
                            if (urlList.size > 1) {
                                Utils.logNoticeTagged(
                                    "WtpFeedbackActivity", "url more than one: " + urlList.size
                                )
                                result = -2
                            } else {
                                // The single URL is accepted only if the whole input, after
                                // normalizeUrlScheme and withProtocol, equals that extracted key
                                // ignoring case; any difference sets result to -1.
                                val inputWithScheme =
                                    SmsChecker.withProtocol(SecurityUtil.normalizeUrlScheme(url))
                                Utils.logWarningTagged(
                                    "WtpFeedbackActivity",
                                    "input with protocol: $inputWithScheme"
                                )
                                val detectedRuledUrl = urlList.entries.iterator().next().key
                                if (!inputWithScheme.equals(detectedRuledUrl, ignoreCase = true)) {
                                    result = -1
                                }
                            }
                        }
                    }

                    // Example: input holding two URLs gives result -2 and the send_just_one
                    // message, while -1 selects invalid_website_format.
                    if (result < 0) {
                        Utils.logNoticeTagged("WtpFeedbackActivity", "invalid url: $url")
                        AppUtils.showToast(
                            activity,
                            2131231389,
                            if (result == -2) R.string.send_just_one else R.string.invalid_website_format,
                            Toast.LENGTH_LONG
                        )
                    } else {
                        // The progress dialog is kept on the activity. The executor task receives
                        // the activity, the scheme-normalized URL as ukey and the trimmed raw url.
                        activity.progressDialog =
                            AppUtils.showProgressDialog(activity, activity.getString(R.string.wait))
                        val ukey = SecurityUtil.normalizeUrlScheme(url)
                        TaskExecutors.getInstance().networkExecutor.execute(
                            androidx.emoji2.text.n_2(20, activity, ukey, url)
                        )
                    }
                }
            }
            11 -> {
                val presenter = target as ScanDetailsPresenter
                // Kind 11 only asks the presenter to refresh.
                presenter.refresh()
            }
            12 -> {
                val activity = target as SymeNixActivity
                activity.finish()
            }
            13 -> {
                val extra = target as ExtraControlDebug
                // The runComboPermission button's context opens ComboPermissionsActivity with
                // k_from "f_store_mob" and k_show_back false, and the same source tag is passed to
                // trackComboPermissionShown.
                val ctx = extra.binding.runComboPermission.context
                val intent = Intent(ctx, ComboPermissionsActivity::class.java)
                intent.putExtra("k_from", "f_store_mob")
                intent.putExtra("k_show_back", false)
                ctx.startActivity(intent)
                FireBaseTracker.getInstance(ctx.applicationContext)
                    .trackComboPermissionShown("f_store_mob")
            }
            14 -> {
                val holder = target as ScanTestHolder
                // Starts only when ScanAgent is inactive and RealtimeAlertUtil is not scanning; an
                // active ScanAgent shows "Another scan…", and a realtime scan shows "Another
                // update…" in scanStatusText.
                val isScanning = ScanAgent.isActive()
                if (!isScanning) {
                    if (!RealtimeAlertUtil.isScanning()) {
                        // started, timestamp and the hint text are reset before runScanTest is
                        // launched. cachedKey is then set to "manual", and ScanAgent.start is
                        // called after the launch.
                        holder.started = true
                        holder.timestamp.set(0L)
                        (holder.binding.scanHintText as TextView).text = ""
                        com.google.gson.internal.n_2.c().launch {
                            runScanTest(holder)
                        }
                        CrossPromotionUtils.cachedKey = "manual"
                        ScanAgent.start()
                    } else {
                        (holder.binding.scanStatusText as TextView).text =
                            "Another update is running, please wait"
                    }
                } else {
                    (holder.binding.scanStatusText as TextView).text =
                        "Another scan is running, please wait"

                }
            }
            15 -> {
                val holder = target as ActivityHolder
                // Same guards as kind 14 in reverse order, reporting to realtimeStatusText. The
                // engine is disabled and running is set true before runRealtimeCheck is launched,
                // and no ScanAgent start follows.
                if (!RealtimeAlertUtil.isScanning()) {
                    if (!ScanAgent.isActive()) {
                        holder.engineLazy.value.engine.setEnabled(false)
                        holder.running.set(true)
                        holder.timestamp.set(0L)
                        (holder.binding.realtimeHintText as TextView).text = ""
                        com.google.gson.internal.n_2.c().launch {
                            runRealtimeCheck(holder)
                        }
                    } else {
                        (holder.binding.realtimeStatusText as TextView).text =
                            "Another scan is running, please wait"
                    }
                } else {
                    (holder.binding.realtimeStatusText as TextView).text =
                        "Another update is running, please wait"
                }
            }
            16 -> {
                val activity = target as PasswordCheckActivity
                // Compares by identity with the shared PasswordTransformationMethod instance, so
                // any other method, including null, leads to the else branch, which masks the
                // text.
                if (activity.passwordEdit.transformationMethod === PasswordTransformationMethod.getInstance()) {
                    activity.passwordEdit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    activity.showPasswordButton.setImageResource(2131231468)
                } else {
                    activity.passwordEdit.transformationMethod = PasswordTransformationMethod.getInstance()
                    activity.showPasswordButton.setImageResource(2131231469)
                }
                val editTextComplete: EditText = activity.passwordEdit
                // Puts the cursor back at the end of the text after the transformation method is
                // swapped.
                editTextComplete.setSelection(editTextComplete.length())
            }
            17 -> {
                val holder = target as TaskKeyDao
                // Inverts the current checked state; the cast requires holder.checkBox to be a
                // CheckBox.
                val checkBox: CompoundButton = holder.checkBox as CheckBox
                checkBox.isChecked = !checkBox.isChecked
            }
            18 -> {
                val activity = target as BaseListActivity<*>
                activity.handleButtonClick()
            }
            else -> {
                // Every kind not matched above, including negative values, is treated as an
                // AppAuthWebViewActivity to finish.
                val activity = target as AppAuthWebViewActivity
                activity.finish()
            }
        }
    }
}
