/*
 * Shows up to two premium-support plans from intent extras and starts the purchase of the one
 * tapped. onCreate reads each plan's product id and Play type into fields and fills its name,
 * price and detail through fill. The second plan is shown only when its product id is present. The
 * static purchase method hands a product id and Play type to BillingManager, while
 * loginAndPurchase sends the user to sign in instead.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import java.lang.ref.WeakReference;

import billing2.BillingManager;
import navigation.ActivityNavigator;

/**
 * The premium-support plans picked on the purchase page (ExtendProtection passes up to two, as
 * FIRST_PREMIUM_* and SECOND_PREMIUM_* extras: product id, name, price, detail, Play type). Each
 * plan has a buy button (GpPurchaseClickListener / PurchaseIntroClickListener): a signed-in user
 * goes to Google Play, anyone else is sent to sign in first.
 */
public class PurchasePremSupportIntro extends TrackedActivity {
    /** The sign-in's "from" page for a purchase (Login's FULL_IAP_FROM). */
    static final int FROM_PAGE_PURCHASE = 113;

    public NetworkJobManager networkJobManager;
    public Button purchaseButton;
    public Button gpPurchaseButton;
    /** First plan: product id and Play type ("subs" or "inapp"). */
    public String productId;
    public String planId;
    /** Second plan, the same. */
    public String gpProductId;
    public String gpPlanId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_prem_support);
        networkJobManager = NetworkJobManager.getInstance(this);
        Intent intent = getIntent();
        // Any of these extras may be absent, which leaves its field null.
        productId = intent.getStringExtra("FIRST_PREMIUM_PRODUCT_ID");
        planId = intent.getStringExtra("FIRST_PREMIUM_TYPE");
        gpProductId = intent.getStringExtra("SECOND_PREMIUM_PRODUCT_ID");
        gpPlanId = intent.getStringExtra("SECOND_PREMIUM_TYPE");

        purchaseButton = findViewById(R.id.prem_support_first_buy);
        gpPurchaseButton = findViewById(R.id.prem_support_second_buy);
        // The first plan is always filled; a missing extra gives empty text, since TextView shows
        // null as empty.
        fill(intent, "FIRST", R.id.prem_support_first_name, R.id.prem_support_first_price, R.id.prem_support_first_detail);
        purchaseButton.setText(R.string.buy_now);
        purchaseButton.setOnClickListener(new PurchaseIntroClickListener(this));
        // The second plan stays as the layout defines it unless its product id is non-empty, and
        // only then does its buy button get a listener.
        if (!TextUtils.isEmpty(gpProductId)) {
            findViewById(R.id.prem_support_second).setVisibility(View.VISIBLE);
            fill(intent, "SECOND", R.id.prem_support_second_name, R.id.prem_support_second_price, R.id.prem_support_second_detail);
            gpPurchaseButton.setText(R.string.buy_now);
            gpPurchaseButton.setOnClickListener(new GpPurchaseClickListener(this));
        }
    }

    /**
     * Keys are built from the prefix: "SECOND" reads SECOND_PREMIUM_NAME, SECOND_PREMIUM_PRICE and
     * SECOND_PREMIUM_DETAIL. The price is read as a CharSequence so any styling in it is kept.
     */
    private void fill(Intent intent, String prefix, int nameId, int priceId, int detailId) {
        ((TextView) findViewById(nameId)).setText(intent.getStringExtra(prefix + "_PREMIUM_NAME"));
        ((TextView) findViewById(priceId)).setText(intent.getCharSequenceExtra(prefix + "_PREMIUM_PRICE"));
        ((TextView) findViewById(detailId)).setText(intent.getStringExtra(prefix + "_PREMIUM_DETAIL"));
    }

    /** Opens Google Play's purchase of the plan (nothing without a product id). */
    public static void purchase(PurchasePremSupportIntro page, String productId, String playType) {
        // A null or empty product id ends here without opening Play.
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        // A missing Play type becomes "subs": a call with a product id and null type passes
        // toPlayTypeCode("subs").
        String type = TextUtils.isEmpty(playType) ? "subs" : playType;
        // The page is passed in a WeakReference, so holding it does not by itself keep the
        // activity from being collected.
        BillingManager.startPurchase(new WeakReference<>(page), productId,
                app.chatbot.AppUtils.toPlayTypeCode(type));
    }

    /** Not signed in: the sign-in page opens; the plan can be bought once signed in. */
    public static void loginAndPurchase(PurchasePremSupportIntro page, String productId, String playType) {
        // Only FROM_PAGE_PURCHASE and the page are passed to the sign-in call.
        ActivityNavigator.startLogin(FROM_PAGE_PURCHASE, page);
    }
}
