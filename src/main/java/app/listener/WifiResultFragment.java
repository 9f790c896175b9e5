/*
 * Shows the result of a Wi-Fi security check and keeps it current. onCreateView binds the layout,
 * wires seven debounced click handlers and hides the cellular switch text when no SIM is found.
 * onActivityCreated stores the activity and subscribes to the EventBus; onDestroyView unsubscribes
 * and drops the binding. onResume shows a wait dialog while WifiChecker reports a check in
 * progress, and otherwise refreshes at once. onMessageEvent dismisses that dialog and refreshes
 * when a check-finish event arrives. The single refresh routine, updateWifiStatus, reads the
 * connection, PWP, trusted-list and check results and sets the status icons, texts and row
 * visibility from them.
 */
package app.listener;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import org.greenrobot.eventbus.ThreadMode;

import app.Utils;
import app.DeviceUtils;
import app.config.AppUtils;
import app.network.NetworkUtils;
import app.wifi3.WifiChecker;
import app.wifi2.WifiCheckStore;
import app.feature.DataCollectWrapper;
import app.history.TrustedWifiViewModel;
import app.webblock.WifiCheckFinishEvent;
import app.ui.binding.FragmentAppLockBinding;
import app.ui.click2.DebouncedClickListener;
import app.card.CardLayoutBinding;
import resolver.EmojiProviderResolver;
import app.wifi.TrustedWifiList;
import app.security.SecurityUtils;

public class WifiResultFragment
extends Fragment {
    /**
     * Used by every log call in this class.
     */
    public static final String TAG = SecurityUtils.getLogTag(WifiResultFragment.class);
    /**
     * Taken from the footer card binding, not the root layout. It is shown only when the connected
     * BSSID is on the trusted list.
     */
    public LinearLayout trustedListLayout;
    public TextView trustedCountText;
    public TextView addTrustHintText;
    /**
     * Holds the ll_trusted_list layout from the root view. hideAddTrustHint shows and hides it
     * together with addTrustHintText.
     */
    public LinearLayout trustedListIcon;
    public LinearLayout wifiSwitchLayout;
    /**
     * Shown only in the PWP branch. The full-result branch hides it and shows nonPwpEnableLayout
     * instead.
     */
    public RelativeLayout pwpEnableLayout;
    public LinearLayout nonPwpEnableLayout;
    /**
     * Null until onActivityCreated. Both callers of updateWifiStatus run after it is set: onResume
     * follows onActivityCreated, and events arrive only after the registration there.
     */
    public FragmentActivity activity = null;
    /**
     * Non-null only while a wait dialog exists. onResume builds one only when this is null, and
     * onMessageEvent nulls it even when dismiss throws.
     */
    public ProgressDialog progressDialog = null;
    public final EmojiProviderResolver wifiChecker = NetworkUtils.wifiCheckReceiver;
    public ImageView encryptIcon;
    public ImageView mitmIcon;
    public TextView addTrustTitleText;
    public TextView addTrustHintView;
    public ImageView pwpIcon;
    public TextView wifiStatusText;
    public ImageView wifiStatusIcon;
    public TextView mitmDescText;
    public ImageView pwpStatusIcon;
    public RelativeLayout mitmLayout;
    public FragmentAppLockBinding binding;
    /**
     * Created once in onCreate. Because the instance is retained, the same object and its
     * trustedWifi data carry over across configuration changes.
     */
    public TrustedWifiViewModel helper;
    /**
     * Refreshed only on a connected refresh, so after a disconnect ssid and bssid keep the last
     * connected network's values.
     */
    public String ssid;
    public String bssid;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.logSevereTagged(TAG, "onActivityCreated");
        // Read again on each attach, because a retained fragment outlives the activity it was
        // first attached to.
        this.activity = this.getActivity();
        // Paired with the unregister in onDestroyView. greenrobot EventBus throws if the same
        // subscriber registers twice, so the two calls must stay balanced each time the view is
        // rebuilt.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate is not rerun then while
        // the view callbacks are. Fields such as progressDialog, helper and ssid carry over.
        this.setRetainInstance(true);
        Context context = this.getContext();
        this.helper = new TrustedWifiViewModel();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evrivo_result_wifi, container, false);
        // n is set to each id just before that view's lookup, so when a lookup yields null the
        // exception at the end names that view.
        int n = R.id.footer_popup;
        // The footer popup is bound as a nested CardLayoutBinding, and six of the fields below
        // come from it.
        View view2 = com.bumptech.glide.e_2.c(R.id.footer_popup, view);
        if (view2 != null) {
            CardLayoutBinding cardLayoutBinding = CardLayoutBinding.bind(view2);
            n = R.id.iv_pwp_enable_icon;
            ImageView imageView = (ImageView)com.bumptech.glide.e_2.c(R.id.iv_pwp_enable_icon, view);
            if (imageView != null) {
                n = R.id.iv_wifi_encrypt_status;
                ImageView imageView2 = (ImageView)com.bumptech.glide.e_2.c(R.id.iv_wifi_encrypt_status, view);
                if (imageView2 != null) {
                    n = R.id.iv_wifi_mitm_status;
                    ImageView imageView3 = (ImageView)com.bumptech.glide.e_2.c(R.id.iv_wifi_mitm_status, view);
                    if (imageView3 != null) {
                        n = R.id.ll_non_pwp_enable;
                        LinearLayout linearLayout = (LinearLayout)com.bumptech.glide.e_2.c(R.id.ll_non_pwp_enable, view);
                        if (linearLayout != null) {
                            n = R.id.ll_trusted_list;
                            LinearLayout linearLayout2 = (LinearLayout)com.bumptech.glide.e_2.c(R.id.ll_trusted_list, view);
                            if (linearLayout2 != null) {
                                n = R.id.ll_wifi_switch;
                                LinearLayout linearLayout3 = (LinearLayout)com.bumptech.glide.e_2.c(R.id.ll_wifi_switch, view);
                                if (linearLayout3 != null) {
                                    n = R.id.rl_pwp_enable;
                                    RelativeLayout relativeLayout = (RelativeLayout)com.bumptech.glide.e_2.c(R.id.rl_pwp_enable, view);
                                    if (relativeLayout != null) {
                                        n = R.id.rl_wifi_encrypt;
                                        RelativeLayout relativeLayout2 = (RelativeLayout)com.bumptech.glide.e_2.c(R.id.rl_wifi_encrypt, view);
                                        if (relativeLayout2 != null) {
                                            n = R.id.rl_wifi_mitm;
                                            RelativeLayout relativeLayout3 = (RelativeLayout)com.bumptech.glide.e_2.c(R.id.rl_wifi_mitm, view);
                                            if (relativeLayout3 != null) {
                                                n = R.id.tv_add_trust_hint;
                                                TextView textView = (TextView)com.bumptech.glide.e_2.c(R.id.tv_add_trust_hint, view);
                                                if (textView != null) {
                                                    n = R.id.tv_add_trust_num;
                                                    TextView textView2 = (TextView)com.bumptech.glide.e_2.c(R.id.tv_add_trust_num, view);
                                                    if (textView2 != null) {
                                                        n = R.id.tv_add_trust_title;
                                                        TextView textView3 = (TextView)com.bumptech.glide.e_2.c(R.id.tv_add_trust_title, view);
                                                        if (textView3 != null) {
                                                            n = R.id.tv_cellular_switch_desc;
                                                            TextView textView4 = (TextView)com.bumptech.glide.e_2.c(R.id.tv_cellular_switch_desc, view);
                                                            if (textView4 != null) {
                                                                n = R.id.tv_pwp_enable_desc;
                                                                TextView textView5 = (TextView)com.bumptech.glide.e_2.c(R.id.tv_pwp_enable_desc, view);
                                                                if (textView5 != null) {
                                                                    n = R.id.tv_wifi_encrypt_desc;
                                                                    TextView textView6 = (TextView)com.bumptech.glide.e_2.c(R.id.tv_wifi_encrypt_desc, view);
                                                                    if (textView6 != null) {
                                                                        n = R.id.tv_wifi_mitm_desc;
                                                                        TextView textView7 = (TextView)com.bumptech.glide.e_2.c(R.id.tv_wifi_mitm_desc, view);
                                                                        if (textView7 != null) {
                                                                            n = R.id.tv_wifi_scan_result_recommend;
                                                                            TextView textView8 = (TextView)com.bumptech.glide.e_2.c(R.id.tv_wifi_scan_result_recommend, view);
                                                                            if (textView8 != null) {
                                                                                n = R.id.tv_wifi_status_title;
                                                                                // This view must exist, but it is kept neither in
                                                                                // the binding nor in a field.
                                                                                if (com.bumptech.glide.e_2.c(R.id.tv_wifi_status_title, view) != null) {
                                                                                    n = R.id.tv_wifi_switch_desc;
                                                                                    TextView textView10 = (TextView)com.bumptech.glide.e_2.c(R.id.tv_wifi_switch_desc, view);
                                                                                    if (textView10 != null) {
                                                                                        this.binding = new FragmentAppLockBinding((NestedScrollView)view, cardLayoutBinding, imageView, imageView2, imageView3, linearLayout, linearLayout2, linearLayout3, relativeLayout, relativeLayout2, relativeLayout3, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView10);
                                                                                        // These six views come from the footer card; the
                                                                                        // fields after trustedListLayout come from the root
                                                                                        // layout.
                                                                                        this.encryptIcon = (ImageView)cardLayoutBinding.encryptIcon;
                                                                                        this.mitmIcon = (ImageView)cardLayoutBinding.mitmIcon;
                                                                                        this.addTrustTitleText = (TextView)cardLayoutBinding.addTrustTitleText;
                                                                                        this.addTrustHintView = (TextView)cardLayoutBinding.addTrustHintView;
                                                                                        this.pwpIcon = (ImageView)cardLayoutBinding.pwpIcon;
                                                                                        this.trustedListLayout = (LinearLayout)cardLayoutBinding.trustedListLayout;
                                                                                        this.mitmLayout = relativeLayout3;
                                                                                        // The field names differ from the ids. pwpStatusIcon
                                                                                        // is iv_wifi_mitm_status and pairs with mitmDescText
                                                                                        // in the MITM row. wifiStatusIcon and wifiStatusText
                                                                                        // are the encryption row's iv_wifi_encrypt_status
                                                                                        // and tv_wifi_encrypt_desc.
                                                                                        this.pwpStatusIcon = imageView3;
                                                                                        this.mitmDescText = textView7;
                                                                                        this.wifiStatusIcon = imageView2;
                                                                                        this.wifiStatusText = textView6;
                                                                                        this.wifiSwitchLayout = linearLayout3;
                                                                                        this.addTrustHintText = textView;
                                                                                        this.trustedListIcon = linearLayout2;
                                                                                        this.trustedCountText = textView2;
                                                                                        this.pwpEnableLayout = relativeLayout;
                                                                                        this.nonPwpEnableLayout = linearLayout;
                                                                                        // Seven views get a WifiSettingsClickListener, each
                                                                                        // wrapped in a DebouncedClickListener, with kinds 0
                                                                                        // to 6 in this order: MITM row, encryption row,
                                                                                        // recommend text, footer action icon, footer hint,
                                                                                        // Wi-Fi switch text and cellular switch text.
                                                                                        this.mitmLayout.setOnClickListener(new DebouncedClickListener(new WifiSettingsClickListener(this, 0)));
                                                                                        ((RelativeLayout)this.binding.wifiEncryptLayout).setOnClickListener(new DebouncedClickListener(new WifiSettingsClickListener(this, 1)));
                                                                                        this.binding.recommendText.setOnClickListener(new DebouncedClickListener(new WifiSettingsClickListener(this, 2)));
                                                                                        ((ImageView)((CardLayoutBinding)this.binding.footerPopup).actionIcon).setOnClickListener(new DebouncedClickListener(new WifiSettingsClickListener(this, 3)));
                                                                                        ((TextView)((CardLayoutBinding)this.binding.footerPopup).addTrustHintView).setOnClickListener(new DebouncedClickListener(new WifiSettingsClickListener(this, 4)));
                                                                                        ((TextView)this.binding.wifiSwitchDesc).setOnClickListener(new DebouncedClickListener(new WifiSettingsClickListener(this, 5)));
                                                                                        ((TextView)this.binding.cellularSwitchDesc).setOnClickListener(new DebouncedClickListener(new WifiSettingsClickListener(this, 6)));
                                                                                        Context context = this.requireContext();
                                                                                        String deviceTag = DeviceUtils.TAG;
                                                                                        // A missing or unknown SIM, or any exception from
                                                                                        // the telephony query, counts as no SIM. For
                                                                                        // example, state 1 gives hasSim false and removes
                                                                                        // the cellular switch text; any state other than 0
                                                                                        // and 1 keeps it.
                                                                                        boolean hasSim;
                                                                                        if (context != null) {
                                                                                            try {
                                                                                                int simState = ((TelephonyManager)context.getSystemService("phone")).getSimState();
                                                                                                // 0 = unknown, 1 = absent
                                                                                                hasSim = simState != 0 && simState != 1;
                                                                                            }
                                                                                            catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                                hasSim = false;
                                                                                            }
                                                                                        } else {
                                                                                            hasSim = false;
                                                                                        }
                                                                                        if (!hasSim) {
                                                                                            ((TextView)this.binding.cellularSwitchDesc).setVisibility(View.GONE);
                                                                                        }
                                                                                        // The root is returned with no status filled in.
                                                                                        // onResume or a check-finish event fills it.
                                                                                        return (NestedScrollView)this.binding.rootView;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup above returned null, with n still holding that view's id. For
        // example, a layout without tv_add_trust_num throws with that resource name in the
        // message.
        String resourceName = view.getResources().getResourceName(n);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        Utils.logSevereTagged(TAG, "onDestroyView");
        super.onDestroyView();
        // Dropping the binding and unsubscribing here means finish events no longer reach this
        // view. Subscription resumes in the next onActivityCreated.
        this.binding = null;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so this handler can update views
     * directly.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode=ThreadMode.MAIN)
    public void onMessageEvent(WifiCheckFinishEvent result) {
        // Only these two action strings lead to a refresh; any other action of this event type is
        // ignored.
        if (result.action.equals("action_evrivo_wifi_check_finish") || result.action.equals("wifi_check_finish")) {
            String logStatement = new StringBuilder().append("onMessageEvent: ").append(result.action).toString();
            Utils.logDiagnosticTagged(TAG, logStatement);
            // The field is cleared whether dismiss succeeds or throws, so a later onResume during
            // another check can build a new dialog.
            if (this.progressDialog != null) {
                try {
                    this.progressDialog.dismiss();
                    this.progressDialog = null;
                }
                catch (Exception e) {
                    this.progressDialog = null;
                }
            }
            this.updateWifiStatus();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Utils.logSevereTagged(TAG, "onResume");
        // While a check runs, the refresh is put off: the dialog is shown, and onMessageEvent
        // refreshes when the finish event arrives. Otherwise the screen is refreshed at once.
        if (WifiChecker.checkInProgress.get()) {
            // The null check stops a second dialog from stacking when onResume repeats during the
            // same check, for example after the user returns from another screen.
            if (this.progressDialog == null) {
                Utils.logSevereTagged(TAG, "showProgressDlg again");
                this.progressDialog = new ProgressDialog(this.activity);
                this.progressDialog.setMessage((CharSequence)this.getResources().getString(R.string.wait));
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(true);
                this.progressDialog.setOnCancelListener(new DialogCancelListener(this, 0));
                this.progressDialog.setOnKeyListener(new KeyEventListener(this, 1));
                // A failing show is ignored. The field still holds the dialog, so no new one is
                // built until onMessageEvent clears it.
                try {
                    this.progressDialog.show();
                }
                catch (Exception e) {}
            }
        } else {
            this.updateWifiStatus();
        }
    }

    public final void updateWifiStatus() {
        // When disconnected, only the MITM row, the trust hint and the status icon and text
        // change. Every other row keeps whatever state the last refresh left.
        boolean bl = new DataCollectWrapper(this.activity, 2).isWifiConnected();
        if (!bl) {
            this.mitmLayout.setVisibility(View.GONE);
            this.hideAddTrustHint();
            this.wifiStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231457));
            this.wifiStatusText.setText(R.string.wifi_status_disconnected);
            return;
        }
        // bssid is the key checked against the trusted list below and in the bl7 test.
        this.bssid = NetworkUtils.getConnectedWifiBssid(this.activity);
        this.ssid = NetworkUtils.getNetworkId(this.activity);
        String logStatement = new StringBuilder().append("SSID:").append(this.ssid).append(";BSSID:").append(this.bssid).toString();
        Utils.logSevereTagged(TAG, logStatement);
        // With PWP on, the screen shows the PWP row and a status text formatted with the SSID. It
        // returns before any check result is read.
        boolean bl2 = AppUtils.isPwpEnabled(this.activity);
        if (bl2) {
            this.trustedListLayout.setVisibility(View.GONE);
            this.pwpEnableLayout.setVisibility(View.VISIBLE);
            this.mitmLayout.setVisibility(View.GONE);
            this.hideAddTrustHint();
            this.wifiStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231378));
            this.wifiStatusText.setText((CharSequence)String.format(this.getResources().getString(R.string.wifi_status_insecure_PWP_on), new Object[]{this.ssid}));
            return;
        }
        // When WifiChecker.isEnabled() is false, the MITM row gets the no-internet text. The
        // status then depends only on isWpaEncrypted and isWeakPassword. No row visibility is
        // changed, and the trusted-list logic is skipped.
        if (!WifiChecker.isEnabled()) {
            this.pwpStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231380));
            this.mitmDescText.setText(R.string.evrivo_wifi_no_internet);
            this.hideAddTrustHint();
            if (EmojiProviderResolver.isWpaEncrypted()) {
                this.wifiStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231378));
                this.wifiStatusText.setText(R.string.wifi_scan_result_no_risk_encrypt);
            } else {
                this.wifiStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231379));
                if (EmojiProviderResolver.isWeakPassword()) {
                    this.wifiStatusText.setText(R.string.wifi_scan_result_risk_found_weak_password_new);
                } else {
                    this.wifiStatusText.setText(R.string.wifi_scan_result_risk_found_encrypt_new);
                }
            }
            return;
        }
        // From here on the full result is shown: the MITM and non-PWP rows are visible and the PWP
        // row is hidden.
        this.mitmLayout.setVisibility(View.VISIBLE);
        this.nonPwpEnableLayout.setVisibility(View.VISIBLE);
        this.pwpEnableLayout.setVisibility(View.GONE);
        TrustedWifiList trustedWifiList = NetworkUtils.netLogger;
        // A trusted BSSID shows the trusted-list footer with a remove-trust hint. The title is
        // marked insecure when the network is neither WPA-encrypted nor weak-password, or when
        // isMitmCheckEnabled is true; otherwise it is marked safe.
        if (trustedWifiList.contains(this.bssid)) {
            this.trustedListLayout.setVisibility(View.VISIBLE);
            this.encryptIcon.setVisibility(View.GONE);
            this.pwpIcon.setVisibility(View.GONE);
            this.addTrustTitleText.setVisibility(View.GONE);
            this.addTrustHintView.setTextColor(this.getResources().getColor(com.pelsavio.landedor_sdk.R.color.blue));
            AppUtils.setColoredText(this.addTrustHintView, this.getResources().getString(R.string.wifi_scan_result_remove_trust_hint));
            this.addTrustTitleText.setVisibility(View.VISIBLE);
            if (!EmojiProviderResolver.isWpaEncrypted() && !EmojiProviderResolver.isWeakPassword() || WifiCheckStore.isMitmCheckEnabled()) {
                this.mitmIcon.setImageDrawable(this.getResources().getDrawable(2131231447));
                this.addTrustTitleText.setText((CharSequence)String.format(this.getResources().getString(R.string.wifi_status_trust_insecure), new Object[]{this.ssid}));
            } else {
                this.mitmIcon.setImageDrawable(this.getResources().getDrawable(2131231448));
                this.addTrustTitleText.setText((CharSequence)String.format(this.getResources().getString(R.string.wifi_status_trust_safe), new Object[]{this.ssid}));
            }
            // The add-trust hint is hidden for a network that is already trusted.
            this.hideAddTrustHint();
        } else {
            // An untrusted BSSID is offered the add-trust hint only when isWpaEncrypted is false
            // or isMitmCheckEnabled is true. A WPA-encrypted network with isMitmCheckEnabled false
            // gets no hint.
            this.trustedListLayout.setVisibility(View.GONE);
            boolean bl4 = EmojiProviderResolver.isWpaEncrypted();
            if (!bl4 || WifiCheckStore.isMitmCheckEnabled()) {
                this.addTrustHintText.setVisibility(View.VISIBLE);
                this.trustedListIcon.setVisibility(View.VISIBLE);
                // One observer is enough: a new one would at once get the current list and call
                // this method again.
                if (!this.helper.trustedWifi.hasObservers()) {
                    this.helper.trustedWifi.observe(this, new DataCollectWrapper(this, 4));
                }
                String connectResultText = this.getResources().getString(R.string.wifi_scan_result_add_trust_hint_new);
                // The span runs from 0 to the text length, so the whole hint is covered. The text
                // view is emptied first and the span appended, so nothing from an earlier refresh
                // remains.
                SpannableString ss = new SpannableString((CharSequence)connectResultText);
                this.addTrustHintText.setText((CharSequence)"");
                ss.setSpan((Object)new AddTrustSpan(this), 0, connectResultText.length(), 33);
                this.addTrustHintText.append((CharSequence)ss);
                // LinkMovementMethod passes taps on the text view to its clickable spans.
                this.addTrustHintText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                this.hideAddTrustHint();
            }
        }
        // && binds tighter than ||, so bl7 is true for a WPA-encrypted network, or for a
        // weak-password network that is also trusted. For example, WPA false, weak true and BSSID
        // trusted gives true; the same network untrusted gives false.
        boolean bl7 = EmojiProviderResolver.isWpaEncrypted() || EmojiProviderResolver.isWeakPassword() && trustedWifiList.contains(this.bssid);
        // In the four branches below, bl7 sets the encryption row to no risk and bl8 sets the MITM
        // row to risk found. The Wi-Fi switch row is hidden only when neither risk is shown.
        boolean bl8 = WifiCheckStore.isMitmCheckEnabled();
        if (bl7 && !bl8) {
            this.wifiSwitchLayout.setVisibility(View.GONE);
            this.pwpStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231378));
            this.mitmDescText.setText(R.string.wifi_scan_result_no_risk_mitm);
            this.wifiStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231378));
            this.wifiStatusText.setText(R.string.wifi_scan_result_no_risk_encrypt);
        } else if (bl7) {
            this.showWifiSwitch();
            this.pwpStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231434));
            this.wifiStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231378));
            this.wifiStatusText.setText(R.string.wifi_scan_result_no_risk_encrypt);
            this.mitmDescText.setText(R.string.wifi_scan_result_risk_found_mitm);
        } else if (!bl8) {
            this.showWifiSwitch();
            this.pwpStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231378));
            this.wifiStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231379));
            // Without bl7, the status text is the weak-password text when isWeakPassword is true,
            // and the encrypt-risk text otherwise.
            if (EmojiProviderResolver.isWeakPassword()) {
                this.wifiStatusText.setText(R.string.wifi_scan_result_risk_found_weak_password_new);
            } else {
                this.wifiStatusText.setText(R.string.wifi_scan_result_risk_found_encrypt_new);
            }
            this.mitmDescText.setText(R.string.wifi_scan_result_no_risk_mitm);
        } else {
            this.showWifiSwitch();
            this.pwpStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231434));
            this.wifiStatusIcon.setImageDrawable(this.getResources().getDrawable(2131231379));
            if (EmojiProviderResolver.isWeakPassword()) {
                this.wifiStatusText.setText(R.string.wifi_scan_result_risk_found_weak_password_new);
            } else {
                this.wifiStatusText.setText(R.string.wifi_scan_result_risk_found_encrypt_new);
            }
            this.mitmDescText.setText(R.string.wifi_scan_result_risk_found_mitm);
        }
    }

    /**
     * Hides the add-trust text and the trusted-list row together. Every branch of updateWifiStatus
     * that does not offer trust calls it.
     */
    public final void hideAddTrustHint() {
        this.addTrustHintText.setVisibility(View.GONE);
        this.trustedListIcon.setVisibility(View.GONE);
    }

    /**
     * Used by the three risk branches of updateWifiStatus; the no-risk branch hides the row
     * directly.
     */
    public final void showWifiSwitch() {
        this.wifiSwitchLayout.setVisibility(View.VISIBLE);
    }
}
