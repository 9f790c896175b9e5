/*
 * Builds the dashboard screen and keeps it in step with scans and the licence. onCreate binds the
 * views and click listeners, fills featureCards from FeatureCardInfo.selectFeatureIdList through
 * cardTypeOf and getFeatureDescription, and subscribes MainActivityEventHandler instances to bus
 * events under eventJob. MainActivityTask calls updateProgress, which swaps the scan button for
 * the percentage and progress bar while a scan runs; at 100 or more it restores the button and
 * refreshes the status text and scan card. Licence changes and onResume both redraw the footer,
 * the status text and every card. onDestroy clears the handler and cancels eventJob.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.hub.ui.HubMainEntry;
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity;

import java.util.ArrayList;
import java.util.List;

import app.Utils;
import app.hub.flags.PwmPackageHelper;
import app.license.LicenseUtils;
import app.notice.event.NotificationWorker;
import app.pkginfo.ScanProgressEvent;
import app.pkginfo.StatusInfo;
import app.result.FlagValue;
import app.scan2.ScanAgent;
import events.CoroutineScopes;
import kotlinx.coroutines.CompletableJob;
import menu.MenuActions;
import popup.PopupController;
import sim.SimStateListener;

/**
 * The dashboard: protection status with the scan button, a card for each feature, the footer with
 * the licence state, the notification center and hub entries, and the shared options menu.
 * TmmsSuiteComMainEntry adds the start-up flow, the popup queue and the dialogs.
 */
public class MainActivity extends TrackedMenuActivity {
    /**
     * Static, so these are shared by every MainActivity instance and keep their values after the
     * activity is destroyed; savedProgress mirrors progressValue in updateProgress and is reset to
     * 0 with it.
     */
    public static int defaultState = 0;
    public static int savedProgress = 0;
    public static int mode = 0;
    public static int viewState = 0;

    public MenuActions mMenuComOperation;
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread; onDestroy removes
     * everything still queued on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passed to every bus subscription in onCreate and cancelled in onDestroy, so those
     * subscriptions share one job tied to this activity.
     */
    public final CompletableJob eventJob = CoroutineScopes.newJob();
    public SimStateListener simStateListener;

    public PopupController tipHolder = new PopupController();
    public FooterController controller;
    public FeatureCardAdapter featureCardAdapter;
    /**
     * Filled once in onCreate, one entry per id of FeatureCardInfo.selectFeatureIdList in that
     * order; featureCardAdapter is built on this list, and changes to its entries are shown
     * through notifyItemChanged or notifyDataSetChanged.
     */
    public final List<FeatureCardInfo> featureCards = new ArrayList<>();
    public ToggleGridLayoutManager layoutManager;
    public OptimizedNestScrollView scrollView;

    public View overlayMask;
    public View blurredOverlay;
    public View hubEntryLayout;
    public View sssEntryView;
    public View statusLayout;
    public View statusTextContainer;
    public View okStatusLayout;
    public View fixStatusLayout;
    public ImageView statusBackground;
    public ImageView statusImage;
    public ImageView statusArrow;
    public ImageView rippleImage1;
    public ImageView rippleImage2;
    public ImageView rippleImage3;
    public TextView statusOkText;
    public TextView statusFixText;
    public TextView indicatorText;
    public TextView percentageText;
    public MainScanProgressView scanProgress;
    public Button scanButton;
    public Animation fadeInAnim;
    public Animation fadeOutAnim;

    public Dialog progressDialog;
    public Dialog alertDialog;

    /**
     * MainActivityTask sets SECURITY_SCAN while a scan runs, and updateProgress sets NORMAL again
     * when it ends.
     */
    public ActionType workMode = ActionType.NORMAL;
    /**
     * Last progress shown, 0 to 99 while a scan runs; MainActivityTask reads it, and a value of
     * 101 makes that task end the scan.
     */
    public int progressValue = 0;
    public int cardCount = 0;
    /**
     * Risk count of the last scan; any value above 0 switches updateStatusText to the
     * needs-attention layout.
     */
    public int riskCount = 0;
    public int appManagerMode = 0;
    /**
     * Set true only as the last step of onCreate, after every view, card and subscription exists.
     */
    public boolean isReady = false;
    public boolean isResumed = false;
    public boolean isFirstLoad = true;
    public boolean scanInterrupted = false;
    public boolean animateStatus = false;
    public boolean shouldAnimate = false;
    public boolean statusUpdatePending = false;
    public boolean firstTipPending = false;
    public boolean firstTipBlocked = false;
    public boolean hubTipPending = false;
    public boolean flagB = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below needs this layout set first; an id missing from it leaves its
        // field null.
        setContentView(R.layout.activity_main_entry);
        mMenuComOperation = new MenuActions(this);

        scrollView = findViewById(R.id.main_scroll_view);
        overlayMask = findViewById(R.id.main_overlay_mask);
        blurredOverlay = findViewById(R.id.main_blurred_overlay);
        hubEntryLayout = findViewById(R.id.ly_hub_entry);
        sssEntryView = findViewById(R.id.main_sss_entry);
        statusLayout = findViewById(R.id.main_status_layout);
        statusTextContainer = findViewById(R.id.main_status_text_container);
        okStatusLayout = findViewById(R.id.main_ok_status_layout);
        fixStatusLayout = findViewById(R.id.main_fix_status_layout);
        statusBackground = findViewById(R.id.main_status_background);
        statusImage = findViewById(R.id.main_status_image);
        statusArrow = findViewById(R.id.main_status_arrow);
        rippleImage1 = findViewById(R.id.main_ripple_1);
        rippleImage2 = findViewById(R.id.main_ripple_2);
        rippleImage3 = findViewById(R.id.main_ripple_3);
        statusOkText = findViewById(R.id.main_status_ok_text);
        statusFixText = findViewById(R.id.main_status_fix_text);
        indicatorText = findViewById(R.id.main_notification_indicator);
        percentageText = findViewById(R.id.main_scan_percentage);
        scanProgress = findViewById(R.id.main_scan_progress);
        scanButton = findViewById(R.id.main_scan_button);

        fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setDuration(300L);
        fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(300L);
        scrollView.setOnScrollChangeListener(new MainActivityListener(this, 0));

        initActionBar();

        // MainClickListener's second argument picks the action: 3 for the scan button, 0 for the
        // overlay mask, 2 for the notification center, 1 for the report entry and 4 for the status
        // area.
        scanButton.setOnClickListener(new MainClickListener(this, 3));
        overlayMask.setOnClickListener(new MainClickListener(this, 0));
        findViewById(R.id.main_notification_center).setOnClickListener(new MainClickListener(this, 2));
        findViewById(R.id.main_report_entry).setOnClickListener(new MainClickListener(this, 1));
        statusLayout.setOnClickListener(new MainClickListener(this, 4));
        hubEntryLayout.setOnClickListener(new HubEntryClickListener(this));

        // The column count comes from resources, so it can differ by screen configuration.
        int columns = getResources().getInteger(R.integer.dashboard_fc_column_num);
        layoutManager = new ToggleGridLayoutManager(this, columns);
        // Ids arrive as Object and are cast to Integer. Each becomes a card with status 0 and a
        // ClickDelegate of its card type: id 8 gets the app manager description and type 17, and
        // an id with no case gets an empty description and type -1.
        for (Object id : FeatureCardInfo.selectFeatureIdList) {
            int featureId = (Integer) id;
            featureCards.add(new FeatureCardInfo(featureId, getFeatureDescription(featureId), 0, false,
                    new ClickDelegate(this, cardTypeOf(featureId)), true, false));
        }
        featureCardAdapter = new FeatureCardAdapter(this, featureCards, false);
        RecyclerView cardList = findViewById(R.id.main_feature_card_list);
        cardList.setLayoutManager(layoutManager);
        // The list sits inside scrollView, so nested scrolling is off and the outer scroll view
        // moves the cards along with the rest of the page.
        cardList.setNestedScrollingEnabled(false);
        cardList.setAdapter(featureCardAdapter);

        MainUIDemoFooter demoFooter = new MainUIDemoFooter(this);
        demoFooter.setTouchCallback(new MainActivityScrollToggle(this));
        ((LinearLayout) findViewById(R.id.main_demo_footer_container)).addView(demoFooter);

        // onResume and refreshLicenseState both call controller.refreshViews, so the controller
        // must exist before the activity first resumes.
        controller = new FooterController(this, savedInstanceState);

        // All four subscriptions share eventJob; the second argument of MainActivityEventHandler
        // selects how each event type is handled.
        CoroutineScopes.getEventBus().subscribe(eventJob, NotificationWorker.class, new MainActivityEventHandler(this, 1));
        CoroutineScopes.getEventBus().subscribe(eventJob, FlagValue.class, new MainActivityEventHandler(this, 4));
        CoroutineScopes.getEventBus().subscribe(eventJob, ScanProgressEvent.class, new MainActivityEventHandler(this, 10));
        CoroutineScopes.getEventBus().subscribe(eventJob, StatusInfo.class, new MainActivityEventHandler(this, 11));
        // Kind 1, the NotificationWorker handler, is also run once directly with null, so its work
        // is done at start without waiting for an event.
        new MainActivityEventHandler(this, 1).invoke(null);
        isReady = true;
    }

    /**
     * Card type of ClickDelegate for each feature id of FeatureCardInfo.
     */
    public static int cardTypeOf(int featureId) {
        // The mapping follows no formula, so each new feature needs its own case here and in
        // getFeatureDescription. Id 20 maps to type 27 but has no description case, and any
        // unlisted id gives -1.
        switch (featureId) {
            case 0:
                return 1;
            case 2:
                return 3;
            case 4:
                return 5;
            case 6:
                return 7;
            case 7:
                return 14;
            case 8:
                return 17;
            case 10:
                return 22;
            case 11:
                return 23;
            case 12:
                return 24;
            case 13:
                return 28;
            case 20:
                return 27;
            default:
                return -1;
        }
    }

    public final String getFeatureDescription(int featureId) {
        // Unlisted ids, 20 among them, get an empty description rather than null.
        switch (featureId) {
            case 0:
                return getString(R.string.main_card_desc_scan);
            case 2:
                return getString(R.string.main_card_desc_wifi);
            case 4:
                return getString(R.string.main_card_desc_antitheft);
            case 6:
                return getString(R.string.main_card_desc_privacy);
            case 7:
                return getString(R.string.main_card_desc_optimizer);
            case 8:
                return getString(R.string.main_card_desc_app_manager);
            case 10:
                return getString(R.string.main_card_desc_web_guard);
            case 11:
                return getString(R.string.main_card_desc_parental);
            case 12:
                return getString(R.string.main_card_desc_pay_guard);
            case 13:
                return getString(R.string.main_card_desc_fraud);
            default:
                return "";
        }
    }

    public void initActionBar() {
    }

    @Override
    public MenuActions getMenuActions() {
        // Returns the MenuActions made in onCreate, or null if called before onCreate has run.
        return mMenuComOperation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isResumed is set before the redraws, and the footer, status text, hub entry and every
        // card are refreshed each time the page returns to the foreground.
        isResumed = true;
        controller.refreshViews();
        updateStatusText();
        updateHubEntry();
        featureCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending Runnable and message on the main handler, so none of
        // them runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        CoroutineScopes.cancel(eventJob);
    }

    /**
     * Shows the protected or the needs-attention status, from the licence and the last scan's
     * risk count.
     */
    public void updateStatusText() {
        // Expiry wins over risks. Expired with 3 risks shows the expired text; not expired with 3
        // risks shows main_status_risks formatted with 3; not expired with 0 risks shows the
        // protected layout.
        boolean expired = LicenseUtils.isExpired(getApplicationContext());
        if (expired || riskCount > 0) {
            okStatusLayout.setVisibility(View.GONE);
            fixStatusLayout.setVisibility(View.VISIBLE);
            statusFixText.setText(expired ? getString(R.string.premium_features_expired_dashboard)
                    : getString(R.string.main_status_risks, riskCount));
        } else {
            fixStatusLayout.setVisibility(View.GONE);
            okStatusLayout.setVisibility(View.VISIBLE);
            statusOkText.setText(R.string.status_protected);
        }
    }

    public void startRippleAnim() {
        // Each of the three ripples fades from full to none over 1500 ms and repeats forever; the
        // first runs start 0, 500 and 1000 ms after the call, so the rings are staggered.
        View[] ripples = {rippleImage1, rippleImage2, rippleImage3};
        for (int i = 0; i < ripples.length; i++) {
            Animation ripple = new AlphaAnimation(1.0f, 0.0f);
            ripple.setDuration(1500L);
            ripple.setStartOffset(500L * i);
            ripple.setRepeatCount(Animation.INFINITE);
            ripples[i].startAnimation(ripple);
        }
    }

    /**
     * progress 0..100 while a scan runs; 100 with a pattern update flag, or 101, ends it.
     */
    public void updateProgress(int progress, boolean flag) {
        Utils.logDiagnosticTagged("MainActivity", "updateProgress " + progress + " " + flag);
        // Any value of 100 or more ends the scan, whatever flag is; flag only appears in the log
        // line. Ending resets both progress values to 0, returns workMode to NORMAL and brings the
        // scan button back in place of the percentage and bar.
        if (progress >= 100) {
            progressValue = 0;
            savedProgress = 0;
            workMode = ActionType.NORMAL;
            percentageText.setVisibility(View.GONE);
            scanProgress.setVisibility(View.GONE);
            scanButton.setVisibility(View.VISIBLE);
            // The status text and card 0 are refreshed only when a scan ends, so the result shows
            // at once.
            updateStatusText();
            updateFeatureCard(0);
            notifyFeatureCardChanged(0);
            return;
        }
        progressValue = progress;
        savedProgress = progress;
        // INVISIBLE, not GONE, keeps the button's layout space, so the status area keeps its size
        // while the bar and percentage show. For 42 the bar is set to 42 and the text reads 42%.
        scanButton.setVisibility(View.INVISIBLE);
        percentageText.setVisibility(View.VISIBLE);
        scanProgress.setVisibility(View.VISIBLE);
        scanProgress.setMainProgress(progress);
        percentageText.setText(progress + "%");
    }

    /**
     * Marks a card busy while a scan runs and idle otherwise.
     */
    public void updateFeatureCard(int featureId) {
        // Every entry with the id is changed. Status follows ScanAgent.isActive at the time of the
        // call, not progressValue, and the adapter is not told, so a notify call must follow, as
        // in updateProgress.
        for (FeatureCardInfo info : featureCards) {
            if (info.featureId == featureId) {
                info.status = ScanAgent.isActive() ? -20 : 0;
            }
        }
    }

    public void notifyFeatureCardChanged(int featureId) {
        // Rebinds only the positions holding the id: an id present twice has both positions
        // rebound, and an unknown id rebinds nothing.
        for (int i = 0; i < featureCards.size(); i++) {
            if (featureCards.get(i).featureId == featureId) {
                featureCardAdapter.notifyItemChanged(i);
            }
        }
    }

    public void updateMenuEntries() {
        // invalidateOptionsMenu makes the framework rebuild the options menu, so the menu entries
        // follow the new state.
        invalidateOptionsMenu();
    }

    /**
     * The hub entry shows while the hub has something to offer (call block or password manager).
     */
    public void updateHubEntry() {
        // Visibility follows PwmPackageHelper.isPwmAvailable at the time of the call, and onResume
        // calls this again; GONE removes the entry from the layout entirely.
        hubEntryLayout.setVisibility(PwmPackageHelper.isPwmAvailable() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the licence query or set succeeds: footer, status, cards and menu show the new
     * licence.
     */
    public void refreshLicenseState(int flags, String action) {
        // flags and action only go to the log, so every call does the same refresh in the same
        // order.
        Utils.logSevereTagged("MainActivity", "refreshLicenseState " + flags + " " + action);
        controller.refreshViews();
        updateStatusText();
        featureCardAdapter.notifyDataSetChanged();
        updateMenuEntries();
    }

    public void handleLicenseSet(String action) {
        // 255 is passed as the flags value, which refreshLicenseState only logs.
        refreshLicenseState(255, action);
    }

    /**
     * Opens the hub page from its entry.
     */
    public static final class HubEntryClickListener implements View.OnClickListener {
        public final MainActivity activity;

        public HubEntryClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Each tap starts a new HubMainEntry activity without finishing this one, so the
            // dashboard stays in the back stack.
            activity.startActivity(new Intent(activity, HubMainEntry.class));
        }
    }
}
