/*
 * Runs the premium purchase page, which offers a yearly and a monthly plan. onCreate inflates the
 * layout, wires clicks to numbered handlers and subscribes event handlers to a job that onDestroy
 * cancels. It then records which page opened it and connects the billing client. Sku details
 * loaded by loadTrialSkuDetails are kept in monthSkuDetails and yearSkuDetails, then shown by
 * updatePriceDisplay, which also tracks the lowest monthly price. Purchases go through
 * startOptOutTrial to BillingManager, and onDestroy undoes the subscriptions, billing callbacks
 * and wait dialog.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.android.billingclient.api.SkuDetails;
import com.tencent.mmkv.MMKV;
import com.pelsavio.socialprivacyscanner.view.DialogButtonListener;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.tracker.ABTest;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import billing2.AccountEvent;
import billing2.BillingManager;
import billing2.IntroPriceChecker;
import billing2.PageDismissEvent;
import billing2.QueryResultListener;
import billing2.TextHolder;
import app.ui.click2.DebouncedClickListener;
import databinding.OotPurchaseBinding;
import dialog.AlertDialogBuilder;
import events.CoroutineScopes;
import events.EventBus;
import app.chatbot.FeatureKeys;
import helper.BroadcastHelper;
import app.ui2.DialogBackKeyListener;
import app.Utils;
import prefs.AppPrefs;
import premium.feature.ui.FeatureListDialog;
import app.oot.promotion.DismissHandler;
import app.auth.PurchaseEvent;
import app.security.SecurityUtils;
import util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlinx.coroutines.CompletableJob;

public class PremiumFeaturesPurchaseActivity extends TrackedActivity {

    public static final String logTag = SecurityUtils.getLogTag(PremiumFeaturesPurchaseActivity.class);
    /**
     * Both stay null until a sku query fills them, and updatePriceDisplay checks each for null
     * before reading it.
     */
    public SkuDetails monthSkuDetails;
    public SkuDetails yearSkuDetails;
    /**
     * Replaced in onCreate by the "from" extra, which may carry "classic_" and "cloud_" prefixes.
     */
    public String fromPage = "none";
    /**
     * Holds the origin stored by an earlier visit, read before onCreate may overwrite it.
     */
    public String lastEffectivePurchaseFrom = "none";
    public FeatureListDialog purchaseController;
    public NetworkJobManager networkJobManager;
    public String reportWtpApp = "none";
    public OotPurchaseBinding viewBinding;
    /**
     * Zero means no price is recorded yet, and updatePriceDisplay only ever replaces it with a
     * smaller value.
     */
    public long lowestMonthlyPrice = 0;

    //////////////////////////event bus//////////////////////////////////
    public final CompletableJob job;

    public boolean dataLoaded = false;

    /** The sign-in of the activate menu ("Sign in"): the credential login flow. */
    public CredentialLoginHelper dialogController;

    /** Set once the no-network dialog was shown (in this process), so it shows once. */
    public static boolean billingSupportChecked = false;

    /**
     * The job exists before onCreate subscribes anything to it, and onDestroy cancels it to end
     * every subscription at once.
     */
    public PremiumFeaturesPurchaseActivity() {
        job = CoroutineScopes.newJob();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is created first so that onDestroy can read credentialReceiver even when onCreate
        // returns early for lack of network.
        dialogController = new CredentialLoginHelper(this);

        ActionBar s = getSupportActionBar();
        if (s != null) {
            s.hide();
        }

        networkJobManager = NetworkJobManager.getInstance(this);

        viewBinding = OotPurchaseBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        TelemetryCollectionManager.purchasePageView();

        // The number picks which behaviour PurchaseEventHandler runs. AccountEvent is subscribed
        // twice, with kinds 2 and 3, so each such event reaches both handlers.
        CoroutineScopes.getEventBus().subscribe(job, PurchaseEvent.class, new PurchaseEventHandler(this, 1));
        CoroutineScopes.getEventBus().subscribe(job, AccountEvent.class, new PurchaseEventHandler(this, 2));
        CoroutineScopes.getEventBus()
                .subscribe(job, AccountEvent.class, new PurchaseEventHandler(this, 3));
        CoroutineScopes.getEventBus()
                .subscribe(job, PageDismissEvent.class, new PurchaseEventHandler(this, 4));
        CoroutineScopes.getEventBus()
                .subscribe(job, TextHolder.class, new PurchaseEventHandler(this, 5));

        // The number passed to OotPurchaseClickListener selects the action, as with the plan rows
        // below.
        viewBinding.rlStartTrial.setOnClickListener(new DebouncedClickListener(new OotPurchaseClickListener(this, 0)));
        viewBinding.premiumLearnMore.setOnClickListener(new DebouncedClickListener(new OotPurchaseClickListener(this, 1)));
        // The plan rows buy the yearly (kind 6) and the monthly (kind 7) plan.
        viewBinding.yearSkuRow.setOnClickListener(new DebouncedClickListener(new OotPurchaseClickListener(this, 6)));
        viewBinding.monthSkuRow.setOnClickListener(new DebouncedClickListener(new OotPurchaseClickListener(this, 7)));

        // Without network, the method returns before the close button, the EULA and privacy links,
        // intent parsing, tracking and billing are set up. Only the buttons registered above stay
        // active.
        if (!AppUtils.isNetworkAvailable(this)) {
            // The no-network dialog is shown only once
            if (!billingSupportChecked) {
                AlertDialogBuilder b1 = new AlertDialogBuilder(this);
                b1.setTitle(R.string.unable_contact_tm);
                b1.setMessage(R.string.unable_connect_internet);
                b1.cancelable = true;
                b1.setPositiveButton(R.string.ok, new DialogButtonListener(26));
                b1.onKeyListener = new DialogBackKeyListener(5);
                b1.dismissListener = new DismissHandler(1);
                b1.create().show();
                // Because the flag is static, later instances in the same process skip the dialog.
                billingSupportChecked = true;
            }
            return;
        }

        viewBinding.buyActivateScrollview.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this, 1));

        // The slogan row is shown only when the value is non-empty, and hidden otherwise.
        if (!TextUtils.isEmpty(ABTest.getSloganForPremiumExtension())) {
            viewBinding.remoteConfigSlogan.setText(ABTest.getSloganForPremiumExtension());
            viewBinding.remoteConfigSlogan.setVisibility(View.VISIBLE);
        } else {
            viewBinding.remoteConfigSlogan.setVisibility(View.GONE);
        }

        viewBinding.tvOpenEula.setMovementMethod(LinkMovementMethod.getInstance());
        viewBinding.tvOpenPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        viewBinding.closeButton.setOnClickListener(new DebouncedClickListener(new OotPurchaseClickListener(this, 2)));

        viewBinding.tvOpenEula.setOnClickListener(new DebouncedClickListener(new OotPurchaseClickListener(this, 3)));

        viewBinding.tvOpenPrivacy.setOnClickListener(new DebouncedClickListener(new OotPurchaseClickListener(this, 4)));

        Intent intent = getIntent();
        if (intent != null) {
            fromPage = intent.getStringExtra("from");
            reportWtpApp = intent.getStringExtra("from_report_wtp_app");
            if (null == reportWtpApp) {
                reportWtpApp = "none";
            }
            // Keeps the raw extra, before any default or prefix, for the feature-key check below.
            String pageName = fromPage;
            boolean isFromCloudMsg = intent.
                    getBooleanExtra("is_from_cloud_msg", false);

            boolean isFromClassic = intent.
                    getBooleanExtra("is_from_classic", false);

            if (fromPage == null) {
                fromPage = "none";
            }
            if (isFromClassic) {
                fromPage = "classic_" + fromPage;
            }
            // The cloud prefix is added last. For example, from "settings" with both flags set
            // gives "cloud_classic_settings".
            if (isFromCloudMsg) {
                fromPage = "cloud_" + fromPage;
            }

            Utils.logNotice(logTag, "from page: " + fromPage);

            MMKV mmkv = AppPrefs.mmkv;
            // Read before the write below, so this field keeps the origin from a previous visit.
            lastEffectivePurchaseFrom = mmkv.getString("last_effective_purchase_from", "none");

            // The check uses the raw page name, but the stored value is the prefixed fromPage.
            if (FeatureKeys.featureKeys.contains(pageName)) {
                mmkv.putString("last_effective_purchase_from", fromPage);
            }
        }

        FireBaseTracker.getInstance(this).trackOOTPurchaseShow(fromPage, reportWtpApp);

        // onDestroy dismisses this wait dialog.
        app.util.AppUtils.showWaitDialog(this);

        // Callbacks are registered under this activity's toString() key, and onDestroy removes
        // them with the same key.
        BillingManager.connectBillingClient(toString(), new ActivityActionFunction(this, 2),
                new PurchaseEventHandler(this, 0));

        IntroPriceChecker.scheduleIfEligible(this);
    }

    @Override
    public final void onDestroy() {
        // The job is cancelled first, so no event handler runs during teardown.
        CoroutineScopes.cancel(job);
        super.onDestroy();
        AppUtils.unregisterReceiver(this, dialogController.credentialReceiver);

        BillingManager.removeCallbacks(toString());
        BillingManager.endConnection();
        app.util.AppUtils.dismissProgressDialog();
    }

    /**
     * Shows the price of the chosen plan and lowers lowestMonthlyPrice when this plan is cheaper.
     */
    public final void updatePriceDisplay(boolean yearly) {
        String price = "";
        if (yearly) {
            viewBinding.tvYearSkuName.setText(yearSkuDetails != null ? yearSkuDetails.getPrice() : "");
            if (yearSkuDetails != null) {
                // Gives the yearly price per month. For example, 12,000,000,000 micros is 12,000 a
                // year, 12,000 / 12 is 1000, and the yen suffix is added.
                price = AppUtils.formatPrice(yearSkuDetails.getPriceAmountMicros() / 1e6 / 12) + getString(R.string.jp_yen);
            }
            String priceDesc = "";
            if (!TextUtils.isEmpty(price)) {
                String avgPriceStr = AppUtils.formatPrice(yearSkuDetails.getPriceAmountMicros() / 1e6 / 12);
                // The result picks between the approximate ("about") wording and the plain monthly
                // price wording.
                boolean isApproximate = BroadcastHelper.
                        isApproximatePrice(1, yearSkuDetails.getPriceAmountMicros(), avgPriceStr);
                if (isApproximate) {
                    priceDesc = String.format(getString(R.string.about_monthly_price_desc), price);
                } else {
                    priceDesc = String.format(getString(R.string.jp_monthly_price_desc), price);
                }
            }

            viewBinding.tvMonthPrice.setText(priceDesc);

            // Integer division by 12,000,000 turns yearly micros into whole monthly units. For
            // example, 12,000,000,000 becomes 1000, with any remainder dropped.
            if (yearSkuDetails != null && (lowestMonthlyPrice == 0
                    || lowestMonthlyPrice > (yearSkuDetails.getPriceAmountMicros() / 12000000))) {
                lowestMonthlyPrice = yearSkuDetails.getPriceAmountMicros() / 12000000;
            }
        } else {
            viewBinding.tvSkuName.setText(monthSkuDetails != null ? monthSkuDetails.getPrice() : "");
            // The monthly branch compares and stores the raw micros value.
            if (monthSkuDetails != null && (lowestMonthlyPrice == 0
                    || lowestMonthlyPrice > monthSkuDetails.getPriceAmountMicros())) {
                lowestMonthlyPrice = monthSkuDetails.getPriceAmountMicros();
            }
        }
    }

    /**
     * Logs and tracks the trial before handing the trimmed ids to BillingManager. The
     * WeakReference lets the activity be collected while the purchase is pending.
     */
    public final void startOptOutTrial(String skuID, String resposeType, boolean autoDialog) {
        Utils.logSevere(logTag, "GC productID = " + skuID + "  productType= " + resposeType);
        FireBaseTracker.getInstance(this).trackOptOutTrial(skuID, autoDialog);
        BillingManager.startPurchase(new WeakReference<>(this),
                skuID.trim(), resposeType.trim());
    }

    public final void loadTrialSkuDetails() {

        ArrayList<String> list = new ArrayList<>();

        String trialSkuItem = ABTest.getTrialSkuItem();
        // The "localdefault_" prefix is removed before the ids are checked.
        trialSkuItem = trialSkuItem.replace("localdefault_", "");

        String trialSkuItemMonthly = ABTest.getTrialSkuItemMonthly();
        trialSkuItemMonthly = trialSkuItemMonthly.replace("localdefault_", "");

        // Ids that are empty or "none" are skipped, so the list holds zero, one or two ids, with
        // the yearly id first.
        if (!TextUtils.isEmpty(trialSkuItem) && !"none".equalsIgnoreCase(trialSkuItem)) {
            list.add(trialSkuItem);
        }
        if (!TextUtils.isEmpty(trialSkuItemMonthly) && !"none".equalsIgnoreCase(trialSkuItemMonthly)) {
            list.add(trialSkuItemMonthly);
        }

        // The results go to QueryResultListener kind 1 under this activity's key.
        BillingManager.querySkuDetails(toString(), list, new QueryResultListener(this, 1));
    }

    public final void returnToMainEntry() {
        // The activity finishes first, then the main entry is brought to the front, reusing an
        // existing instance if there is one, with from_page set to 104.
        finish();
        Intent intent = new Intent(this, TmmsSuiteComMainEntry.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("from_page", 104);
        startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Tracking runs on every resume, including the first one right after onCreate.
        FireBaseTracker.getInstance(this).trackOOTPageOpen();
    }

}
