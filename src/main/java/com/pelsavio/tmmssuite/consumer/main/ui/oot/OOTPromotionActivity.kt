/*
 * Builds the promotion page in code, then loads the plan prices. If the remote config is ready it
 * queries Play for the trial SKUs at once; otherwise it fetches the config first and a result
 * handler continues from there. The try button opens the plan menu from the loaded menu items, or,
 * when none are loaded yet, starts the query and records that the menu was asked for. Purchases go
 * through BillingManager, and account events from the event bus go to a result handler until
 * onDestroy cancels the subscription, the billing callbacks and any open popup.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.oot

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import app.oot.promotion.AppLockCallback
import app.oot.promotion.OotMenuItem
import app.oot.promotion.OotPromotionClickListener
import app.oot.promotion.OotPromotionResultHandler
import app.remoteconfig.RemoteConfigManager
import billing2.AccountEvent
import billing2.BillingManager
import billing2.QueryResultListener
import com.android.billingclient.api.SkuDetails
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.CredentialLoginHelper
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import events.CoroutineScopes
import java.lang.ref.WeakReference

/**
 * The out-of-trial promotion (shown when the device has no licence yet): the trial offer with its
 * plans and prices from Play, a plan menu ("try"), sign-in and activation-code links, and "not
 * now" (starts the free device sign-in). Buying leads to the dashboard (or the intro).
 */
class OOTPromotionActivity : TrackedActivity() {

    /** The promotion page's views. */
    class Binding(
        val root: View,
        val progressBar: ProgressBar,
        val messageText: TextView,
        val tryDescText: TextView,
        val priceText: TextView,
        val btnOotTrial: Button
    )

    /**
     * Set in onCreate before any query starts, because queryTrialSkusFor reaches its progress bar
     * through this binding.
     */
    lateinit var binding: Binding
    lateinit var mJobManager: NetworkJobManager
    /**
     * showTrialMenu matches menu items against these by SKU id. While one of them is null, that
     * plan's button stays hidden.
     */
    @JvmField var yearlySku: SkuDetails? = null
    @JvmField var monthlySku: SkuDetails? = null
    /**
     * While this list is empty, the try button queries Play instead of opening the menu.
     */
    @JvmField val trialMenuItems = ArrayList<OotMenuItem>()
    @JvmField var lowerPrice: String = ""
    /** The user asked for the plan menu before the prices were there. */
    @JvmField var trialRequested = false
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /** Starts the sign-in (credential) flow from the "sign in" link. */
    @JvmField var welcomeAdapter: CredentialLoginHelper? = null
    @JvmField var menuPopup: PopupWindow? = null
    /** Back from activation-code entry (the pending finish is skipped). */
    @JvmField var resumed = false
    /** The report page that opened this (tracked with a purchase), or null. */
    @JvmField var fromReportWtpApp: String? = null
    /**
     * Holds the event-bus subscription made in onCreate. Cancelling it in onDestroy stops account
     * events from reaching a destroyed page.
     */
    private val job = CoroutineScopes.newJob()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mJobManager = NetworkJobManager.getInstance(this)
        welcomeAdapter = CredentialLoginHelper(this)
        fromReportWtpApp = intent.getStringExtra("from_report_wtp_app")
        binding = buildViews()
        setContentView(binding.root)

        CoroutineScopes.getEventBus().subscribe(job, AccountEvent::class.java) {
            OotPromotionResultHandler(this, 1).invoke(it)
        }
        // Prices come from Play once the remote config (which names the SKUs) is there.
        if (RemoteConfigManager.initialized) {
            startPromotion(this)
        } else {
            @Suppress("UNCHECKED_CAST")
            RemoteConfigManager.fetchWithInterval(-1L, OotPromotionResultHandler(this, 6) as Function1<Any?, Any?>)
        }
    }

    /**
     * Creates the page top to bottom in one scrolling column and returns the views that later code
     * updates. The padding is 24 dp, and each link has half of that above it.
     */
    private fun buildViews(): Binding {
        val density = resources.displayMetrics.density
        val padding = (24 * density).toInt()
        val scroll = ScrollView(this)
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        column.setPadding(padding, padding, padding, padding)
        scroll.addView(column)

        val title = TextView(this)
        title.textSize = 22f
        title.setText(R.string.oot_promotion_title)
        column.addView(title)
        val tryDesc = TextView(this)
        tryDesc.setText(R.string.oot_promotion_desc)
        column.addView(tryDesc)
        val progress = ProgressBar(this)
        // The spinner is visible from creation, because its visibility is never changed here.
        column.addView(progress, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
        val message = TextView(this)
        // The error message is dark red and stays hidden until something sets it visible.
        message.setTextColor(Color.rgb(198, 40, 40))
        message.visibility = View.GONE
        column.addView(message)
        val price = TextView(this)
        price.visibility = View.GONE
        column.addView(price)
        val trial = Button(this)
        trial.setText(R.string.oot_promotion_try)
        trial.setOnClickListener {
            // The flag is recorded first so that later code can tell the user asked for the menu
            // before prices arrived. showTrialMenu clears it again.
            trialRequested = true
            if (trialMenuItems.isNotEmpty()) {
                showTrialMenu(trial, trialMenuItems)
            } else {
                queryTrialSkusFor(this)
            }
        }
        column.addView(trial)
        val notNow = Button(this)
        notNow.setText(R.string.oot_promotion_not_now)
        // "Not now" behaves like leaving an error dialog with Back: the free sign-in starts and
        // the page closes.
        notNow.setOnClickListener { onDialogBack() }
        column.addView(notNow)
        val signIn = TextView(this)
        signIn.setText(R.string.oot_promotion_sign_in)
        signIn.setPadding(0, padding / 2, 0, 0)
        // The click-listener kinds follow the labels next to them: 2 for sign-in, 3 for the
        // activation code, 0 for terms and 1 for privacy.
        signIn.setOnClickListener(OotPromotionClickListener(this, 2))
        column.addView(signIn)
        val activationCode = TextView(this)
        activationCode.setText(R.string.oot_promotion_activation_code)
        activationCode.setPadding(0, padding / 2, 0, 0)
        activationCode.setOnClickListener(OotPromotionClickListener(this, 3))
        column.addView(activationCode)
        val terms = TextView(this)
        terms.setText(R.string.oot_promotion_terms)
        terms.setPadding(0, padding / 2, 0, 0)
        terms.setOnClickListener(OotPromotionClickListener(this, 0))
        column.addView(terms)
        val privacy = TextView(this)
        privacy.setText(R.string.oot_promotion_privacy)
        privacy.setOnClickListener(OotPromotionClickListener(this, 1))
        column.addView(privacy)
        return Binding(scroll, progress, message, tryDesc, price, trial)
    }

    /** The plan menu under [anchor]: one button per plan, buying through the menu callback. */
    fun showTrialMenu(anchor: View, items: List<OotMenuItem>) {
        // The flag is cleared as soon as the menu opens, so a pending request is honoured only
        // once.
        trialRequested = false
        // Any older menu is dismissed first, so repeated taps never stack popups.
        menuPopup?.dismiss()
        val menu = OotMenuView(this)
        menu.setBackgroundColor(Color.WHITE)
        menu.callback = AppLockCallback(this)
        // A plan's button shows only when some item's SKU id matches the loaded Play details. For
        // example, with yearly details loaded and no monthly details, only the yearly button
        // appears.
        val yearly = items.firstOrNull { yearlySku != null && it.sku == yearlySku?.sku }
        val monthly = items.firstOrNull { monthlySku != null && it.sku == monthlySku?.sku }
        menu.yearlyButton.visibility = if (yearly != null) View.VISIBLE else View.GONE
        menu.monthlyButton.visibility = if (monthly != null) View.VISIBLE else View.GONE
        yearly?.let {
            // A missing price becomes an empty string in the label. The yearly label adds the
            // item's description on a second line only when the description is not empty.
            menu.yearlyButton.text = getString(R.string.oot_promotion_yearly, it.price ?: "") +
                if (!it.desc.isNullOrEmpty()) "\n" + it.desc else ""
        }
        monthly?.let { menu.monthlyButton.text = getString(R.string.oot_promotion_monthly, it.price ?: "") }
        // The last argument makes the popup focusable, so it takes key input such as Back.
        val popup = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        menuPopup = popup
        // Showing a popup can throw if the anchor's window is gone. The failure is only printed,
        // and the menu does not appear.
        try {
            popup.showAsDropDown(anchor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Buys [skuId] (a Play subscription or in-app product, [typeCode] "1" or "0"). */
    fun startPurchase(skuId: String, typeCode: String, yearly: Boolean) {
        // The menu closes before the purchase flow starts. The activity is passed through a
        // WeakReference, so that reference alone does not keep the page alive.
        menuPopup?.dismiss()
        BillingManager.startPurchase(WeakReference(this), skuId, typeCode)
    }

    /** The plan's price per month (yearly) or its monthly price, with the currency. */
    fun formatMonthlyOrYearlyPrice(sku: SkuDetails, yearly: Boolean): String {
        // A monthly plan returns Play's own price text unchanged.
        if (!yearly) return sku.price
        // A yearly price in micros is divided by 1e6 and then by 12. For example, 4,800,000,000
        // micros becomes 4800 and then 400.0, and the result is the currency code, a space and
        // formatDecimal's text for 400.0.
        val perMonth = app.config.AppUtils.formatDecimal(sku.priceAmountMicros / 1e6 / 12)
        return sku.priceCurrencyCode + " " + perMonth
    }

    /** Continues without buying: the free device sign-in starts (the page closes after it). */
    fun startFakeSignIn() {
        mJobManager.startFakeSignIn(false)
    }

    fun returnToMainEntry() {
        // Finishing after the start removes the promotion from the back stack, so Back from the
        // dashboard does not return to it.
        startActivity(Intent(this, TmmsSuiteComMainEntry::class.java))
        finish()
    }

    /** An error dialog was left with Back: go on without buying. */
    fun onDialogBack() {
        // The sign-in is started while the page still exists, and only then does the page close.
        startFakeSignIn()
        finish()
    }

    override fun onDestroy() {
        // Releases everything tied to this page: the popup, the bus subscription, the sign-in
        // progress dialog, and the billing callbacks registered under the same tag that the SKU
        // query uses.
        menuPopup?.dismiss()
        CoroutineScopes.cancel(job)
        welcomeAdapter?.dismissProgressDialog()
        BillingManager.removeCallbacks("OOTPromotionActivity")
        super.onDestroy()
    }

    companion object {
        /** The Play price text of a plan, "" when it is not loaded. */
        @JvmStatic
        fun getSkuPrice(sku: SkuDetails?): String = sku?.price ?: ""

        @JvmStatic
        fun startPromotion(activity: OOTPromotionActivity) = queryTrialSkusFor(activity)

        /** Asks Play for the trial plans the remote config names (yearly and monthly). */
        @JvmStatic
        fun queryTrialSkusFor(activity: OOTPromotionActivity) {
            // SKU names that are empty in the A/B config are dropped. With only a yearly SKU
            // configured, the query asks for one product; with none configured, it sends an empty
            // list.
            val skus = listOf(ABTest.getTrialSkuItem(), ABTest.getTrialSkuItemMonthly()).filter { it.isNotEmpty() }
            activity.binding.progressBar.visibility = View.VISIBLE
            // This tag must match the one that onDestroy removes. The results go to a
            // QueryResultListener of kind 2.
            BillingManager.querySkuDetails("OOTPromotionActivity", skus, QueryResultListener(activity, 2))
        }
    }
}
