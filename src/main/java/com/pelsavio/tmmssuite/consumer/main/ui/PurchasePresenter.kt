/*
 * Drives the purchase page: it picks a display mode from A/B flags, reads where the user came
 * from, and asks Play billing for SKU details in the way that mode needs. Construction subscribes
 * to five event types, and it may send a signed-in user whose in-app value is "0" to the renewal
 * page instead. After construction, the companion's applyDisplayMode is called: it sets
 * displayMode, then calls handleIntent, then starts the OOT query, the intro eligibility check or
 * fetchClassicalData. Results come back through ResultDispatcher and PurchasePresenterCallback,
 * and each query is keyed by the presenter's toString().
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.AppContextHolder
import app.Utils
import app.auth.PurchaseEvent
import app.chatbot.FeatureKeys
import billing2.AccountEvent
import billing2.BillingCache
import billing2.BillingManager
import billing2.PageDismissEvent
import billing2.PurchaseFailEvent
import billing2.ResultDispatcher
import billing2.TextHolder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.license.ui.RenewTiSubscription
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.ProductInfoItem
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import events.CoroutineScopes
import events.EventBus
import formatting.PriceFormatter
import helper.BroadcastHelper
import kotlinx.coroutines.CompletableJob
import prefs.AppPrefs
import java.util.Locale

class PurchasePresenter(
    val context: Context,
    val forceOotMode: Boolean,
    val view: PurchaseView
) {
    /**
     * Every event subscription made in init is tied to this job.
     */
    private val job: CompletableJob = CoroutineScopes.newJob()
    /**
     * These page markers start as "none" and are overwritten by handleIntent; fromPage becomes
     * null when the intent has no "from" extra.
     */
    var fromPage: String? = "none"
    var lastFromPage: String? = "none"
    var reportWtpApp: String? = "none"

    // 2 = classical, 3 = OOT, 4 = intro price; 1 until a mode has been chosen
    var displayMode = 1

    /**
     * Passed as the callback to BillingCache.getProductInfo. It reads displayMode when it runs,
     * not when it is built, and it ignores its string argument.
     */
    val cacheLookup: (Array<ProductInfoItem>, String) -> Unit by lazy {
        { items: Array<ProductInfoItem>, _: String -> handleSkuList(items, displayMode) }
    }

    /**
     * Kotlin runs this block before the property initializers declared below it, so skuList,
     * active, signInHelper and isSigningIn are not yet set while the subscriptions are made and
     * the redirect runs.
     */
    init {
        // Callback kinds 0 to 4 each pair with one event class below; kind 5 is used for the intro
        // eligibility check in applyDisplayMode.
        val handler = PurchasePresenterCallback(this, 0)
        EventBus.subscribe(CoroutineScopes.getEventBus(), job, PageDismissEvent::class.java, handler)
        EventBus.subscribe(CoroutineScopes.getEventBus(), job, AccountEvent::class.java, PurchasePresenterCallback(this, 1))
        EventBus.subscribe(CoroutineScopes.getEventBus(), job, PurchaseFailEvent::class.java, PurchasePresenterCallback(this, 2))
        EventBus.subscribe(CoroutineScopes.getEventBus(), job, TextHolder::class.java, PurchasePresenterCallback(this, 3))
        EventBus.subscribe(CoroutineScopes.getEventBus(), job, PurchaseEvent::class.java, PurchasePresenterCallback(this, 4))

        val instance = NetworkJobManager.getInstance(AppContextHolder.appContext)
        // The redirect happens only when the user is signed in, with a real or fake account, and
        // the in-app purchase value is exactly "0". The activity is finished only when context is
        // an Activity; any other context just starts the renewal page.
        if ((instance.isLogin || instance.isLoginWithFakeAccount) && "0" == instance.inAppPurchaseValue) {
            Utils.logNoticeTagged(
                "PurchaseActivityPresenter",
                "go Ti page, login:" + instance.isLogin + ", fLogin:" + instance.isLoginWithFakeAccount + ", iapVal:" + instance.inAppPurchaseValue
            )
            Utils.logSevereTagged(
                "PurchaseActivityPresenter",
                "Goto Renew Titanium Subscription page if sign in with Ti account"
            )
            context.startActivity(Intent(context, RenewTiSubscription::class.java))
            if (context is Activity) {
                context.finish()
            }
        }
    }

    /**
     * Entries may be null; filterSkuItem turns such a list into non-null rows.
     */
    val skuList: MutableList<PurchaseActivitySkuItem?> = ArrayList()

    var active = false

    /** Signs the user in from the page's "other options" sheet. */
    val signInHelper = CredentialLoginHelper(context)

    /** Set while that sign-in is open. */
    var isSigningIn = false

    /**
     * Turns product info items into SKU IDs and sends a single querySkuDetails call. The products
     * list handed to ResultDispatcher holds every input item, including items skipped for a blank
     * ID. The displayMode parameter shadows the field, so fetchClassicalData's explicit 2 wins
     * over the current mode.
     */
    fun handleSkuList(skuList: Array<ProductInfoItem>?, displayMode: Int) {
        Utils.logNoticeTagged(
            "PurchaseActivityPresenter",
            "sku checking from play store, size:" + (skuList?.size
                ?: 0) + " ,starting..."
        )
        // Null and empty input both end in error 7600501, and no query is sent.
        if (skuList == null || skuList.isEmpty()) {
            Utils.logNoticeTagged(
                "PurchaseActivityPresenter",
                "sku checking failed, sku-list to check is empty"
            )
            (view as PurchaseActivity).showPurchaseError(7600501)
            return
        }
        val skus: MutableList<String> =
            ArrayList()
        val products: MutableList<ProductInfoItem> = ArrayList()
        for (item in skuList) {
            // An item with a null or empty ProductID adds no SKU, but it is still added to
            // products below.
            if (item.ProductID == null || item.ProductID.length == 0) {
                continue
            }

            // In intro mode, subscription-like items (type not "0", ID without "vbgk") have their
            // monthly and yearly IDs swapped for the A/B intro SKUs. The item is rewritten in
            // place, so ResultDispatcher later sees the new ID and name. Example: "ar1month"
            // becomes ABTest.getPurchaseIntroMonthlySku(), while an ID that matches neither
            // pattern keeps its own value.
            if (displayMode == 4) {
                if ((item.IAPProductType != "0") && !item.ProductID.contains("vbgk")) {
                    var sku: String?
                    if (item.ProductID.contains("monthly") || item.ProductID.contains("ar1month")) {
                        sku = ABTest.getPurchaseIntroMonthlySku()

                        // The old display fields are cleared so that none of the previous
                        // product's price, detail, plan ID or premium flag stays on the rewritten
                        // item.
                        item.ProductName = ""
                        item.Price = ""
                        item.PriceDetail = ""
                        item.SubscriptionPlanID = ""
                        item.PremiumService = false

                        item.ProductID = sku
                        item.ProductName =
                            context.getString(R.string.buy_activate_activity_iap_title_monthly)
                    } else if (item.ProductID.contains("yearly") || item.ProductID.contains("ar1year")) {
                        sku = ABTest.getPurchaseIntroYearlySku()

                        item.ProductName = ""
                        item.Price = ""
                        item.PriceDetail = ""
                        item.SubscriptionPlanID = ""
                        item.PremiumService = false

                        item.ProductID = sku
                        item.ProductName =
                            context.getString(R.string.buy_activate_activity_iap_title_yearly)
                    } else {
                        sku = item.ProductID
                    }

                    // A null or empty intro SKU from ABTest is dropped, and the continue still
                    // skips the plain add below.
                    if (sku != null && sku.isNotEmpty()) {
                        skus.add(sku)
                    }
                    continue
                }
            }
            // Every other item, including type "0" and "vbgk" items in intro mode, is queried
            // under its own ID.
            skus.add(item.ProductID)
        }

        products.addAll(skuList)
        // If every item was skipped, the same 7600501 error is shown instead of sending an empty
        // query.
        if (!skus.isEmpty()) {
            BillingManager.querySkuDetails(
                toString(),
                skus.toList(),
                ResultDispatcher(4, this, products)
            )
        } else {
            (view as PurchaseActivity).showPurchaseError(7600501)
        }
    }

    /**
     * Uses cached product info when there is some and requests it otherwise; the page is tracked
     * as Classical on both paths.
     */
    fun fetchClassicalData() {
        Utils.logNoticeTagged("PurchaseActivityPresenter", "fetch data - Classical")
        val products: Array<ProductInfoItem>? = BillingCache.getProductInfo(cacheLookup)
        // Null and empty arrays both count as a cache miss.
        val isNullOrEmpty = if (products == null || products.isEmpty()) true else false
        if (!isNullOrEmpty) {
            Utils.logNoticeTagged("PurchaseActivityPresenter", "fetch data - Classical - Cache hit")
            (view as PurchaseActivity).showLoading(true)
            // The 2 is passed directly rather than the field, so the cached data is handled as
            // classical whatever displayMode holds.
            handleSkuList(products, 2)
        } else {
            Utils.logNoticeTagged(
                "PurchaseActivityPresenter",
                "fetch data - Classical - Cache null, request!"
            )
            (view as PurchaseActivity).showLoading(false)
            // On a miss nothing is queried here; the request is left to BillingCache, which was
            // given cacheLookup above.
            BillingCache.requestProductInfo()
        }
        FireBaseTracker.getInstance(AppContextHolder.appContext).trackNewPurchasePageDisplayMode("Classical")
    }

    /**
     * Reads the source page from the intent, adds prefixes to it, updates the stored last source,
     * and tracks the page show for modes 2 and 3 only. applyDisplayMode sets displayMode before
     * calling this, so these checks see the chosen mode.
     */
    fun handleIntent(intent: Intent?) {
        Utils.logNoticeTagged("PurchaseActivityPresenter", "start handle intent")
        if (intent != null) {
            fromPage = intent.getStringExtra("from")
            // reportWtpApp falls back to "none", but fromPage stays null when "from" is missing.
            reportWtpApp = intent.getStringExtra("from_report_wtp_app") ?: "none"
            // The raw extra is kept for the feature-key check below, before any prefix is added.
            val curPageRec = fromPage ?: "none"
            val isFromCloudMessage = intent.getBooleanExtra("is_from_cloud_msg", false)
            val isFromClassic = intent.getBooleanExtra("is_from_classic", false)
            // Classic is prefixed first and cloud second, so "scan" with both flags set gives
            // "cloud_classic_scan", and a missing extra gives "classic_null".
            if (isFromClassic) {
                fromPage = "classic_$fromPage"
            }
            if (isFromCloudMessage) {
                fromPage = "cloud_$fromPage"
            }
            var pref = AppPrefs.mmkv
            // This is read before the write below, so lastFromPage holds the value stored on an
            // earlier visit.
            lastFromPage = pref.getString("last_effective_purchase_from", "none")
            // Only a raw source listed in FeatureKeys updates the record, and the value stored is
            // the prefixed fromPage.
            if (FeatureKeys.featureKeys.contains(curPageRec)) {
                // Refresh page record
                pref.putString("last_effective_purchase_from", fromPage)
            }
        }
        Utils.logNoticeTagged(
            "PurchaseActivityPresenter",
            "from page:$fromPage, lastFrom:$lastFromPage, reportWtp:$reportWtpApp"
        )
        // Intro mode (4) and the initial value 1 fire no show event here.
        if (displayMode == 2) {
            FireBaseTracker.getInstance(AppContextHolder.appContext)
                .trackClassicalPurchaseShow(fromPage, reportWtpApp)
        }
        // In OOT mode, a forced OOT page reports "oot" in place of the source page.
        if (displayMode == 3) {
            FireBaseTracker.getInstance(AppContextHolder.appContext)
                .trackOOTPurchaseShow(if (forceOotMode) "oot" else fromPage, reportWtpApp)
        }
        Utils.logNoticeTagged("PurchaseActivityPresenter", "intent handle done, OK to continue.")
    }

    /**
     * The instance forms delegate to the companion versions and pass this presenter.
     */
    fun buildPriceText(skuDetails: SkuDetails): String = buildPriceText(this, skuDetails)

    fun getIntroPriceText(details: SkuDetails): String = getIntroPriceText(this, details)

    /** The rows to show: the month and year items that Play priced, in that order. */
    fun filterSkuItem(items: List<PurchaseActivitySkuItem?>): List<PurchaseActivitySkuItem> = items.filterNotNull()

    companion object {
        // These are plain substring matches: any ID containing "1yr", "1_year" or "1year" counts,
        // and null never matches.
        fun isOneYearSku(sku: String?): Boolean {
            return sku != null && (sku.contains("1yr") ||
                    sku.contains("1_year") ||
                    sku.contains("1year"))
        }

        fun isTwoYearSku(sku: String?): Boolean {
            return sku != null && (sku.contains("2yr") ||
                    sku.contains("2_year") ||
                    sku.contains("2year"))
        }

        fun isRenewSku(sku: String?): Boolean {
            return sku != null && sku.contains("renew")
        }

        // Builds the per-month price line for SKUs that span years. The month count comes from the
        // first match, in this order: one-year markers, two-year, three-year, then any "year";
        // anything else gives -1 and an empty result. The amount is the intro price when Play
        // gives one and the full price otherwise, divided by 1e6 and by the month count. Example:
        // 24,000,000 micros on a "2yr" SKU gives 1.0 per month before PriceFormatter.
        fun buildPriceText(presenter: PurchasePresenter, skuDetails: SkuDetails): String {
            val numMonth = if (isOneYearSku(skuDetails.sku)) {
                12
            } else if (isTwoYearSku(skuDetails.sku)) {
                24
            } else if (skuDetails.sku.let { it != null && (it.contains("3yr") || it.contains("3_year") || it.contains("3year")) }) {
                36
            } else if (skuDetails.sku.contains("year")) {
                12
            } else {
                -1
            }

            var priceDescText = ""
            if (numMonth != -1) {
                val monthlyPrice = PriceFormatter.format(
                    (if (skuDetails.introductoryPrice.isEmpty()) skuDetails.priceAmountMicros else skuDetails.introductoryPriceAmountMicros) / 1e6f / numMonth
                )
                // The currency prefix comes from the full price string and currency code, and it
                // is joined to the formatted monthly figure.
                val priceStr = BroadcastHelper.currencyPrefix(skuDetails.price, skuDetails.priceCurrencyCode) +
                        monthlyPrice

                // checkMonthlyPrice gets the year count (numMonth / 12, so 2 for 24 months) and
                // picks between the two string resources; a null app context gives an empty
                // template.
                priceDescText = if (BroadcastHelper.checkMonthlyPrice(numMonth / 12, skuDetails.priceAmountMicros, monthlyPrice)) {
                    (AppContextHolder.appContext?.getString(R.string.about_monthly_price_desc) ?: "").format(priceStr)
                } else {
                    (AppContextHolder.appContext?.getString(R.string.jp_monthly_price_desc) ?: "").format(priceStr)
                }

                // Strips one leading "(" and one trailing ")", then uppercases the first
                // character, so "(about 1.00)" becomes "About 1.00". Any exception leaves the text
                // as built up to that point.
                try {
                    if (priceDescText.startsWith("(")) {
                        priceDescText = priceDescText.substring(1)
                    }
                    if (priceDescText.endsWith(")")) {
                        priceDescText = priceDescText.substring(0, priceDescText.length - 1)
                    }
                    if (priceDescText.isNotEmpty()) {
                        priceDescText = priceDescText.substring(0, 1).
                            uppercase(Locale.ROOT) +priceDescText.substring(1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return priceDescText
        }

        // Picks displayMode from the A/B mode plus eligibility flags, then handles the intent and
        // starts loading. A/B 1 with OOT trial or forceOotMode gives 3, A/B 2 with intro support
        // or forceOotMode gives 4, and anything else gives 2. Example: A/B 2 with intro
        // unsupported but forceOotMode true gives 4, so the force flag also unlocks intro mode.
        fun applyDisplayMode(presenter: PurchasePresenter, intent: Intent?) {
            val purchaseSkuDisplayMode: Int = ABTest.getPurchaseSkusDisplayMode()
            Utils.logNoticeTagged(
                "PurchaseActivityPresenter",
                "purchase display mode: " + purchaseSkuDisplayMode + ", isOOTMode:" + ABTest.isOptTrialMode(
                    AppContextHolder.appContext
                )
            )
            val forceOOTMode = presenter.forceOotMode
            presenter.displayMode =
                if (purchaseSkuDisplayMode == 1 && (ABTest.isOptTrialMode(
                        AppContextHolder.appContext
                    ) || forceOOTMode)
                ) 3
                else if (purchaseSkuDisplayMode == 2 && (ABTest.isIntroPriceSupported(
                        AppContextHolder.appContext
                    ) || forceOOTMode)
                ) 4

                // Otherwise, just go to fetching classical type data.
                else 2
            Utils.logNoticeTagged(
                "PurchaseActivityPresenter",
                "final display mode: " + com.google.android.gms.internal.measurement.a_2.F(presenter.displayMode)
            )
            // This runs only after displayMode is set, because its tracking branches read that
            // value.
            presenter.handleIntent(intent)
            when (presenter.displayMode) {
                3 -> {
                    (presenter.view as PurchaseActivity).showLoading(true)
                    Utils.logNoticeTagged("PurchaseActivityPresenter", "fetch data - OOT")
                    val context = AppContextHolder.appContext
                    val currentSkuList: MutableList<String> = ArrayList()
                    // Both trial SKUs lose a "localdefault_" prefix and are dropped when empty or
                    // equal to "none" in any case. The query is still sent if both are dropped,
                    // with an empty list.
                    var sku = ABTest.getTrialSkuItem()
                    sku = sku.replace("localdefault_", "")
                    var skuMonthly = ABTest.getTrialSkuItemMonthly()
                    skuMonthly = skuMonthly.replace("localdefault_", "")
                    if (sku.isNotEmpty() && !"none".equals(sku, ignoreCase = true)) {
                        currentSkuList.add(sku)
                    }
                    if (skuMonthly.isNotEmpty() && !"none".equals(
                            skuMonthly,
                            ignoreCase = true
                        )
                    ) {
                        currentSkuList.add(skuMonthly)
                    }
                    BillingManager.querySkuDetails(
                        presenter.toString(),
                        currentSkuList,
                        ResultDispatcher(3, presenter, context)
                    )
                    FireBaseTracker.getInstance(context).trackNewPurchasePageDisplayMode("OOT")
                }

                4 -> {
                    // Intro mode sends no SKU query here; the eligibility result goes to callback
                    // kind 5.
                    BillingManager.checkIntroPriceEligibility(
                        presenter.toString(), PurchasePresenterCallback(
                            presenter, 5
                        )
                    )
                }

                2 -> {
                    presenter.fetchClassicalData()
                }
            }
        }

        // Returns the intro price marked by subscription period: "*" for one year, "**" for one
        // month, and no mark for other periods. Without an intro price, it returns the original
        // price.
        fun getIntroPriceText(presenter: PurchasePresenter, details: SkuDetails): String {
            return when {
                details.introductoryPrice.isEmpty() -> {
                    details.originalPrice
                }
                details.subscriptionPeriod == "P1Y" -> {
                    details.introductoryPrice + "*"
                }
                details.subscriptionPeriod == "P1M" -> {
                    details.introductoryPrice + "**"
                }
                else -> {
                    details.introductoryPrice
                }
            }
        }

        fun getSubtitle(presenter: PurchasePresenter, skuDetails: SkuDetails): String {
            // Throws if the app context holder is null. Only subscription SKUs get a subtitle;
            // every other type gets an empty string.
            val ctx = AppContextHolder.appContext!!
            var subtitle = StringBuilder()
            if (skuDetails.type == BillingClient.SkuType.SUBS) {
                subtitle = subtitle.append(
                    ctx.getString(
                        R.string.buy_activate_activity_iap_subtitle_subscription
                    )
                )
            }
            return subtitle.toString()
        }
    }
}
