/*
 * Shows the threat scanner status panel (scanning, action required, protected or at risk) and
 * wires its controls. onCreate subscribes two StatusEventHandlers to progress and status events
 * under job, and onDestroy cancels that job. The handlers write the shared percent field and post
 * messages to statusHandler, which is created in onActivityCreated together with every view
 * lookup. onResume calls updateStatus, which picks the display from network state, the scan flags,
 * percent and stored scan counts. Clicks go through StatusClickListener, and the offline alert's
 * result comes back through onActivityResult.
 */
package app.scan.settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.l0_2;
import androidx.fragment.app.Fragment;

import app.Utils;
import app.config.AppUtils;
import app.scan2.ScanAgent;
import app.scan2.ScanSettings;
import app.scan2.ScanStats;
import app.security.SecurityUtils;
import app.ui.click2.DebouncedClickListener;
import constants.Defaults;
import media.browser.ArpCallback;
import events.CoroutineScopes;
import events.EventBus;
import app.pkginfo.ScanProgressEvent;
import app.pkginfo.StatusInfo;
import prefs.AppPrefs;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.TimeAgo;
import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity;
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain;

import java.util.HashMap;

import kotlinx.coroutines.CompletableJob;

public class ThreatStatusFragment extends Fragment {
    public static final String TAG = SecurityUtils.getLogTag(ThreatStatusFragment.class);
    public Context appContext;
    public Button scanButton;
    /**
     * Last known scan progress, 0 to 100. StatusEventHandler writes it, and updateStatus and
     * onSaveInstanceState reset it to 0.
     */
    public int percent;
    public TextView statusDescText;
    public LinearLayout permissionTipBar;
    public ThreatScannerMain scannerActivity;
    public LinearLayout scanningLayout;
    public TextView percentageText;
    public ImageView statusIcon;
    public ImageView statusArrow;
    public TextView statusText;
    public ImageView statusBackground;
    /**
     * Built in onActivityCreated and null before then, which is why onDestroy checks it.
     */
    public ArpCallback statusHandler;
    /**
     * The parent of both event-bus subscriptions; one cancel in onDestroy ends both.
     */
    public final CompletableJob job;

    /**
     * Every view and context field stays null until onActivityCreated fills it in.
     */
    public ThreatStatusFragment() {
        this.job = CoroutineScopes.newJob();
        this.scanningLayout = null;
        this.percentageText = null;
        this.statusArrow = null;
        this.statusText = null;
        this.statusDescText = null;
        this.statusBackground = null;
        this.scanButton = null;
        this.statusIcon = null;
        this.appContext = null;
        this.scannerActivity = null;
        this.percent = 0;
        this.permissionTipBar = null;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.logSevereTagged(TAG, "onActivityCreated");
        // The views are looked up through the activity, so the fragment's layout must already be
        // part of the activity's hierarchy.
        this.appContext = getActivity().getApplicationContext();
        this.scannerActivity = (ThreatScannerMain) getActivity();
        this.statusHandler = new ArpCallback(this.scannerActivity, this);
        this.permissionTipBar = (LinearLayout) getActivity().findViewById(R.id.perm_tip_bar);
        this.statusIcon = (ImageView) getActivity().findViewById(R.id.iv_status_icon);
        this.statusText = (TextView) getActivity().findViewById(R.id.tv_status);
        this.statusDescText = (TextView) getActivity().findViewById(R.id.tv_status_desc);
        this.scanningLayout = (LinearLayout) getActivity().findViewById(R.id.ly_status_scanning);
        this.percentageText = (TextView) getActivity().findViewById(R.id.tv_percentage);
        this.statusArrow = (ImageView) getActivity().findViewById(R.id.img_status_arrow);
        this.statusBackground = (ImageView) getActivity().findViewById(R.id.status_background);
        this.scanButton = (Button) getActivity().findViewById(R.id.bt_scan);
        // Each control is wrapped in DebouncedClickListener. Ids 0, 1 and 2 pick
        // StatusClickListener's open-scan, open-results and scan-now branches.
        this.scanningLayout.setOnClickListener(new DebouncedClickListener(new StatusClickListener(this, 0)));
        this.statusDescText.setOnClickListener(new DebouncedClickListener(new StatusClickListener(this, 1)));
        this.scanButton.setOnClickListener(new DebouncedClickListener(new StatusClickListener(this, 2)));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from NetworkAlert4Cloud records a network-error flag and starts the scan
        // anyway; requestCode is not checked.
        if (resultCode == 1) {
            AppPrefs.store.putBoolean("scan_network_error", true);
            DeviceScanActivity.isToStartScan = true;
            Intent intent = new Intent(this.appContext, DeviceScanActivity.class);
            intent.putExtra("is_source", "security_scan");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance skips onCreate and onDestroy on configuration changes, so the
        // subscriptions and percent live across activity recreation.
        setRetainInstance(true);
        EventBus eventBus = CoroutineScopes.getEventBus();
        StatusEventHandler statusEventHandler = new StatusEventHandler(this, 0);
        CompletableJob completableJob = this.job;
        // Both subscriptions share one job and call back into this fragment through its fields.
        eventBus.subscribe(completableJob, ScanProgressEvent.class, statusEventHandler);
        CoroutineScopes.getEventBus().subscribe(completableJob, StatusInfo.class, new StatusEventHandler(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Subscriptions are cancelled first so no new messages are posted, and then any already
        // queued on statusHandler are dropped.
        CoroutineScopes.cancel(this.job);
        Handler handler = this.statusHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Utils.logSevereTagged(TAG, "call onDestroy");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.threat_status_fragment, container, false);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Stops the rotation that updateStatus starts in its scanning branch.
        this.statusIcon.clearAnimation();
        Utils.logSevereTagged(TAG, "call onDetach");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Utils.logSevereTagged(TAG, "onResume");
        updateStatus();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // percent is cleared on save, so the panel starts from 0 until the next progress event.
        this.percent = 0;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Redraws the whole panel and does nothing unless the fragment is added and not detached. It
     * runs on each onResume.
     */
    public final void updateStatus() {
        String string;
        if (isAdded() && !isDetached()) {
            ConnectivityManager connectivityManager;
            NetworkInfo activeNetworkInfo;
            String str = TAG;
            // connected stays false when the activity has no ConnectivityManager or no active
            // network, which brings up the no-internet tip bar.
            boolean connected = false;
            if (isAdded() && !isDetached() && (connectivityManager = (ConnectivityManager) getActivity().getSystemService("connectivity")) != null && (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) != null) {
                connected = activeNetworkInfo.isConnected();
                l0_2.x("Network status is ", connected, str);
            }
            View tipClose = (ImageView) getActivity().findViewById(R.id.tip_close);
            TextView textView = (TextView) getActivity().findViewById(R.id.tv_expire_in_days);
            View imgArrowUp = getActivity().findViewById(R.id.img_arrow_up);
            View imgArrowDown = getActivity().findViewById(R.id.img_arrow_down);
            if (connected) {
                this.permissionTipBar.setVisibility(View.GONE);
            } else if (isAdded() && !isDetached()) {
                this.permissionTipBar.setVisibility(View.VISIBLE);
                textView.setText(R.string.no_internet_desc);
                View tvDesc = getActivity().findViewById(R.id.tv_desc);
                tvDesc.setVisibility(View.GONE);
                imgArrowUp.setVisibility(View.GONE);
                imgArrowDown.setVisibility(View.GONE);
                // The tip's close button hides the bar through StatusClickListener's default
                // branch (id 3).
                tipClose.setOnClickListener(new DebouncedClickListener(new StatusClickListener(this, 3)));
            }
            Utils.logSevereTagged(str, "scanning status:" + DeviceScanActivity.isScanCanceled + ",mPercent:" + this.percent);
            // A cancelled scan skips the scanning view even if ScanAgent still reports itself
            // active.
            if (!DeviceScanActivity.isScanCanceled) {
                int defaultValue = Defaults.DEFAULT_COUNT;
                // The scanning view stays only below 100. Once a status event sets 100, the result
                // views below are drawn.
                if (ScanAgent.isActive() && this.percent < 100) {
                    app.scan3.ScanAgent.scanLock.current().publishProgress();
                    this.statusIcon.setImageDrawable(getResources().getDrawable(2131231098));
                    this.statusIcon.startAnimation(AnimationUtils.loadAnimation(this.scannerActivity, R.anim.feature_card_scanning_rotate));
                    this.statusText.setVisibility(View.GONE);
                    this.statusDescText.setVisibility(View.GONE);
                    this.scanningLayout.setVisibility(View.VISIBLE);
                    this.scanButton.setBackgroundResource(2131231110);
                    this.scanButton.setTextColor(getResources().getColor(R.color.scan_now_disable));
                    // The scan button and scanning area stay unclickable until a later
                    // updateStatus call reaches the result branch.
                    this.scanButton.setClickable(false);
                    this.scanningLayout.setClickable(false);
                    this.statusArrow.setVisibility(View.GONE);
                    return;
                }
            }
            // The result branch: percent is reset so a later scan begins from 0, and the scan
            // button is enabled again.
            this.percent = 0;
            this.scanningLayout.setVisibility(View.GONE);
            this.statusText.setVisibility(View.VISIBLE);
            this.scanButton.setClickable(true);
            this.scanButton.setTextColor(getResources().getColor(R.color.charcoal));
            int defaultValue = Defaults.DEFAULT_COUNT;
            // The issue count is virus count, plus total risks if app privacy scan is on, minus
            // cleaner PUAs unless PUA cleaner scan is on. Example: 2 viruses, privacy on with 3
            // risks, cleaner off with 1 PUA gives 2+3-1 = 4, so action is required.
            if (ScanStats.getVirusCount() + (ScanSettings.isAppPrivacyScan() ? ScanStats.getTotalRiskCount() : 0) - (ScanSettings.isPuaCleanerScan() ? 0 : ScanStats.getCleanerPuaCount()) > 0) {
                this.statusBackground.setBackgroundResource(2131230937);
                this.statusIcon.setImageDrawable(getResources().getDrawable(2131231434));
                this.statusText.setText(R.string.status_action_required);
                this.statusText.setTextColor(getResources().getColor(R.color.health_check_poor));
                this.scanButton.setBackgroundResource(2131231112);
                this.statusDescText.setVisibility(View.VISIBLE);
                // The same count is computed again as text for the description.
                String num = Integer.toString(ScanStats.getVirusCount() + (ScanSettings.isAppPrivacyScan() ? ScanStats.getTotalRiskCount() : 0) - (ScanSettings.isPuaCleanerScan() ? 0 : ScanStats.getCleanerPuaCount()));
                long latestScanTime = ScanStats.getLatestScanTime();
                HashMap hashMap = new HashMap();
                hashMap.put(num, String.valueOf(latestScanTime));
                // TimeAgo.fromMap gets a one-entry map from count to last scan time and supplies
                // the string id and relative-time text used to build the message.
                TimeAgo fromMap = TimeAgo.fromMap(hashMap, false);
                string = AppUtils.formatString(this.scannerActivity, fromMap.id, fromMap.formatAgo(this.scannerActivity));
                SpannableString spannableString = new SpannableString(Html.fromHtml(string));
                // The whole text is underlined; 17 is SPAN_INCLUSIVE_INCLUSIVE. Tapping this text
                // opens the scan results through StatusClickListener id 1.
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 17);
                this.statusDescText.setText(spannableString);
            } else if (ScanSettings.isRealtimeScan()) {
                this.scanButton.setBackgroundResource(2131231111);
                this.statusBackground.setBackgroundResource(2131230936);
                this.statusIcon.setImageDrawable(getResources().getDrawable(2131231433));
                this.statusText.setText(R.string.status_protected);
                this.statusText.setTextColor(getResources().getColor(R.color.status_green));
                this.statusDescText.setVisibility(View.GONE);
            } else {
                this.statusBackground.setBackgroundResource(2131230938);
                this.statusIcon.setImageDrawable(getResources().getDrawable(2131231435));
                this.statusText.setText(R.string.at_risk);
                this.statusText.setTextColor(getResources().getColor(R.color.scan_issues_yellow));
                this.scanButton.setBackgroundResource(2131231113);
                this.statusDescText.setVisibility(View.VISIBLE);
                this.statusDescText.setText(R.string.enable_real_time_scan);
            }
            // Clears any rotation left over from an earlier scanning display.
            this.statusIcon.clearAnimation();
        }
    }
}
