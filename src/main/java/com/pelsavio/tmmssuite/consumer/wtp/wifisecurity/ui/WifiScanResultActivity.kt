/*
 * Shows the result of a Wi-Fi security check for the connected network: a status banner, rows for
 * man-in-the-middle and encryption findings, trust or untrust hints, and an optional promotion
 * card. onCreate builds the binding from looked-up child views, wires click handlers and registers
 * on EventBus. The screen is redrawn by refreshWifiStatus from three places: onResume when no
 * check is running, a WifiCheckFinishEvent, and each change of the trusted-network live data.
 * refreshWifiStatus picks a state and delegates to updateRiskViews, showRiskCount and the two hint
 * helpers, which all write to the shared binding, so none of them may run before onCreate has
 * assigned it.
 */
package com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import app.AppContextHolder
import app.DeviceUtils
import app.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import resolver.EmojiProviderResolver
import app.ui.click2.DebouncedClickListener
import app.config.AppUtils
import databinding.WifiScanResultMainBinding
import app.webblock.WifiCheckFinishEvent
import androidx.lifecycle.Observer
import footer.FooterPopupBinding
import app.history.TrustedWifiViewModel
import app.listener.DialogCancelListener
import app.listener.KeyEventListener
import app.network.NetworkUtils
import prefs.AppPrefs
import app.remoteconfig.RemoteConfigManager
import app.valrirex.ValriRexUtils
import app.security.SecurityUtils
import app.wifi2.WifiCheckStore
import rensanix.AddTrustSpan
import rensanix.WifiScanClick
import app.wifi3.WifiChecker

import com.bumptech.glide.c_2
import com.google.gson.internal.n_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity

import org.greenrobot.eventbus.ThreadMode

class WifiScanResultActivity : TrackedMenuActivity() {

    /**
     * Both are overwritten at the start of every refreshWifiStatus call. bssid is the key for
     * trusted-list lookups, while ssid only fills display strings.
     */
    var ssid: String? = null
    var bssid: String? = null
    /**
     * Assigned once in onCreate. Because it is lateinit, any method touching it before then
     * throws.
     */
    lateinit var binding: WifiScanResultMainBinding
    lateinit var viewModel: TrustedWifiViewModel
    /**
     * Non-null only while the wait dialog exists. onResume creates one only when this is null, and
     * onMessageEvent dismisses it and clears it.
     */
    var progressDialog: ProgressDialog? = null

    val securityChecker: EmojiProviderResolver = NetworkUtils.wifiCheckReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent. The root must be a ScrollView, because it is cast to one
        // further down.
        val view = layoutInflater.inflate(R.layout.wifi_scan_result_main, null, false)
        // Looks up a required child view; a missing one fails with its resource name
        val requireView: (Int) -> View = { id ->
            com.bumptech.glide.e_2.c(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        // Lookups whose result is discarded still prove the view exists, so a layout missing any
        // of these ids fails here, before setContentView.
        requireView(R.id.alert_tip) as ImageView
        val btnDownloadPwp = requireView(R.id.btn_download_pwp) as Button
        val footerPopup = FooterPopupBinding.bind(requireView(R.id.footer_popup))
        requireView(R.id.iv_no_internet_access_icon) as ImageView
        val ivPwpClose = requireView(R.id.iv_pwp_close) as ImageView
        requireView(R.id.iv_pwp_enable_icon) as ImageView
        val ivPwpIcon = requireView(R.id.iv_pwp_icon) as ImageView
        val ivWifiEncryptStatus = requireView(R.id.iv_wifi_encrypt_status) as ImageView
        val ivWifiMitmStatus = requireView(R.id.iv_wifi_mitm_status) as ImageView
        val ivWifiStatusIcon = requireView(R.id.iv_wifi_status_icon) as ImageView
        val llNonPwpEnable = requireView(R.id.ll_non_pwp_enable) as LinearLayout
        val llWifiNoInternetAccess = requireView(R.id.ll_wifi_no_internet_access) as LinearLayout
        val llWifiStatus = requireView(R.id.ll_wifi_status) as LinearLayout
        val llWifiSwitch = requireView(R.id.ll_wifi_switch) as LinearLayout
        val rlPwpEnable = requireView(R.id.rl_pwp_enable) as RelativeLayout
        val rlPwpPromotion = requireView(R.id.rl_pwp_promotion) as RelativeLayout
        val rlWifiEncrypt = requireView(R.id.rl_wifi_encrypt) as RelativeLayout
        val rlWifiMitm = requireView(R.id.rl_wifi_mitm) as RelativeLayout
        val tvAddTrustHint = requireView(R.id.tv_add_trust_hint) as TextView
        val tvCellularSwitchDesc = requireView(R.id.tv_cellular_switch_desc) as TextView
        requireView(R.id.tv_no_internet_access_desc) as TextView
        val tvPwpDesc = requireView(R.id.tv_pwp_desc) as TextView
        val tvPwpEnableDesc = requireView(R.id.tv_pwp_enable_desc) as TextView
        requireView(R.id.tv_pwp_title) as TextView
        val tvWifiEncryptDesc = requireView(R.id.tv_wifi_encrypt_desc) as TextView
        val tvWifiMitmDesc = requireView(R.id.tv_wifi_mitm_desc) as TextView
        val tvWifiMixedModeHint = requireView(R.id.tv_wifi_mixed_mode_hint) as TextView
        val tvWifiMixedModeWarning = requireView(R.id.tv_wifi_mixed_mode_warning) as LinearLayout
        val tvWifiName = requireView(R.id.tv_wifi_name) as TextView
        requireView(R.id.tv_wifi_scan_result_recommend) as TextView
        val tvWifiStatusTxt = requireView(R.id.tv_wifi_status_txt) as TextView
        val tvWifiSwitchDesc = requireView(R.id.tv_wifi_switch_desc) as TextView
        val viewDescDivider = requireView(R.id.view_desc_divider) as ImageView
        // A layout whose root is not a ScrollView fails with a ClassCastException here.
        val rootView = view as ScrollView
        // The arguments are positional, so their order must match the binding constructor's
        // parameter order exactly.
        binding = WifiScanResultMainBinding(
            rootView, btnDownloadPwp, footerPopup, ivPwpClose, ivPwpIcon,
            ivWifiEncryptStatus, ivWifiMitmStatus, ivWifiStatusIcon, llNonPwpEnable, llWifiNoInternetAccess,
            llWifiStatus, llWifiSwitch, rlPwpEnable, rlPwpPromotion,
            rlWifiEncrypt, rlWifiMitm, tvAddTrustHint, tvCellularSwitchDesc, tvPwpDesc,
            tvPwpEnableDesc, tvWifiEncryptDesc, tvWifiMitmDesc, tvWifiMixedModeHint, tvWifiMixedModeWarning,
            tvWifiName, tvWifiStatusTxt, tvWifiSwitchDesc, viewDescDivider
        )
        setContentView(rootView)
        // The theme must provide an action bar, otherwise the !! throws.
        supportActionBar!!.setTitle(R.string.wifi_scan_result_title)
        // The hint string is rendered as HTML with one argument filled in. Setting a
        // LinkMovementMethod right after is what makes its links respond to taps.
        binding.tvWifiMixedModeHint.text =
            Html.fromHtml(
                getString(
                    R.string.wifi_checker_mixed_mode_hint,
                    c_2.C(this, "Full", "WifiMixedMode")
                )
            )
        binding.tvWifiMixedModeHint.movementMethod = LinkMovementMethod()
        // The review flow runs only when the skip preference is off and either n_2 check returns
        // true. Even then it applies only to launches whose from_source extra is exactly
        // "wifi_alert".
        if (!AppPrefs.shouldSkipReviewPrompt() && (n_2.C() || n_2.G())) {
            val intent = intent
            if (intent != null) {
                val source = intent.getStringExtra("from_source")
                if (!TextUtils.isEmpty(source) && source == "wifi_alert") {
                    // Worked example: with 0 stored, count is 1 and 1 is saved. On the next alert
                    // launch, count is 2, a review is requested and 2 is saved. From then on,
                    // count is 3, fails the check, and nothing is written, so the stored value
                    // stays at 2.
                    val count = AppPrefs.mmkv.getInt(
                        "wifi_check_risk_noti_num",
                        0
                    ) + 1
                    // Count the first two risk notifications; the second one asks for a review
                    if (count <= 2) {
                        if (count == 2) {
                            Utils.requestAppReview(this)
                        }
                        AppPrefs.mmkv.putInt("wifi_check_risk_noti_num", count)
                    }
                }
            }
        }
        // If the flag was never stored, its default is the eligibility itself, so ineligible
        // users see no card. Any one of the four conditions hides it.
        if (!AppPrefs.mmkv.getBoolean("wifi_result_pwp_promotion", ValriRexUtils.isPwpPromotionEligible())
            || "MS27" == PreferenceHelper.getInstance(AppContextHolder.context).pid()
            || "0" == RemoteConfigManager.getValue("pwp_promotion_type")
            || ValriRexUtils.isAppInstalled(this)) {
            // The card is hidden when the stored flag is false, the pid is "MS27", the remote
            // value is "0", or the app is already installed.
            binding.rlPwpPromotion.visibility = View.GONE
        } else {
            // The visible branch sets the card's icon and description and logs one show event,
            // tagged with this class's simple name, on each onCreate that reaches it.
            binding.rlPwpPromotion.visibility = View.VISIBLE
            binding.ivPwpIcon.setImageResource(2131231421)
            binding.tvPwpDesc.setText(R.string.pwp_promotion_card_desc)
            FireBaseTracker.getInstance(this).trackShowPWPPromotion(this.javaClass.simpleName)
        }
        // Registration lets onMessageEvent receive check-finish events. It comes after the binding
        // is assigned because that handler redraws through it, and it is undone in onDestroy.
        EventBus.getDefault().register(this)
        viewModel = TrustedWifiViewModel()
        // The emitted value is ignored; any change redraws the whole status. Observing with this
        // activity as owner ties delivery to its lifecycle.
        viewModel.trustedWifi.observe(this, Observer<Any?> { refreshWifiStatus() })

        // Each clickable view gets its own WifiScanClick with a distinct index from 0 to 7,
        // wrapped in a DebouncedClickListener.
        binding.rlWifiMitm.setOnClickListener(DebouncedClickListener(WifiScanClick(this, 0)))
        binding.rlWifiEncrypt.setOnClickListener(DebouncedClickListener(WifiScanClick(this, 1)))
        binding.ivPwpClose.setOnClickListener(DebouncedClickListener(WifiScanClick(this, 2)))
        (binding.footerPopup.closeIcon as ImageView).setOnClickListener(DebouncedClickListener(WifiScanClick(this, 3)))
        (binding.footerPopup.actionText as TextView).setOnClickListener(DebouncedClickListener(WifiScanClick(this, 4)))
        binding.tvWifiSwitchDesc.setOnClickListener(DebouncedClickListener(WifiScanClick(this, 5)))
        binding.tvCellularSwitchDesc.setOnClickListener(DebouncedClickListener(WifiScanClick(this, 6)))
        binding.btnDownloadPwp.setOnClickListener(DebouncedClickListener(WifiScanClick(this, 7)))

        // A SIM counts as present for any state other than UNKNOWN or ABSENT, so READY or
        // PIN_REQUIRED both count. Any exception from the telephony lookup leaves this false.
        var haveSimCard = false
        val context: Context? = applicationContext
        val deviceTag = DeviceUtils.TAG
        if (context != null) {
            try {
                val simState =
                    (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simState
                haveSimCard =
                    simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // Without a SIM, the option to switch to cellular is removed from the screen.
        if (!haveSimCard) {
            binding.tvCellularSwitchDesc.visibility = View.GONE
        }
    }

    /**
     * EventBus delivers this on the main thread, so the view updates below are allowed. Only the
     * "wifi_check_finish" message is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WifiCheckFinishEvent) {
        if (event.message == "wifi_check_finish") {
            Utils.logDiagnosticTagged(TAG, "onMessageEvent: " + event.message)
            // The reference is cleared even when dismiss throws. This way a later onResume during
            // another check can create a fresh dialog.
            if (progressDialog != null) {
                try {
                    progressDialog!!.dismiss()
                    progressDialog = null
                } catch (e: Exception) {
                    progressDialog = null
                }
            }
            refreshWifiStatus()
        }
    }

    override fun onResume() {
        super.onResume()
        Utils.logSevereTagged(TAG, "onResume")
        // Rechecked on every resume, so a card shown in onCreate is hidden once the app has been
        // installed in the meantime.
        if (ValriRexUtils.isAppInstalled(this)) {
            binding.rlPwpPromotion.visibility = View.GONE
        }
        // While a check is running, the screen waits with a cancelable indeterminate dialog, and
        // the redraw happens when the finish event arrives. Otherwise it redraws right away.
        if (WifiChecker.checkInProgress.get()) {
            if (progressDialog == null) {
                Utils.logSevereTagged(TAG, "showProgressDlg again")
                progressDialog = ProgressDialog(this)
                progressDialog!!.setMessage(resources.getString(R.string.wait))
                progressDialog!!.isIndeterminate = true
                progressDialog!!.setCancelable(true)
                progressDialog!!.setOnCancelListener(DialogCancelListener(this, 13))
                progressDialog!!.setOnKeyListener(KeyEventListener(this, 6))
                // A failure from show() is swallowed, but the dialog reference stays set. A later
                // resume therefore does not build a second dialog.
                try {
                    progressDialog!!.show()
                } catch (ignored: Exception) {
                }
            }
        } else {
            refreshWifiStatus()
        }
    }

    /**
     * Chooses the visible risk rows from two flags. Both safe shows both rows with the same safe
     * icon. MITM safe only shows just the encryption row as a risk. Encryption safe only shows
     * just the MITM row as a risk. Neither safe shows both rows as risks. The divider is visible
     * only when both rows are.
     */
    fun updateRiskViews(mitmSafe: Boolean, encryptSafe: Boolean) {
        if (mitmSafe && encryptSafe) {
            binding.rlWifiMitm.visibility = View.VISIBLE
            binding.viewDescDivider.visibility = View.VISIBLE
            binding.rlWifiEncrypt.visibility = View.VISIBLE
            binding.ivWifiMitmStatus.setImageDrawable(resources.getDrawable(2131231378))
            binding.tvWifiMitmDesc.setText(R.string.wifi_scan_result_no_risk_mitm)
            binding.ivWifiEncryptStatus.setImageDrawable(resources.getDrawable(2131231378))
            binding.tvWifiEncryptDesc.setText(R.string.wifi_scan_result_no_risk_encrypt)
            // The mixed-mode warning can appear only in the all-safe case, and only when the
            // stored flag is true. Every other branch hides it.
            if (WifiCheckStore.store.getBoolean("wifiencrypt_mixed_mode", false)) {
                binding.tvWifiMixedModeWarning.visibility = View.VISIBLE
            } else {
                binding.tvWifiMixedModeWarning.visibility = View.GONE
            }
        } else {
            if (mitmSafe) {
                binding.rlWifiMitm.visibility = View.GONE
                binding.viewDescDivider.visibility = View.GONE
                binding.rlWifiEncrypt.visibility = View.VISIBLE
                binding.tvWifiMixedModeWarning.visibility = View.GONE
                binding.ivWifiEncryptStatus.setImageDrawable(resources.getDrawable(2131231379))
                // A weak password gets its own description. Any other encryption finding uses the
                // general encryption text.
                if (EmojiProviderResolver.isWeakPassword()) {
                    binding.tvWifiEncryptDesc.setText(R.string.wifi_scan_result_risk_found_weak_password_new)
                } else {
                    binding.tvWifiEncryptDesc.setText(R.string.wifi_scan_result_risk_found_encrypt_new)
                }
            } else {
                if (encryptSafe) {
                    binding.rlWifiMitm.visibility = View.VISIBLE
                    binding.viewDescDivider.visibility = View.GONE
                    binding.rlWifiEncrypt.visibility = View.GONE
                    binding.tvWifiMixedModeWarning.visibility = View.GONE
                    binding.ivWifiMitmStatus.setImageDrawable(resources.getDrawable(2131231434))
                } else {
                    binding.tvWifiMixedModeWarning.visibility = View.GONE
                    binding.rlWifiMitm.visibility = View.VISIBLE
                    binding.viewDescDivider.visibility = View.VISIBLE
                    binding.rlWifiEncrypt.visibility = View.VISIBLE
                    binding.ivWifiMitmStatus.setImageDrawable(resources.getDrawable(2131231434))
                    binding.ivWifiEncryptStatus.setImageDrawable(resources.getDrawable(2131231379))
                    if (EmojiProviderResolver.isWeakPassword()) {
                        binding.tvWifiEncryptDesc.setText(R.string.wifi_scan_result_risk_found_weak_password_new)
                    } else {
                        binding.tvWifiEncryptDesc.setText(R.string.wifi_scan_result_risk_found_encrypt_new)
                    }
                }
                // This covers both branches where the MITM check is not safe, so the MITM
                // description is set once here for them.
                binding.tvWifiMitmDesc.setText(R.string.wifi_scan_result_risk_found_mitm)
            }
        }
    }

    /**
     * Redraws in one of three states. PWP protecting shows the protected banner and leaves the
     * risk rows alone. If WifiChecker.isEnabled() is false, only encryption is judged and the
     * method returns early. Otherwise encryption, trust and the MITM flag are combined into a risk
     * count of 0, 1 or 2.
     */
    fun refreshWifiStatus() {
        bssid = NetworkUtils.getConnectedWifiBssid(this)
        ssid = NetworkUtils.getNetworkId(this)
        Utils.logSevereTagged(TAG, "SSID:" + ssid + ";BSSID:" + bssid)
        // In the protected state, the footer trust layout is hidden and the name and PWP-enabled
        // text are filled with the current ssid.
        if (AppUtils.isPwpProtecting(this)) {
            (binding.footerPopup.trustLayout as LinearLayout).visibility = View.GONE
            binding.ivWifiStatusIcon.setImageDrawable(resources.getDrawable(2131231458))
            binding.tvWifiStatusTxt.setText(R.string.wifi_scan_result_secure_by_pwp)
            binding.tvWifiStatusTxt.setTextColor(resources.getColor(R.color.status_green))
            binding.llNonPwpEnable.visibility = View.GONE
            binding.rlPwpEnable.visibility = View.VISIBLE
            binding.tvWifiName.visibility = View.VISIBLE
            binding.tvWifiName.text =
                java.lang.String.format(
                    resources.getString(R.string.wifi_scan_result_wifi_name),
                    ssid
                )
            binding.tvPwpEnableDesc.text =
                java.lang.String.format(
                    resources.getString(R.string.wifi_status_insecure_PWP_on),
                    ssid
                )
            binding.llWifiStatus.setBackgroundResource(2131230940)
        } else {
            // Here the name and MITM row are hidden and the no-internet block is shown. The status
            // text is first set to the no-internet string and is replaced below only if encryption
            // is insecure.
            if (!WifiChecker.isEnabled()) {
                binding.tvWifiName.visibility = View.GONE
                binding.ivWifiStatusIcon.setImageDrawable(resources.getDrawable(2131231457))
                binding.tvWifiStatusTxt.setTextColor(resources.getColor(R.color.gray))
                binding.tvWifiStatusTxt.setText(R.string.wifi_scan_result_no_internet)
                binding.rlWifiMitm.visibility = View.GONE
                binding.llWifiNoInternetAccess.visibility = View.VISIBLE
                binding.tvWifiMixedModeWarning.visibility = View.GONE
                // On a trusted network, the footer offers the remove link and the add hint is
                // hidden. On an untrusted one, the footer is hidden and the add hint appears only
                // for insecure encryption.
                if (NetworkUtils.trustedWifiList.isTrustedWifi(bssid)) {
                    showRemoveTrustHint()
                    binding.tvAddTrustHint.visibility = View.GONE
                } else {
                    (binding.footerPopup.trustLayout as LinearLayout).visibility = View.GONE
                    if (!EmojiProviderResolver.isEncryptionSecure()) {
                        showAddTrustHint()
                    } else {
                        binding.tvAddTrustHint.visibility = View.GONE
                    }
                }
                // Secure encryption is drawn as fully safe. In the insecure case, only the
                // encryption row is marked and showRiskCount is not called, so the icon set above
                // for this state is kept.
                if (EmojiProviderResolver.isEncryptionSecure()) {
                    updateRiskViews(true, true)
                    binding.llWifiSwitch.visibility = View.GONE
                    binding.tvAddTrustHint.visibility = View.GONE
                    binding.llWifiStatus.setBackgroundResource(2131230940)
                } else {
                    binding.tvWifiStatusTxt.setText(R.string.wifi_scan_result_risk_found_1)
                    updateRiskViews(true, false)
                    binding.llWifiSwitch.visibility = View.VISIBLE
                    binding.llWifiStatus.setBackgroundResource(2131230941)
                }
                // Returning here keeps the full-check layout below from overwriting this state.
                return
            }
            // These visibilities undo what the other two states may have hidden or shown on an
            // earlier redraw.
            binding.tvWifiName.visibility = View.VISIBLE
            binding.rlWifiMitm.visibility = View.VISIBLE
            binding.llWifiNoInternetAccess.visibility = View.GONE
            binding.llNonPwpEnable.visibility = View.VISIBLE
            binding.rlPwpEnable.visibility = View.GONE
            val trustedWifiList = NetworkUtils.trustedWifiList
            // For a trusted network, the footer status uses the insecure icon and text when
            // encryption is insecure for a reason other than a weak password, or when
            // isMitmCheckEnabled returns true. Since && binds tighter than ||, a weak password
            // alone still gets the safe text.
            if (trustedWifiList.isTrustedWifi(bssid)) {
                showRemoveTrustHint()
                (binding.footerPopup.statusText as TextView).visibility = View.VISIBLE
                if (!EmojiProviderResolver.isEncryptionSecure() && !EmojiProviderResolver.isWeakPassword() ||
                    WifiCheckStore.isMitmCheckEnabled()) {
                    (binding.footerPopup.statusIcon as ImageView).setImageDrawable(resources.getDrawable(2131231447))
                    (binding.footerPopup.statusText as TextView).text = java.lang.String.format(
                        resources.getString(R.string.wifi_status_trust_insecure),
                        ssid
                    )
                } else {
                    (binding.footerPopup.statusIcon as ImageView).setImageDrawable(resources.getDrawable(2131231448))
                    (binding.footerPopup.statusText as TextView).text = java.lang.String.format(
                        resources.getString(R.string.wifi_status_trust_safe),
                        ssid
                    )
                }
                binding.tvAddTrustHint.visibility = View.GONE
            } else {
                (binding.footerPopup.trustLayout as LinearLayout).visibility = View.GONE
                // An untrusted network gets the add-trust hint whenever either kind of risk
                // applies.
                if (!EmojiProviderResolver.isEncryptionSecure() || WifiCheckStore.isMitmCheckEnabled()) {
                    showAddTrustHint()
                } else {
                    binding.tvAddTrustHint.visibility = View.GONE
                }
            }
            binding.tvWifiName.text = java.lang.String.format(
                resources.getString(R.string.wifi_scan_result_wifi_name),
                ssid
            )
            // A weak password counts as safe on a trusted network
            val isNotAdvThreat =
                if (!EmojiProviderResolver.isEncryptionSecure() &&
                    (!EmojiProviderResolver.isWeakPassword() || !trustedWifiList.isTrustedWifi(bssid))) false else true
            // Worked cases: a trusted network with a weak password and no MITM flag gives 0 risks
            // and the green banner. The same network with the MITM flag gives 1 risk, shown on the
            // MITM row only. An untrusted network with insecure encryption and the MITM flag gives
            // 2 risks, and both rows are shown.
            if (isNotAdvThreat && !WifiCheckStore.isMitmCheckEnabled()) {
                binding.ivWifiStatusIcon.setImageDrawable(resources.getDrawable(2131231458))
                binding.tvWifiStatusTxt.setText(R.string.wifi_scan_result_no_risk)
                binding.tvWifiStatusTxt.setTextColor(resources.getColor(R.color.status_green))
                binding.llWifiSwitch.visibility = View.GONE
                binding.llWifiStatus.setBackgroundResource(2131230940)
                updateRiskViews(true, true)
            } else if (isNotAdvThreat) {
                showRiskCount(1)
                updateRiskViews(false, true)
            } else if (!WifiCheckStore.isMitmCheckEnabled()) {
                showRiskCount(1)
                updateRiskViews(true, false)
            } else {
                showRiskCount(2)
                updateRiskViews(false, false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate. Without it, EventBus would keep a
        // reference to the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Clearing the text before appending keeps repeated calls from duplicating the hint. The span
     * covers the whole string, so tapping anywhere in it reaches AddTrustSpan. The span is only
     * clickable because a LinkMovementMethod is set.
     */
    fun showAddTrustHint() {
        binding.tvAddTrustHint.visibility = View.VISIBLE
        val add_trust_str = resources.getString(R.string.wifi_scan_result_add_trust_hint_new)
        val spannableString = SpannableString(add_trust_str)
        binding.tvAddTrustHint.text = ""
        spannableString.setSpan(AddTrustSpan(this), 0, add_trust_str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvAddTrustHint.append(spannableString)
        binding.tvAddTrustHint.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Shows the footer with only its action text visible, styled as a blue link. The icons and
     * status text are hidden, so a caller that wants the status line must make it visible again
     * afterwards.
     */
    fun showRemoveTrustHint() {
        (binding.footerPopup.trustLayout as LinearLayout).visibility = View.VISIBLE
        (binding.footerPopup.endIcon as ImageView).visibility = View.GONE
        (binding.footerPopup.startIcon as ImageView).visibility = View.GONE
        (binding.footerPopup.statusText as TextView).visibility = View.GONE
        (binding.footerPopup.actionText as TextView).setTextColor(resources.getColor(com.pelsavio.landedor_sdk.R.color.blue))
        AppUtils.setLinkText(
            binding.footerPopup.actionText as TextView,
            resources.getString(R.string.wifi_scan_result_remove_trust_hint)
        )
    }

    /**
     * A count of 1 uses the singular string, and a count above 1 is formatted into the plural one.
     * For example, 2 gives the "more" text with 2. A count of 0 or less leaves the previous text
     * but still sets the risk icon, color, background and switch row.
     */
    fun showRiskCount(riskCnt: Int) {
        binding.ivWifiStatusIcon.setImageDrawable(resources.getDrawable(2131231459))
        binding.llWifiSwitch.visibility = View.VISIBLE
        if (riskCnt == 1) {
            binding.tvWifiStatusTxt.setText(R.string.wifi_scan_result_risk_found_1)
        } else if (riskCnt > 1) {
            binding.tvWifiStatusTxt.text = java.lang.String.format(
                resources.getString(R.string.wifi_scan_result_risk_found_more), riskCnt
            )
        }
        binding.tvWifiStatusTxt.setTextColor(resources.getColor(R.color.status_orange))
        binding.llWifiStatus.setBackgroundResource(2131230941)
    }

    companion object {
        /**
         * Computed once for the class and used as the tag in every log call here.
         */
        val TAG = SecurityUtils.getLogTag(WifiScanResultActivity::class.java)
    }
}
