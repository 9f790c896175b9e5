/*
 * Runs the purchase and renewal screen: onCreate builds the view binding, a looping promotion
 * carousel and six product rows, then routes to one of three paths. Users signed in whose in-app
 * purchase value is "0" go to RenewTiSubscription. Offline users get the no-internet dialog.
 * Everyone else either gets a single buy/renew row or a billing connection whose product data
 * reaches handleProductInfo and formatPrice. Event-bus subscriptions share one job, and billing
 * callbacks are keyed by this activity's toString(). onDestroy cancels the job, removes those
 * callbacks and the pending request callback, ends the billing connection and unregisters the
 * receiver.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.android.billingclient.api.SkuDetails
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.license.ui.RenewTiSubscription
import com.pelsavio.tmmssuite.ikb.SupportDetailLink
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.ProductInfoItem
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.PurchaseTrackState
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import app.Utils
import app.auth.PurchaseEvent
import billing2.AccountEvent
import billing2.BillingCache
import billing2.BillingManager
import billing2.IntroPriceChecker
import billing2.PageDismissEvent
import billing2.PurchaseFailEvent
import billing2.ResultDispatcher
import billing2.TextHolder
import binding.SkuItemBinding
import broadcast.BroadcastHelper
import app.ui.click2.DebouncedClickListener
import app.config.AppUtils
import databinding.ByActivatePageNewBinding
import dialog.AlertDialogBuilder
import events.CoroutineScopes
import holder.PremiumProduct
import app.license.LicenseUtils
import app.callblock.ui.DialogCancelListener
import prefs.AppPrefs
import app.chatbot.FeatureKeys
import app.security.SecurityUtils
import preferences.AppPreferences
import summary.SummaryStore
import dialog.config.MitaRixStore
import app.url2.UrlBuilder

import kotlinx.coroutines.CompletableJob

open class ExtendProtection : TrackedActivity() {
    @JvmField
    var networkJobManager: NetworkJobManager? = null
    @JvmField
    var premiumLayout: LinearLayout? = null
    @JvmField
    var buyItemsLayout: LinearLayout? = null
    lateinit var binding: ByActivatePageNewBinding
    @JvmField
    var progressDialog: ProgressDialog? = null
    /**
     * Starts as "none", is replaced by the "from" extra in onCreate, then may be prefixed with
     * "classic_" and/or "cloud_".
     */
    @JvmField
    var fromPage: String? = "none"
    /**
     * Holds the value stored by an earlier visit, because it is read before the stored key can be
     * overwritten.
     */
    @JvmField
    var lastEffectivePurchaseFrom: String? = "none"

    @JvmField
    var fromReportWtpApp: String = "none"
    @JvmField
    var isFromCloudMsg = false

    /**
     * Six product row holders, filled in onCreate after setContentView: slots 0–1 are the premium
     * rows and 2–5 the item rows. The click-wiring loop uses !! on every slot, so all six must be
     * filled first.
     */
    @JvmField
    val skuHolders = arrayOfNulls<PremiumProduct>(6)
    @JvmField
    var selectedIndex = -1
    @JvmField
    var isNavigatingToMain = false
    /**
     * Every event-bus subscription is made with this job, so cancelling it in onDestroy ends all
     * of them together.
     */
    @JvmField
    val job: CompletableJob = CoroutineScopes.newJob()
    /**
     * Removed from BillingCache's pending callbacks in onDestroy so a late billing result is not
     * delivered to this activity.
     */
    @JvmField
    val requestCallback = ExtendProtectionRequestCallback(this, 0)
    /**
     * Registered only on the online path of onCreate, which is why onDestroy wraps its
     * unregistration in try/catch.
     */
    @JvmField
    val broadcastReceiver = androidx.appcompat.app.AppBroadcastReceivers(this, 24)
    @JvmField
    var isProcessing = false
    @JvmField
    var startTime: Long = -1
    @JvmField
    var retryCount = 0

    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes onCreate throw at once if the manager instance is null.
        val n = NetworkJobManager.getInstance(this)!!
        this.networkJobManager = n
        val curinapp = "in app value:" + n.inAppPurchaseValue
        Utils.logSevereTagged(TAG, curinapp)
        // Inflated with no parent; its root FrameLayout becomes the content view below.
        val view = layoutInflater.inflate(R.layout.by_activate_page_new, null, false)

        // Fails like generated view binding code, naming the first child view that is missing
        fun requireView(id: Int): View = com.bumptech.glide.e_2.c(id, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup throws a NullPointerException naming the resource, so the first missing ID
        // in this order is the one reported.
        val scrollView = requireView(R.id.buy_activate_scrollview) as ScrollView
        val buyItems = requireView(R.id.buy_items) as LinearLayout
        val circleFeature = requireView(R.id.circle_feature) as ViewPagerIndicator
        val iapNotSupportDes = requireView(R.id.iap_not_support_des) as TextView
        val scrollShadow = requireView(R.id.iv_buy_activate_scroll_shadow) as ImageView
        val jpPremium = requireView(R.id.jp_premium) as LinearLayout
        val rlBuyRenew = requireView(R.id.rl_buy_renew) as RelativeLayout
        val rlEnterAc = requireView(R.id.rl_enter_ac) as RelativeLayout
        val item1 = SkuItemBinding.bind(requireView(R.id.rl_item_1))
        val item2 = SkuItemBinding.bind(requireView(R.id.rl_item_2))
        // The third item row is bound only so that its absence fails here; its binding is not
        // passed to ByActivatePageNewBinding, but createSkuHolder still uses the row.
        SkuItemBinding.bind(requireView(R.id.rl_item_3))
        val item4 = SkuItemBinding.bind(requireView(R.id.rl_item_4))
        val prem1 = SkuItemBinding.bind(requireView(R.id.rl_prem_1))
        val prem2 = SkuItemBinding.bind(requireView(R.id.rl_prem_2))
        val rlSignIn = requireView(R.id.rl_sign_in) as RelativeLayout
        val tvBuyRenew = requireView(R.id.tv_buy_renew) as TextView
        val tvEnterAc = requireView(R.id.tv_enter_ac) as TextView
        val tvLearnMoreLdp = requireView(R.id.tv_learn_more_ldp) as TextView
        val tvMoreOption = requireView(R.id.tv_more_option) as TextView
        val tvOpenEula = requireView(R.id.tv_open_eula) as TextView
        val tvOpenPrivacy = requireView(R.id.tv_open_privacy) as TextView
        val tvPurchase = requireView(R.id.tv_purchase) as TextView
        val tvSignIn = requireView(R.id.tv_sign_in) as TextView
        val tvSubscriptionDesc = requireView(R.id.tv_subscription_desc) as TextView
        // Throws ClassCastException if the layout root is not a FrameLayout.
        val root = view as FrameLayout
        binding = ByActivatePageNewBinding(
            root, scrollView, buyItems, circleFeature, iapNotSupportDes, scrollShadow, jpPremium,
            rlBuyRenew, rlEnterAc, item1, item2, item4, prem1, prem2, rlSignIn, tvBuyRenew, tvEnterAc,
            tvLearnMoreLdp, tvMoreOption, tvOpenEula, tvOpenPrivacy, tvPurchase, tvSignIn, tvSubscriptionDesc
        )
        setContentView(root)

        TelemetryCollectionManager.purchasePageView()
        // Created before any later path can call showProgress or dismissProgress, both of which
        // dereference this field with !!.
        this.progressDialog = ProgressDialog(this)
        val pd = this.progressDialog!!
        pd.setMessage(getString(R.string.wait))
        val pd2 = this.progressDialog!!
        pd2.isIndeterminate = true
        // The renew title is used only when the user is signed in and the license can be renewed;
        // every other case gets the buy title.
        if (n.isLogin() && LicenseUtils.canRenew(n)) {
            val supportActionBar = this.supportActionBar!!
            supportActionBar.setTitle(R.string.renew_activite)
        } else {
            val supportActionBar2 = this.supportActionBar!!
            supportActionBar2.setTitle(R.string.buy_activite)
        }
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Signed-in users, real or fake-account, with an in-app value of "0" are sent away before
        // the carousel, products, subscriptions and receiver are set up. onDestroy still runs
        // afterwards, and its try/catch absorbs the unregistration of a receiver that was never
        // registered.
        if ((n.isLogin() || n.isLoginWithFakeAccount()) && "0" == n.inAppPurchaseValue) {
            Utils.logSevereTagged(TAG, "Goto Renew Titanium Subscription page if sign in with Ti account")
            val intent = Intent()
            intent.setClass(this, RenewTiSubscription::class.java)
            this.startActivity(intent)
            this.finish()
            return
        }
        // The carousel always starts with the purchase promotion, then adds each non-null threat,
        // safe-surf and memory summary. The Ti-renew and MitaRix lines are added only while fewer
        // than four entries exist. Example: promotion + threat + memory gives 3; a signed-in GK
        // user adds Ti-renew to make 4, so MitaRix is skipped.
        val arrayList = ArrayList<String>(4)
        arrayList.add(getString(R.string.buy_activate_activity_promotion_purchase))
        if (getThreatScanSummary() != null) arrayList.add(getThreatScanSummary()!!)
        if (getSafeSurfSummary() != null) arrayList.add(getSafeSurfSummary()!!)
        if (getMemorySummary() != null) arrayList.add(getMemorySummary()!!)
        if (arrayList.size < 4) {
            if ((n.isLogin() || n.isLoginWithFakeAccount()) && n.isGKUser()) {

                if (resources.getString(R.string.buy_activate_activity_promotion_ti_renew) != null) {
                    arrayList.add(resources.getString(R.string.buy_activate_activity_promotion_ti_renew))
                }
            }
        }
        if (arrayList.size < 4 && getMitaRixSummary() != null) arrayList.add(getMitaRixSummary()!!)
        val circlefeature = binding.circle_feature as ViewPagerIndicator
        val pager = circlefeature.viewPager
        pager.pageCount = arrayList.size
        // Builds pageCount + 2 views. Example with three messages A, B, C: indices 0–4 show C, A,
        // B, C, A, so swiping past either end lands on a duplicate of the opposite end.
        if (pager.pageCount >= 1) {
            // Extra first and last pages wrap around for endless scrolling
            for (index in 0..pager.pageCount + 1) {
                val itemView = LayoutInflater.from(pager.context).inflate(R.layout.circle_feature_item, null)
                val promptView = itemView.findViewById<TextView>(R.id.prompt_msg)!!
                val text = when (index) {
                    0 -> arrayList[pager.pageCount - 1]
                    pager.pageCount + 1 -> arrayList[0]
                    else -> arrayList[index - 1]
                }
                // Entries are rendered as HTML, so markup in the summary strings is applied, not
                // shown as text.
                promptView.text = Html.fromHtml(text)
                circlefeature.pageViews.add(itemView)
            }
            circlefeature.pagerAdapter.notifyDataSetChanged()
        }
        circlefeature.indicator.setMarginLeft(circlefeature.marginLeft)
        circlefeature.viewPager.indicator = circlefeature.indicator
        // The indicator gets the real message count, not the two wrap-around pages.
        circlefeature.indicator.setIndicatorViewNum(pager.pageCount)
        // Index 1 is the first real message; index 0 is the wrap-around copy of the last.
        circlefeature.viewPager.setCurrentItem(1)
        val autoPlayPager = (binding.circle_feature as ViewPagerIndicator).viewPager
        val autoPlayHandler = autoPlayPager.autoScrollHandler
        val autoPlayRunnable = autoPlayPager.autoScrollRunnable
        // Removing before posting leaves at most one pending auto-scroll run. It fires after 4000
        // ms and is cancelled again in onStop.
        autoPlayHandler.removeCallbacks(autoPlayRunnable)
        autoPlayHandler.postDelayed(autoPlayRunnable, 4000L)

        // These fields point at the same views as the binding's buy_items and jp_premium, and
        // changeUI2TMVersion hides them through the fields.
        this.buyItemsLayout = findViewById(R.id.buy_items)!!
        this.premiumLayout = findViewById(R.id.jp_premium)!!
        // The order fixes slot numbers used in the purchase-click prefixes below: premium rows are
        // slots 1–2 and item rows are slots 3–6.
        skuHolders[0] = createSkuHolder(R.id.rl_prem_1)
        skuHolders[1] = createSkuHolder(R.id.rl_prem_2)
        skuHolders[2] = createSkuHolder(R.id.rl_item_1)
        skuHolders[3] = createSkuHolder(R.id.rl_item_2)
        skuHolders[4] = createSkuHolder(R.id.rl_item_3)
        skuHolders[5] = createSkuHolder(R.id.rl_item_4)
        (binding.tv_open_eula as TextView).movementMethod = LinkMovementMethod.getInstance()
        binding.tv_open_privacy.movementMethod = LinkMovementMethod.getInstance()

        // Five event types are subscribed under the same job, each with its own handler variant
        // 0–4.
        val eventBus = CoroutineScopes.getEventBus()
        val job = this.job
        eventBus.subscribe(job, PurchaseEvent::class.java, ExtendProtectionResponseHandler(this, 0))
        CoroutineScopes.getEventBus().subscribe(job, AccountEvent::class.java, ExtendProtectionResponseHandler(this, 1))
        CoroutineScopes.getEventBus().subscribe(job, PurchaseFailEvent::class.java, ExtendProtectionResponseHandler(this, 2))
        CoroutineScopes.getEventBus().subscribe(job, PageDismissEvent::class.java, ExtendProtectionResponseHandler(this, 3))
        CoroutineScopes.getEventBus().subscribe(job, TextHolder::class.java, ExtendProtectionResponseHandler(this, 4))
        val textView = binding.tv_open_eula as TextView
        // Every click target is wrapped in DebouncedClickListener, including the six product rows
        // below.
        textView.setOnClickListener(DebouncedClickListener(ExtendProtectionClickListener(this, 0)))
        val textView2 = binding.tv_open_privacy
        textView2.setOnClickListener(DebouncedClickListener(ExtendProtectionClickListener(this, 1)))
        val textView3 = binding.tv_more_option
        textView3.setOnClickListener(DebouncedClickListener(ExtendProtectionClickListener(this, 2)))
        val textView4 = binding.tv_learn_more_ldp
        textView4.setOnClickListener(DebouncedClickListener(ExtendProtectionClickListener(this, 3)))
        val signInLayout = binding.rl_sign_in as RelativeLayout
        signInLayout.setOnClickListener(DebouncedClickListener(ExtendProtectionClickListener(this, 4)))
        val enterAcLayout = binding.rl_enter_ac as RelativeLayout
        enterAcLayout.setOnClickListener(DebouncedClickListener(ExtendProtectionClickListener(this, 5)))

        val skuItems2: Array<PremiumProduct?> = this.skuHolders

        // The prefix combines premium status with the 1-based slot. Example: slot index 3, not
        // premium, gives "NonPremium_4_".
        for (i in skuItems2.indices) {
            val premiumPrefix =
                if (skuItems2[i]!!.isPremium as Boolean) "Premium_" else "NonPremium_"
            val sku = skuItems2[i]!!
            val skuIdPrefix = premiumPrefix + (i + 1) + "_"
            (sku.view as View).setOnClickListener(DebouncedClickListener(PurchaseClickListener2(this, skuIdPrefix, sku)))
        }
        val buyRenewLayout = binding.rl_buy_renew as RelativeLayout
        buyRenewLayout.setOnClickListener(DebouncedClickListener(ExtendProtectionClickListener(this, 6)))
        (binding.buy_activate_scrollview as ScrollView).viewTreeObserver
            .addOnScrollChangedListener(ExtendProtectionScrollListener(this))

        // A missing ConnectivityManager or a null active network both leave this false, which
        // shows dialog 10031.
        var isNetworkAvailable = false
        val connectionManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetworkType = connectionManager?.activeNetworkInfo
        if (activeNetworkType != null) {
            isNetworkAvailable = activeNetworkType.isConnected
            Utils.logWarningTagged(
                TAG,
                "Network status is $isNetworkAvailable"
            )
        }
        if (!isNetworkAvailable) {
            // Goes through the legacy showDialog path, so onCreateDialog builds the no-internet
            // dialog.
            showDialog(10031)
        } else {
            // These four actions are listened for only when a network is connected; the offline
            // path registers nothing.
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.pelsavio.tmmssuite.GetProductInfoListRequest.succ")
            intentFilter.addAction("com.pelsavio.tmmssuite.GetProductInfoListRequest.erro")
            intentFilter.addAction("com.pelsavio.tmmssuite.QueryCredentialFromExtentProtection.succ")
            intentFilter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro")
            BroadcastHelper.registerReceiver(this, broadcastReceiver, intentFilter)
            // When both n_2 checks return false, the page shows only the single buy/renew row and
            // billing is never contacted (source type 3). Otherwise a cancelable progress dialog
            // is shown and billing connects (source type 2). That connection is keyed by
            // toString(), which onDestroy passes to BillingManager.removeCallbacks.
            if (!com.google.gson.internal.n_2.C() && !com.google.gson.internal.n_2.G()) {
                PurchaseTrackState.sourceType = 3
                changeUI2TMVersion()
            } else {
                PurchaseTrackState.sourceType = 2
                this.showProgress(true)
                BillingManager.connectBillingClient(
                    this.toString(),
                    ActivityActionFunction(this, 0),
                    ExtendProtectionResponseHandler(this, 5)
                )
            }
        }
        // With no intent, fromPage and fromReportWtpApp keep their "none" defaults, and that is
        // still tracked below.
        val booleanExtra: Boolean
        val intent = this.intent
        if (intent != null) {
            this.fromPage = intent.getStringExtra("from")
            this.fromReportWtpApp = intent.getStringExtra("from_report_wtp_app") ?: "none"
            // Keeps the raw extra, possibly null and without prefixes, for the feature-key check.
            val originalFrom = this.fromPage
            this.isFromCloudMsg = intent.getBooleanExtra("is_from_cloud_msg", false)
            booleanExtra = intent.getBooleanExtra("is_from_classic", false)
            if (this.fromPage == null) {
                this.fromPage = "none"
            }
            if (booleanExtra) {
                // The classic prefix is applied before the cloud prefix, so both flags give
                // "cloud_classic_<from>".
                this.fromPage = "classic_" + this.fromPage
            }
            if (this.isFromCloudMsg) {
                this.fromPage = "cloud_" + this.fromPage
            }

            Utils.logNoticeTagged(TAG, "from page: " + this.fromPage)
            val lastGPPage = "last_effective_purchase_from"
            val mmkvWithID = AppPrefs.mmkv
            // The previous value is read before the write below, so a visit that stores a new
            // value still sees the older one here.
            this.lastEffectivePurchaseFrom = mmkvWithID.getString(lastGPPage, "none")
            if (FeatureKeys.featureKeys.contains(originalFrom)) {
                // The stored value is the prefixed fromPage, but the decision uses the unprefixed
                // extra.
                mmkvWithID.putString(lastGPPage, this.fromPage)
            }
        }
        val tracker = FireBaseTracker.getInstance(this)
        val str1 = this.fromPage
        val str2 = this.fromReportWtpApp
        tracker!!.trackClassicalPurchaseShow(str1, str2)

        IntroPriceChecker.scheduleIfEligible(this)
    }

    /**
     * Builds only two dialogs: 10031 (no internet connection) and 10030 (server unreachable, with
     * a support link). Any other ID returns null.
     */
    public final override fun onCreateDialog(i: Int): Dialog? {
        if (i != 10030) {
            if (i != 10031) {
                return null
            }
            val builder2 = AlertDialogBuilder(this)
            builder2.setTitle(R.string.unable_contact_tm)
            builder2.setMessage(R.string.unable_connect_internet)
            builder2.cancelable = true
            builder2.setPositiveButton(
                R.string.ok,
                androidx.biometric.DismissDialogListener(this, 7)
            )
            // Key-listener variant 1 belongs to the no-internet dialog; variant 0 below belongs to
            // the server dialog.
            builder2.onKeyListener = ExtendProtectionKeyListener(this, 1)
            return builder2.create()
        }
        Utils.logNoticeTagged(
            "MainUIHelper",
            "showLicenseServerUnreachedDialog from first ExtendProtection"
        )
        val inflate = layoutInflater.inflate(R.layout.ikb_dialog_message, null)
        val textView = inflate.findViewById<TextView>(R.id.tv_dialog_message)!!
        val supportDetailLink = inflate.findViewById<SupportDetailLink>(R.id.ikb_support_link)!!
        // The support link targets the IKB page built for category "Service" and code "SV1".
        val url = UrlBuilder.buildIkbUrl(this, "Service", "SV1")
        textView.setText(R.string.server_unavailable_msg)
        supportDetailLink.setSupportURL(url)

        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.unable_contact_tm)
        builder.customView = inflate
        builder.cancelable = true
        builder.setPositiveButton(
            R.string.ok,
            ExtendProtectionDialogClickListener(this, 0)
        )

        builder.onKeyListener = ExtendProtectionKeyListener(this, 0)
        return builder.create()
    }

    public final override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job first ends the event-bus subscriptions before the billing callbacks
        // and connection are released.
        CoroutineScopes.cancel(this.job)
        BillingManager.removeCallbacks(this.toString())
        BillingCache.removePendingCallback(requestCallback)
        BillingManager.endConnection()
        try {
            // Wrapped because the receiver is not registered on the offline or redirect paths; the
            // exception is only printed.
            AppUtils.unregisterReceiver(this, broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public final override fun onStop() {
        super.onStop()
        // Stops auto-scroll while the page is not visible. binding is always set by then, because
        // it is assigned before onCreate's early return.
        val pager = (binding.circle_feature as ViewPagerIndicator).viewPager
        pager.autoScrollHandler.removeCallbacks(pager.autoScrollRunnable)
    }

    /**
     * Returns a monthly price string, or null when the SKU details are not cached or have no
     * currency code.
     */
    fun formatPrice(item: ProductInfoItem): String? {
        val productId = item.ProductID
        val details = BillingManager.skuDetailsCache[productId] as SkuDetails? ?: return null
        // Converts micros to whole units: 4,800,000,000 micros becomes 4800.0.
        var price = details.priceAmountMicros / 1000000.0
        var days = 1
        // For product type "0", LicensePeriod is read as days and integer-divided by 365 to get
        // years; the price is then spread over 12 months per year. Example: "730" gives 2 years,
        // and 4800 / 24 = 200. A non-numeric period throws NumberFormatException from parseInt.
        if (item.IAPProductType.equals("0")) {
            days = Integer.parseInt(item.LicensePeriod) / 365
            price /= 12.0 * days
        } else if (item.SubscriptionPlanID.equals("4")) {
            price /= 12.0
        }
        val currency =
            details.priceCurrencyCode
        helper.BroadcastHelper.checkPriceCurrency(details.price, currency)
        if (currency != null) {
            // The formatted amount always gets the jp_yen string appended, whatever currency code
            // was returned.
            val curSign = AppUtils.formatAmount(price)
            val price = curSign + getString(R.string.jp_yen)
            // isApproximatePrice chooses between the "about" wording and the exact monthly-price
            // wording.
            return if (helper.BroadcastHelper.isApproximatePrice(days, details.priceAmountMicros, curSign)) String.format(getString(R.string.about_monthly_price_desc), price)
            else String.format(getString(R.string.jp_monthly_price_desc), price)
        }
        return null
    }

    /**
     * Falls back to one buy/renew row, hiding the divider, premium rows and item rows. It needs
     * premiumLayout and buyItemsLayout, which onCreate sets before any call to this method. The
     * label uses the same renew condition as the title.
     */
    fun changeUI2TMVersion() {
        this.binding.divider.setVisibility(View.GONE)
        (this.binding.rl_buy_renew as RelativeLayout).setVisibility(View.VISIBLE)
        this.premiumLayout!!.setVisibility(View.GONE)
        this.buyItemsLayout!!.setVisibility(View.GONE)
        if (networkJobManager!!.isLogin() && LicenseUtils.canRenew(networkJobManager)) this.binding.tv_buy_renew.setText(
            R.string.renew_now
        ) else this.binding.tv_buy_renew.setText(R.string.buy_now)
    }

    /** Billing could not start: the page falls back to its single buy/renew row. */
    fun showPurchaseUi() {
        dismissProgress()
        changeUI2TMVersion()
    }

    /**
     * With at least one item, ProductIDs are collected in array order and their SKU details are
     * queried. The ResultDispatcher carries the original array back with the results. A null or
     * empty array dismisses the progress dialog and falls back to the single-row UI.
     */
    fun handleProductInfo(productInfo: Array<ProductInfoItem>?) {
        val tag = TAG
        if (productInfo != null && productInfo.size != 0) {
            val productIds = ArrayList<String>()
            val length = productInfo.size
            var index = 0
            while (index < length) {
                val item = productInfo[index]
                Utils.logSevereTagged(tag, "item info " + item.toString())
                productIds.add(item.ProductID)
                ++index
            }
            BillingManager.querySkuDetails(
                this.toString(),
                productIds,
                ResultDispatcher(1, this, productInfo)
            )
        } else {
            Utils.logSevereTagged(tag, "get product info is null, then changeUI2TMVersion")
            dismissProgress()
            changeUI2TMVersion()
        }
    }

    /**
     * Returns null for a count of zero or below, the singular text for exactly 1, and the plural
     * format otherwise.
     */
    fun getMitaRixSummary(): String? {
        val n = MitaRixStore.mitaRixCount
        val str: String?
        if (n > 0) {
            str =
                if (n == 1) String.format(
                    resources.getString(R.string.buy_activate_activity_promotion_things_tofix_singular),
                    n
                )
                else String.format(resources.getString(R.string.buy_activate_activity_promotion_things_tofix), n)
        } else {
            str = null
        }
        return str
    }

    /**
     * Returns null at once only when both summaries are missing; a missing one counts as 0. A
     * positive last-scan count takes precedence over the threat count, and both at zero also give
     * null.
     */
    fun getThreatScanSummary(): String? {
        val m = SummaryStore.getSummary("threat_last_scan_summary")
        val m2 = SummaryStore.getSummary("threat_count_summary")
        var str: String? = null
        if (m == null && m2 == null) {
            return null
        }
        val n = if (m == null) 0 else m.count
        val n2 = if (m2 == null) 0 else m2.count
        if (n > 0) {
            str = if (n == 1) String.format(
                resources.getString(R.string.buy_activate_activity_promotion_security_scan_issues_singular),
                n
            )
            else String.format(
                resources.getString(R.string.buy_activate_activity_promotion_security_scan_issues),
                n
            )
        } else if (n2 > 0) {
            str = if (n2 == 1) String.format(
                resources.getString(R.string.buy_activate_activity_promotion_security_scan_singular),
                n2
            ) else String.format(
                resources.getString(R.string.buy_activate_activity_promotion_security_scan),
                n2
            )
        }
        return str
    }

    /**
     * Follows the same precedence as the threat summary, but the count is passed as text capped at
     * "9999+". Example: 12000 shows "9999+", while 9999 shows "9999".
     */
    fun getSafeSurfSummary(): String? {
        val m = SummaryStore.getSummary("safe_surf_concern_summary")
        val m2 = SummaryStore.getSummary("safe_surf_count_summary")
        var str: String? = null
        if (m == null && m2 == null) {
            return null
        }
        val n = if (m == null) 0 else m.count
        val n2 = if (m2 == null) 0 else m2.count
        var countText = "9999+"
        if (n > 0) {
            val str2 = n.toString()
            if (n <= 9999) countText = str2
            str = if (n == 1) String.format(
                resources.getString(R.string.buy_activate_activity_promotion_content_shield_issues_singular),
                countText
            ) else String.format(
                resources.getString(R.string.buy_activate_activity_promotion_content_shield_issues),
                countText
            )
        } else if (n2 > 0) {
            val str2 = n2.toString()
            if (n2 <= 9999) countText = str2
            str = if (n2 == 1) String.format(
                resources.getString(R.string.buy_activate_activity_promotion_content_shield_singular),
                countText
            ) else String.format(
                resources.getString(R.string.buy_activate_activity_promotion_content_shield),
                countText
            )
        }
        return str
    }

    /**
     * Inserts the stored string as-is; a missing or empty value gives null, so the carousel skips
     * it.
     */
    fun getMemorySummary(): String? {
        val string = AppPreferences.store.getString("optimizer_gained_memory", "")
        val str: String?
        if (!TextUtils.isEmpty(string)) {
            str = String.format(
                this.resources.getString(R.string.buy_activate_activity_promotion_memory),
                string
            )
        } else {
            str = null
        }
        return str
    }

    /**
     * Dismisses any showing dialog first, so the new cancelable setting and listener apply to a
     * fresh show. A cancelable dialog gets DialogCancelListener variant 1, and the listener is
     * cleared otherwise. Any exception, including a null dialog, is printed and swallowed.
     */
    fun showProgress(cancelable: Boolean) {
        try {
            if (this.progressDialog!!.isShowing()) {
                this.progressDialog!!.dismiss()
            }
            this.progressDialog!!.setCancelable(cancelable)
            if (cancelable) {
                this.progressDialog!!.setOnCancelListener(
                    DialogCancelListener(this, 1)
                )
            } else {
                this.progressDialog!!.setOnCancelListener(null)
            }
            this.progressDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * No menu item ID is checked, so every selected item goes here and is reported as handled.
     */
    public final override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (this.intent.getBooleanExtra("intent_extra_from_premium_features", false)) {
            AppUtils.openPremiumFeatures(this)
        } else {
            finish()
            startActivity(Intent(this, TmmsSuiteComMainEntry::class.java))
        }
        return true
    }

    public final override fun onResume() {
        super.onResume()
        // Only hides the sign-in row; nothing here shows it again if the user is signed out.
        if (this.networkJobManager!!.isLogin()) {
            (this.binding.rl_sign_in as RelativeLayout).visibility = View.GONE
        }
    }

    /**
     * Finishes this page and opens the main entry, passing the argument through as
     * "need_show_setup".
     */
    fun openMainEntry(boolean: Boolean) {
        this.finish()
        val intent = Intent(this, TmmsSuiteComMainEntry::class.java)
        intent.addFlags(4194304)
        intent.putExtra("from_page", 0x68)
        intent.putExtra("need_show_setup", boolean)
        this.startActivity(intent)
    }

    /**
     * Errors from dismissing are printed, not rethrown.
     */
    fun dismissProgress() {
        try {
            this.progressDialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must run after setContentView. It throws if the row, or any of its five child views, is
     * missing, and it returns the row hidden.
     */
    fun createSkuHolder(resId: Int): PremiumProduct {
        val skuHolder = PremiumProduct(5)
        val view = this.findViewById<View>(resId)!!
        skuHolder.view = view
        skuHolder.recommendedView = view.findViewById<View>(R.id.ll_recommended)!!
        skuHolder.nameView = (skuHolder.view as View).findViewById<TextView>(R.id.tv_sku_name)!!
        skuHolder.subtitleView = (skuHolder.view as View).findViewById<TextView>(R.id.tv_sku_subtitile)!!
        skuHolder.priceView = (skuHolder.view as View).findViewById<TextView>(R.id.tv_sku_price)!!
        skuHolder.monthPriceView = (skuHolder.view as View).findViewById<TextView>(R.id.tv_month_price)!!
        (skuHolder.view as View).setVisibility(View.GONE)
        return skuHolder
    }

    companion object {
        @JvmField
        val TAG: String = SecurityUtils.getLogTag(ExtendProtection::class.java)

        @JvmStatic
        fun isOneYearSku(sku: String?):Boolean{
            return sku!=null&&(
                    sku.contains("1yr") ||
                            sku.contains("1_year") ||
                            sku.contains("1year"))
        }

        @JvmStatic
        fun isTwoYearSku(sku: String?):Boolean{
            return sku!=null&&(
                    sku.contains("2yr")||
                            sku.contains("2_year")||
                            sku.contains("2year")
                    )
        }

        @JvmStatic
        fun isRenewSku(sku: String?):Boolean{
            return sku!=null&& sku.contains("renew")
        }

    }
}
