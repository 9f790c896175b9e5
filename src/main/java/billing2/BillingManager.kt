/*
 * Wraps the Play Billing client as a single shared object that connects on demand, runs queries
 * and purchase launches, and processes purchase updates. Every public entry point goes through
 * runWhenReady, which runs the action at once on a ready client or else builds a new client and
 * runs the action as the connection's success callback. Callers may register listeners and
 * callbacks under a callerId in the concurrent maps, and must release them with removeCallbacks. A
 * successful purchase update is checked against the current account, de-duplicated, and turned
 * into a license request, tracker events, stored trial and intro-price data, and an optional
 * follow-up timer.
 */
package billing2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo

import androidx.lifecycle.u0_2
import androidx.room.BillingKeyedCallbacks
import androidx.room.c_2

import broadcast.Broadcasts

import app.billing.events.BillingEventHandler

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.appsflyer.AppsFlyerLib
import com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2
import com.pelsavio.tmmssuite.service.BillingSetLicenseFailedEvent
import com.pelsavio.tmmssuite.service.BillingSetLicenseSuccessEvent
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.AppsFlyerTracker
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.PurchaseEventTracker

import app.AppContextHolder
import app.AppLog

import debug.DebugConfig

import events.CoroutineScopes
import app.auth.PurchaseEvent

import app.license.LicenseAdapter
import app.license.LicenseUtils

import app.util.BillingLogger

import app.notice.model.NotificationConfig

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsResponseListener

import prefs.AppPrefs

import app.repack.AlarmScheduler

import tasks.BillingTask

import org.threeten.bp.Period

import app.chatbot.AppUtils

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap


import org.threeten.bp.format.DateTimeParseException

/**
 * BillingManager: 核心计费管理对象，封装 Google Play Billing Library
 *
 * 功能:
 * 1. 管理 BillingClient 生命周期 (连接、断开)
 * 2. 提供异步方法: querySkuDetails、startPurchase、queryPurchases 等
 * 3. 处理购买回调，购买成功后向 WSE 设置 License 并上报追踪事件
 */
object BillingManager : PurchasesUpdatedListener {

    // 懒加载 Tracker
    val trackerLazy = lazy { FireBaseTracker.getInstance(AppContextHolder.context) }
    /**
     * Reads through trackerLazy, so the tracker instance is created on first use and then reused.
     */
    @JvmStatic
    val tracker: FireBaseTracker
        get() = trackerLazy.value

    // 用于记录计费流程日志
    val logger = BillingLogger(AppContextHolder.context)

    // Google Play BillingClient 实例
    var billingClient: BillingClient? = null
    /**
     * Not read or written anywhere in this object.
     */
    @JvmField
    var pendingInit = false

    // 防止重复处理相同的购买
    var lastProcessedPurchaseKey: String? = null
    /**
     * Not read or written anywhere in this object.
     */
    var lastRequestTime = 0L

    // 存储挂起回调
    val pendingSkuCallbacks = ConcurrentHashMap<String, Int>()
    /**
     * Holds SkuDetails keyed by AppUtils.getFirstProductId(purchase). onPurchasesUpdated casts entries back
     * to SkuDetails to get price and trial period.
     */
    val skuDetailsCache = ConcurrentHashMap<String, Any>()

    /**
     * onSuccess actions stored per callerId by connectBillingClient; entries stay until
     * removeCallbacks is called for that id.
     */
    @JvmField
    val successCallbacks = ConcurrentHashMap<String, Function0<*>>()
    /**
     * onFailed handlers stored per callerId by connectBillingClient, only when a non-null handler
     * was passed.
     */
    @JvmField
    val errorCallbacks = ConcurrentHashMap<String, Function1<Int, *>>()
    /**
     * Response listeners stored per callerId by querySkuDetails.
     */
    val skuListeners = ConcurrentHashMap<String, Any>()
    /**
     * Cleared by removeCallbacks; no method in this object adds entries.
     */
    val pendingCallbacks = ConcurrentHashMap<String, Any>()
    /**
     * Callbacks stored per callerId by checkIntroPriceEligibility.
     */
    val introPriceCallbacks = ConcurrentHashMap<String, Any>()

    /**
     * Runs once, when the object is first accessed, so the handlers are subscribed before any
     * license result or SetupAccountEvent can be posted by sendLicenseToWse.
     */
    init {
        // 注册 License 设置结果事件
        CoroutineScopes.getEventBus().subscribe(
            job = null,
            eventType = BillingSetLicenseSuccessEvent::class.java,
            handler = BillingEventHandler.LICENSE_SUCCESS
        )
        // Subscribes to license failures, which pair with the success subscription above.
        CoroutineScopes.getEventBus().subscribe(
            job = null,
            eventType = BillingSetLicenseFailedEvent::class.java,
            handler = BillingEventHandler.LICENSE_FAILED
        )
        // A purchase made without an account opens the account setup page.
        CoroutineScopes.getEventBus().subscribe(
            job = null,
            eventType = SetupAccountEvent::class.java,
            handler = BillingEventHandler.SETUP_ACCOUNT
        )
    }

    /**
     * Closes the current client but keeps the reference, so isReady turns false and the next
     * runWhenReady reconnects with a new client.
     */
    @JvmStatic
    fun endConnection() {
        // With no client there is nothing to close. A closed client can't be reused:
        // connectBillingClient makes a new one.
        val client = billingClient ?: return
        client.endConnection()
    }

    /**
     * 查询 SKU 详情。
     */
    @JvmStatic
    fun querySkuDetails(
        callerId: String?,
        skus: List<String>,
        listener: SkuDetailsResponseListener
    ) {
        // An empty SKU list returns before any client is touched.
        AppLog.info("TMMSBillingManager", "start fetch play store SKUs.")
        if (skus.isEmpty()) {
            // Answers at once with response code 0 and an empty list, so the listener is called
            // even when nothing was asked for.
            val result = BillingResult.newBuilder().setResponseCode(0).setDebugMessage("").build()
            listener.onSkuDetailsResponse(result, ArrayList())
            return
        }
        // 如果 callerId 非空，则存储回调
        if (!callerId.isNullOrEmpty()) {
            // A null or empty callerId skips registration; the listener is still passed into the
            // task below.
            skuListeners[callerId] = listener
        }

        // Task code 1 carries the SKUs and listener; the keyed failure handler is used only if a
        // connection has to be made and fails.
        runWhenReady(callerId, BillingTask(1, skus, callerId, listener), BillingKeyedCallbacks(callerId, 1))
    }

    /**
     * 发起购买流程。
     */
    @JvmStatic
    fun startPurchase(
        activityRef: WeakReference<*>,
        skuId: String,
        // "0" -> inapp, "1" -> subs
        skuType: String
    ) {
        // 记录开始购买事件
        tracker.trackStartBuy(skuId)

        // Maps the caller's code to the Play product type; for example "1" becomes "subs". Any
        // other code becomes "unknown", which is passed to the params builder as is.
        val productTypeStr = when (skuType) {
            "0" -> "inapp"
            "1" -> "subs"
            else -> "unknown"
        }

        // A purchase always asks for exactly one SKU's details before the flow is launched.
        val skuList = arrayListOf(skuId)
        val params = SkuDetailsParams.newBuilder().setSkusList(ArrayList(skuList)).setType(productTypeStr).build()
        // No callerId is given, so nothing is stored in the callback maps for this flow;
        // LAUNCH_FAILED handles a failed connection.
        runWhenReady(null, BillingTask(2, params, activityRef, productTypeStr), BillingEventHandler.LAUNCH_FAILED)
    }

    /**
     * 查询已购买项目，并附带已保存的订单 ID 列表。
     */
    @JvmStatic
    fun checkPendingPurchases(callerId: String?) {
        // Order ids saved by sendLicenseToWse are passed on with the query, so purchases still
        // waiting for a license can be matched against them.
        val savedOrderIds = BillingDataStore.getProcessingOrders()
        // Passes a null callerId, so no callbacks are stored for this query.
        queryPurchases(null, c_2(2, callerId, savedOrderIds))
    }

    /**
     * 将购买信息发送到 WSE 设置 License；未登录时发送 IAP 未完成广播。
     */
    @JvmStatic
    fun sendLicenseToWse(purchase: Purchase) {
        // The order id is appended and saved before the license call, so it stays listed as
        // processing whether or not the user is logged in.
        val purchaseInfoToSave = BillingDataStore.getProcessingOrders()
        val copyPurchaseArr = purchase.orderId
        // A purchase with no order id leaves the saved list unchanged.
        copyPurchaseArr?.let {
            purchaseInfoToSave.add(it)
        }
        BillingDataStore.saveProcessingOrders(purchaseInfoToSave)

        // 取第一个 SKU
        val skuCode = if (purchase.skus.isNotEmpty()) purchase.skus[0] else ""

        // Fixed platform and state values sent with every license request.
        val platform = 1
        // Prefixes the first SKU; for example SKU "premium_1y" gives "A-premium_1y", and a
        // purchase with no SKUs gives "A-".
        val internalCode = "A-$skuCode"
        // The full purchase JSON is sent as the subscription field.
        val subscriptionId = purchase.originalJson
        // 订单ID
        val origOrderId = purchase.orderId
        val purchaseState = 1

        val logMessage = "calling WSE 'setLicense' with ${purchase.orderId}"
        AppLog.info("TMMSBillingManager", logMessage)
        logger.write(logMessage)

        // Packs the values in the order startSetLicense expects: context first, then internal
        // code, order id, platform, SKU, state text, purchase JSON.
        val args = arrayOf<Any?>(
            AppContextHolder.context, internalCode, origOrderId, platform,
            skuCode, purchaseState.toString(), subscriptionId
        )
        // Drops the context at index 0, leaving the six license arguments at indexes 0 to 5.
        val subArray = args.copyOfRange(1, 7)
        // The adapter comes from the same context, and its own context is used for the login check
        // and the request.
        val licenseAdapterImpl = LicenseUtils.getAdapter(args[0] as Context) as LicenseAdapter
        val context = licenseAdapterImpl.context
        // Without login no license request is made: a SetupAccountEvent is posted and the
        // IAP-uncompleted broadcast is sent, while the order id stays in the processing list.
        if (!NetworkJobManager.getInstance(context).isLogin()) {
            CoroutineScopes.getEventBus().post(SetupAccountEvent())
            val intent = Intent("com.pelsavio.tmmssuite.IAPUnCompleted")
            Broadcasts.send(context, intent)
        } else {
            // The leading true is passed through to startSetLicense together with the six unpacked
            // values.
            NetworkJobManager.getInstance(context).startSetLicense(
                true,
                subArray[0] as String,
                subArray[1] as String,
                subArray[2] as Int,
                subArray[3] as String,
                subArray[4] as String,
                subArray[5] as String
            )
        }
    }

    /**
     * Builds and connects a fresh client on each call; onSuccess is the action runWhenReady wants
     * to run once the connection is set up.
     */
    @JvmStatic
    fun connectBillingClient(
        callerId: String?,
        onSuccess: Function0<*>,
        onFailed: Function1<Int, *>?
    ) {
        // Callbacks are kept only for a non-empty callerId, so removeCallbacks can release them
        // later.
        if (!callerId.isNullOrEmpty()) {
            successCallbacks[callerId] = onSuccess
            onFailed?.let { errorCallbacks[callerId] = it }
        }

        // Throws if the application context has not been set.
        val context = AppContextHolder.context!!
        // Pending purchases are enabled for one-time products, which lets the PENDING state below
        // reach onPurchasesUpdated.
        val config = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        // This object is the purchase listener, so every purchase result arrives in
        // onPurchasesUpdated.
        val client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases(config).build()
        // Replaces any earlier client, so later isReady checks look only at this one.
        billingClient = client

        // The helper is given the callerId and both callbacks to report the setup result.
        val serviceConnection = ServiceConnectionHelper(callerId, onSuccess, onFailed)
        // Play Billing binds to the Play Store's billing service and reports the setup result to
        // the connection: OK runs onSuccess, any other code (BILLING_UNAVAILABLE on a device
        // without the Play Store) goes to onFailed.
        client.startConnection(serviceConnection)
    }

    /**
     * 当购买更新回调时调用。
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Only the first purchase's order id is logged, or null when the list is null or empty.
        val order = if (purchases.isNullOrEmpty()) null else purchases[0].orderId
        val logMsg =
            "on purchase updated with code:${billingResult.responseCode}, msg:${billingResult.debugMessage}, order:$order"
        AppLog.info("TMMSBillingManager", logMsg)
        logger.write(logMsg)

        // 记录事件
        if (billingResult.responseCode == 0) {
            // With code 0 the tracked SKU is the first purchase's first SKU, "" if it has none, or
            // null when no purchases came back.
            val skuForTrack = if (purchases.isNullOrEmpty()) null else {
                val firstPurchase = purchases[0]
                if (firstPurchase.skus.isNotEmpty()) firstPurchase.skus[0] else ""
            }
            tracker.trackPaymentPurchased(skuForTrack)
        } else if (billingResult.responseCode == 1) {
            // Code 1 is tracked as a user cancel; every other non-zero code is tracked as a
            // failure with that code.
            tracker.trackPaymentUserCancel()
        } else {
            tracker.trackPaymentFailed(billingResult.responseCode)
        }

        // 处理购买详细
        val purchasesList = purchases ?: ArrayList()
        // Purchases are processed only on code 0 with a non-empty list; PurchaseEvent is posted
        // once per callback, before any purchase is checked or skipped.
        if (billingResult.responseCode == 0 && purchasesList.isNotEmpty()) {
            // 購入成功
            CoroutineScopes.getEventBus().post(PurchaseEvent())

            for (pur in purchasesList) {
                // 檢查去重 key
                val key = "${pur.purchaseToken}_${pur.purchaseState}"
                // Only the last processed key is kept, so just an immediate repeat of the same
                // token and state is skipped.
                if (key == lastProcessedPurchaseKey) {
                    val dupMsg = "skip process purchase, same token & status, ${pur.orderId}"
                    AppLog.info("TMMSBillingManager", dupMsg)
                    logger.write(dupMsg)
                    continue
                }
                val processKey = "start process single purchase(${pur.orderId}), state:${pur.purchaseState}."
                AppLog.info("TMMSBillingManager", processKey)
                logger.write(processKey)
                lastProcessedPurchaseKey = key

                // 解析账户标识
                val accountIdentifiers = pur.accountIdentifiers
                val maybeUserAccountId = AppUtils.getAndroidIdHash()
                // Null when the purchase has no account identifiers.
                val receivedAccountId = accountIdentifiers?.obfuscatedAccountId
                // 收到的账户标识不是空字符串且与当前账户一致时验证通过
                val userVerified = !(receivedAccountId != null && receivedAccountId.isEmpty()) &&
                        receivedAccountId == maybeUserAccountId

                // 仅通过验证才执行购买流程
                if (userVerified) {
                    // Each state is handled only after verification; PURCHASED triggers the
                    // license request and tracking.
                    when (pur.purchaseState) {
                        Purchase.PurchaseState.PURCHASED -> {
                            // Fallback revenue of 1.0 with currency "UKN" when no cached
                            // SkuDetails exists for the purchase's first product.
                            var skuPriceUSD = 1.0f
                            val skuDetailsObj = skuDetailsCache[AppUtils.getFirstProductId(pur)] as SkuDetails?

                            // 向 WSE 设置 License
                            sendLicenseToWse(pur)

                            // 取第一个 SKU
                            val skuCode = if (pur.skus
                                    .isNotEmpty()
                            ) pur.skus[0] else ""
                            // Converts micros to units; for example 4990000 micros gives 4.99.
                            if (skuDetailsObj != null) {
                                skuPriceUSD = skuDetailsObj.priceAmountMicros / 1000000f
                            }
                            val currencyStr = skuDetailsObj?.priceCurrencyCode ?: "UKN"
                            val ctx = AppContextHolder.context
                            // Locks on the tracker class so this event is built and logged by one
                            // thread at a time; any exception is printed and does not stop the
                            // rest of the purchase handling.
                            synchronized(AppsFlyerTracker::class.java) {
                                try {
                                    val params = HashMap<String, Any>()
                                    params["af_content_type"] = "JP IAP"
                                    params["af_content_id"] = skuCode
                                    params["af_revenue"] = skuPriceUSD
                                    params["af_currency"] = currencyStr
                                    AppLog.debug("AppsFlyerTracker trackPurchase sku: $skuCode, $skuPriceUSD $currencyStr")
                                    AppsFlyerLib.getInstance()
                                        .logEvent(ctx!!.applicationContext, "af_purchase", params)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                            PurchaseEventTracker.track(AppContextHolder.context)
                            FireBaseTracker.getInstance(AppContextHolder.context)
                                .trackPurchase(skuCode, skuPriceUSD, currencyStr)
                            FireBaseTracker.getInstance(AppContextHolder.context)
                                .trackEndBuy(skuCode)

                            // 记录已购买的介绍价 SKU
                            for (subSku in pur.skus) {
                                // Matches by substring, so every SKU whose id contains
                                // "_introprice_" marks an intro price as bought.
                                if (subSku.contains("_introprice_", ignoreCase = false)) {
                                    BillingDataStore.storage.encode("isIntroPriceBought", true)
                                    // The used list is a comma-terminated string; for example ""
                                    // plus "x_introprice_a" stores "x_introprice_a,". A SKU
                                    // already found in it is not appended again.
                                    if (!IntroPriceChecker.usedIntroPriceSkus().contains(subSku, ignoreCase = false)) {
                                        val newMetaData = "${IntroPriceChecker.usedIntroPriceSkus()}$subSku,"
                                        IntroPriceChecker.store?.encode("introPriceUsedSkus", newMetaData)
                                    }
                                }
                            }

                            val productTypeObtained = pur.skus
                            val currentProd = if (productTypeObtained.isNotEmpty()) productTypeObtained[0] else ""
                            // Only the first SKU decides; an opt-out trial purchase records time,
                            // SKU and trial length, any other purchase resets all three.
                            if (currentProd.contains("optouttrial", ignoreCase = false)) {
                                val currentTime = System.currentTimeMillis()
                                AppPrefs.mmkv.putLong("last_buy_time", currentTime)
                                AppPrefs.mmkv.putString("last_buy_sku", currentProd)
                                // Only the days part of the period is read, so "P7D" gives 7. No
                                // cached details or an unparsable period gives 14.
                                val freeTrialDays: Int = if (skuDetailsObj == null) 14 else {
                                    try {
                                        Period.parse(skuDetailsObj.freeTrialPeriod).days
                                    } catch (ex: DateTimeParseException) {
                                        14
                                    }
                                }
                                AppPrefs.mmkv.putInt("last_buysku_trialdays", freeTrialDays)
                            } else {
                                AppPrefs.mmkv.putLong("last_buy_time", 0L)
                                AppPrefs.mmkv.putString("last_buy_sku", "")
                                AppPrefs.mmkv.putInt("last_buysku_trialdays", 0)
                            }

                            // 仅当自动续订购买时触发此定时任务
                            if (pur.isAutoRenewing) {
                                // The timer is scheduled only for auto-renewing purchases.
                                val curConfig = NotificationConfig.fromJson(ABTest.newPurchasedNotificationConfig)
                                var delay = 60
                                // Debug builds use a fixed delay of 60; otherwise triggerHours is
                                // turned into seconds, so 24 hours gives 86400.
                                if (!DebugConfig.isDebug) {
                                    delay = curConfig.triggerHours * 60 * 60
                                }
                                val scheduler = AlarmScheduler(AppContextHolder.context)
                                scheduler.scheduleTimer(a_2(6), delay)
                            }
                        }
                        // Unspecified state is only logged; no license or tracking follows.
                        Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                            val unspecMsg = "${pur.orderId} state is UNSPECIFIED_STATE."
                            AppLog.info("TMMSBillingManager", unspecMsg)
                            logger.write(unspecMsg)
                        }
                        // Pending purchases are tracked with their state and reported through
                        // PurchaseFailEvent; no license is requested yet.
                        Purchase.PurchaseState.PENDING -> {
                            tracker.trackPurchaseState(AppUtils.getFirstProductId(pur), pur.purchaseState)
                            val pendingMsg = "${pur.orderId} state is PENDING."
                            AppLog.info("TMMSBillingManager", pendingMsg)
                            logger.write(pendingMsg)
                            // 交易处理中
                            CoroutineScopes.getEventBus().post(PurchaseFailEvent())
                        }
                    }
                } else {
                    // Unverified purchases are logged with both ids and not processed further.
                    val errMsg =
                        "account identifier verification failed, receive($receivedAccountId), current($maybeUserAccountId). Skip process purchase."
                    AppLog.info("TMMSBillingManager", errMsg)
                    logger.write(errMsg)
                }
            }
        }
    }

    /**
     * Central gate for all billing work: the action runs at once on a ready client or after a new
     * connection succeeds.
     */
    @JvmStatic
    fun runWhenReady(
        callerId: String? = null,
        action: Function0<*>,
        onFailed: Function1<Int, *>? = null
    ) {
        // A missing client counts as not ready.
        val ready = billingClient?.isReady() ?: false
        if (ready) {
            try {
                // Errors thrown by the action are printed and not passed to onFailed.
                action()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        } else {
            try {
                // The action is handed over as the connection's success callback, so it runs only
                // after setup succeeds.
                connectBillingClient(callerId, action, onFailed)
            } catch (ex: IllegalStateException) {
                ex.printStackTrace()
                // A connection attempt that throws IllegalStateException reports code -999 to
                // onFailed, if one was given.
                onFailed?.invoke(-999)
            }
        }
    }

    @JvmStatic
    fun removeCallbacks(callerId: String) {
        successCallbacks.remove(callerId)
        errorCallbacks.remove(callerId)
        skuListeners.remove(callerId)
        pendingCallbacks.remove(callerId)
        introPriceCallbacks.remove(callerId)
    }

    /**
     * 查询已购买的项目。
     */
    @JvmStatic
    fun queryPurchases(callerId: String?, callback: Function1<*, *>) {
        // Task code 1 with the callback; no failure handler is passed, so a failed connection is
        // not reported to the caller.
        runWhenReady(callerId, QueryPurchasesAction(callerId, callback, 1))
    }

    /**
     * 检查介绍价 (intro price) 资格。
     */
    @JvmStatic
    fun checkIntroPriceEligibility(callerId: String, callback: Function1<*, *>) {
        // Stored before the check runs, so it can be released with removeCallbacks under the same
        // callerId.
        introPriceCallbacks[callerId] = callback
        runWhenReady(callerId, u0_2(callerId, 5), BillingKeyedCallbacks(callerId, 3))
    }
}
