package billing2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo

import androidx.lifecycle.u0_2
import androidx.room.b_2
import androidx.room.c_2

import broadcast.Broadcasts

import callbacks.BillingCallbacks

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.appsflyer.AppsFlyerLib
import com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzga
import com.pelsavio.mpa.SkuQueryParams
import com.pelsavio.tmmssuite.service.BillingSetLicenseFailedEvent
import com.pelsavio.tmmssuite.service.BillingSetLicenseSuccessEvent
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.AppsFlyerTracker
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.PurchaseEventTracker

import app.AppContextHolder
import common.AppLog

import debug.DebugConfig

import eventbus.EventBusProvider

import license.LicenseAdapterImpl
import app.license.LicenseUtils

import app.util.BillingLogger

import app.notice.model.NotificationConfig

import playbilling.BillingClient
import playbilling.BillingClientStateListener
import playbilling.BillingEventFactory
import playbilling.BillingResponses
import playbilling.BillingResult
import playbilling.BillingServiceConnection
import playbilling.PendingPurchasesConfig
import playbilling.PurchaseUpdateListener

import prefs.AppPrefs

import app.repack.AlarmScheduler

import tasks.BillingTask

import time.TrialPeriodParser

import utils.AppUtils

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

import org.threeten.bp.format.DateTimeParseException

/**
 * BillingManager: 核心计费管理对象，封装 Google Play Billing Library
 *
 * 功能:
 * 1. 管理 BillingClient 生命周期 (连接、断开)
 * 2. 提供异步方法: querySkuDetails、startPurchase、queryPurchases 等
 * 3. 处理购买回调，购买成功后向 WSE 设置 License 并上报追踪事件
 */
object BillingManager : BillingClientStateListener {

    // 懒加载 Tracker
    val trackerLazy = lazy { FireBaseTracker.getInstance(AppContextHolder.context) }
    /**
     * Created on first read, so the Firebase tracker is not built until a billing call needs it.
     */
    @JvmStatic
    val tracker: FireBaseTracker
        get() = trackerLazy.value

    // 用于记录计费流程日志
    val logger = BillingLogger(AppContextHolder.context)

    // Google Play BillingClient 实例
    var billingClient: BillingClient? = null
    var pendingInit = false

    // 防止重复处理相同的购买
    var lastProcessedPurchaseKey: String? = null
    var lastRequestTime = 0L

    // 存储挂起回调
    val pendingSkuCallbacks = ConcurrentHashMap<String, Any>()
    /**
     * Holds SkuDetails keyed by AppUtils.getSku(purchase). onPurchasesUpdated casts entries back
     * to SkuDetails to get price and trial period.
     */
    val skuDetailsCache = ConcurrentHashMap<String, Any>()

    /**
     * These maps are keyed by callerId. A null or empty callerId is never stored, and
     * removeCallbacks clears all five for one caller.
     */
    val successCallbacks = ConcurrentHashMap<String, Function0<*>>()
    val errorCallbacks = ConcurrentHashMap<String, Function1<Int, *>>()
    val skuListeners = ConcurrentHashMap<String, Any>()
    val pendingCallbacks = ConcurrentHashMap<String, Any>()
    val introPriceCallbacks = ConcurrentHashMap<String, Any>()

    /**
     * Runs once, on first access to this object, so each license result event is subscribed a
     * single time.
     */
    init {
        // 注册 License 设置结果事件
        EventBusProvider.get().subscribe(
            eventType = BillingSetLicenseSuccessEvent::class.java,
            handler = BillingCallbacks.onLicenseSuccess
        )
        EventBusProvider.get().subscribe(
            eventType = BillingSetLicenseFailedEvent::class.java,
            handler = BillingCallbacks.onLicenseFailed
        )
    }

    @JvmStatic
    fun endConnection() {
        // With no client there is nothing to close, and connectionState is left unchanged.
        val client = billingClient ?: return
        client.logEvent(BillingEventFactory.apiEvent(12))

        try {
            client.broadcastManager?.unregister()
            // The listener is cleared and the connection marked disconnected under its lock before
            // unbinding. A late service callback then finds no listener to notify.
            client.connection?.let { serviceConnection ->
                synchronized(serviceConnection.lock) {
                    serviceConnection.listener = null
                    serviceConnection.disconnected = true
                }
            }

            val connection = client.connection
            // Unbinds only when a service was actually bound, and drops the connection only in
            // that case.
            if (connection != null && client.service != null) {
                zzb.zzj("BillingClient", "Unbinding from service.")
                client.context.unbindService(connection)
                client.connection = null
            }

            client.service = null
            client.executor?.let { executor ->
                executor.shutdownNow()
                client.executor = null
            }
        } catch (ex: Exception) {
            zzb.zzl("BillingClient", "There was an exception while ending connection!", ex)
        } finally {
            // Set even when a step above threw. connectBillingClient reads state 3 as a closed
            // client and answers CLIENT_CLOSED.
            client.connectionState = 3
        }
    }

    /**
     * 查询 SKU 详情。
     */
    @JvmStatic
    fun querySkuDetails(
        callerId: String?,
        skus: List<String>,
        listener: PurchaseUpdateListener
    ) {
        AppLog.info("TMMSBillingManager", "start fetch play store SKUs.")
        // An empty SKU list answers OK with an empty result at once and never touches the billing
        // connection.
        if (skus.isEmpty()) {
            val result = BillingResult().apply {
                responseCode = 0
                debugMessage = ""
            }
            listener.onResult(result, emptyList<Any>())
            return
        }
        // 如果 callerId 非空，则存储回调
        if (!callerId.isNullOrEmpty()) {
            skuListeners[callerId] = listener
        }

        // If the client is ready, the task runs now. Otherwise it becomes the success callback of
        // a new connection attempt.
        runWhenReady(callerId, BillingTask(1, skus, callerId, listener), b_2(callerId, 1))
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

        // Any skuType other than "0" or "1" is sent as "unknown".
        val productTypeStr = when (skuType) {
            "0" -> "inapp"
            "1" -> "subs"
            else -> "unknown"
        }

        val skuList = arrayListOf(skuId)
        val params = SkuQueryParams(0)
        params.skuList = ArrayList(skuList)
        params.skuType = productTypeStr
        // There is no callerId here, so nothing is stored in the callback maps for this purchase.
        runWhenReady(null, BillingTask(2, params, activityRef, productTypeStr), BillingCallbacks.onPurchaseSetupFailed)
    }

    /**
     * 查询已购买项目，并附带已保存的订单 ID 列表。
     */
    @JvmStatic
    fun checkPendingPurchases(callerId: String?) {
        val savedOrderIds = SafetyNetRecoveryHelper.findDependentIds()
        queryPurchases(null, c_2(2, callerId, savedOrderIds))
    }

    /**
     * 将购买信息发送到 WSE 设置 License；未登录时发送 IAP 未完成广播。
     */
    @JvmStatic
    fun sendLicenseToWse(purchase: Purchase) {
        // The order ID is saved before the login check, so it is kept even when the license call
        // is not made.
        val purchaseInfoToSave = SafetyNetRecoveryHelper.findDependentIds()
        val copyPurchaseArr = purchase.orderId
        copyPurchaseArr?.let {
            purchaseInfoToSave.add(it)
        }
        SafetyNetRecoveryHelper.saveEntry(purchaseInfoToSave)

        // 取第一个 SKU
        val skuCode = if (purchase.skus.isNotEmpty()) purchase.skus[0] else ""

        val platform = 1
        val internalCode = "A-$skuCode"
        val subscriptionId = purchase.originalJson
        // 订单ID
        val origOrderId = purchase.orderId
        val purchaseState = 1

        val logMessage = "calling WSE 'setLicense' with ${purchase.orderId}"
        AppLog.info("TMMSBillingManager", logMessage)
        logger.write(logMessage)

        val args = arrayOf<Any?>(
            AppContextHolder.context, internalCode, origOrderId, platform,
            skuCode, purchaseState.toString(), subscriptionId
        )
        // Drops the context. Indexes 0..5 are then internalCode, order ID, platform, SKU, state
        // string and original JSON, matching the casts below.
        val subArray = args.copyOfRange(1, 7)
        val licenseAdapterImpl = LicenseUtils.getInstance(args[0] as Context) as LicenseAdapterImpl
        val context = licenseAdapterImpl.context
        // When not logged in, the purchase is only announced as uncompleted and no license call is
        // made.
        if (!NetworkJobManager.getInstance(context).isLogin()) {
            EventBusProvider.get().post(NotLoggedInEvent())
            val intent = Intent("com.pelsavio.tmmssuite.IAPUnCompleted")
            Broadcasts.send(context, intent)
        } else {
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

    @JvmStatic
    fun connectBillingClient(
        callerId: String?,
        onSuccess: Function0<*>,
        onFailed: Function1<Int, *>?
    ) {
        // Failure code reported when binding does not happen. It stays 1 if the resolved entry has
        // no serviceInfo. Otherwise it becomes 39 (bind refused), 40 (service not from the Play
        // Store package) or 41 (no service resolved).
        var reason = 1
        if (!callerId.isNullOrEmpty()) {
            successCallbacks[callerId] = onSuccess
            onFailed?.let { errorCallbacks[callerId] = it }
        }

        // Throws if the application context has not been set.
        val context = AppContextHolder.context!!
        val config = PendingPurchasesConfig(false)
        if (!config.enabled) {
            throw IllegalArgumentException("Pending purchases for one-time products must be supported.")
        }
        // A new client replaces the stored one on every call.
        val client = BillingClient(config, context, this)
        billingClient = client

        val serviceConnection = ServiceConnectionHelper(callerId, onSuccess, onFailed)
        val result: BillingResult
        if (client.isReady()) {
            zzb.zzj("BillingClient", "Service connection is valid. No need to re-initialize.")
            client.logEvent(BillingEventFactory.apiEvent(6))
            result = BillingResponses.OK
        } else {
            val failure: zzga
            // State codes as used here: 1 means connecting, 3 means closed by endConnection, 0
            // means a failed setup that may be retried.
            if (client.connectionState == 1) {
                zzb.zzk("BillingClient", "Client is already in the process of connecting to billing service.")
                result = BillingResponses.CONNECTING
                failure = BillingEventFactory.failureEvent(37, 6, result)
            } else if (client.connectionState != 3) {
                client.connectionState = 1
                zzb.zzj("BillingClient", "Starting in-app billing setup.")
                client.connection = BillingServiceConnection(client, serviceConnection)
                val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                intent.setPackage("com.android.vending")
                val resolveInfos: List<ResolveInfo>? =
                    client.context.packageManager.queryIntentServices(intent, 0)

                if (!resolveInfos.isNullOrEmpty()) {
                    val serviceInfo: ServiceInfo? = resolveInfos[0].serviceInfo
                    if (serviceInfo != null) {
                        val packageName = serviceInfo.packageName
                        val className = serviceInfo.name
                        // Binds only to a service from the Play Store package, so another app
                        // answering the same action is ignored.
                        if ("com.android.vending" == packageName && className != null) {
                            val componentName = ComponentName(packageName, className)
                            val serviceIntent = Intent(intent).apply {
                                setComponent(componentName)
                                putExtra("playBillingLibraryVersion", client.libraryVersion)
                            }
                            // On a successful bind the setup result comes later through the
                            // connection created above, so it is not reported here.
                            if (client.context.bindService(serviceIntent, client.connection!!, 1)) {
                                zzb.zzj("BillingClient", "Service was bonded successfully.")
                                return
                            }
                            zzb.zzk("BillingClient", "Connection to Billing service is blocked.")
                            reason = 39
                        } else {
                            zzb.zzk("BillingClient", "The device doesn't have valid Play Store.")
                            reason = 40
                        }
                    }
                } else {
                    reason = 41
                }
                // Going back to 0 lets a later call start a fresh bind.
                client.connectionState = 0
                zzb.zzj("BillingClient", "Billing service unavailable on device.")
                result = BillingResponses.BILLING_UNAVAILABLE
                failure = BillingEventFactory.failureEvent(reason, 6, result)
            } else {
                zzb.zzk("BillingClient", "Client was already closed and can't be reused. Please create another instance.")
                result = BillingResponses.CLIENT_CLOSED
                failure = BillingEventFactory.failureEvent(38, 6, result)
            }
            client.logError(failure)
        }
        // Every path that did not return early reports its result once, at this point.
        serviceConnection.onBillingSetupFinished(result)
    }

    /**
     * 当购买更新回调时调用。
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Only the first purchase's order ID is logged.
        val order = if (purchases.isNullOrEmpty()) null else purchases[0].orderId
        val logMsg =
            "on purchase updated with code:${billingResult.responseCode}, msg:${billingResult.debugMessage}, order:$order"
        AppLog.info("TMMSBillingManager", logMsg)
        logger.write(logMsg)

        // 记录事件
        if (billingResult.responseCode == 0) {
            // Reports null when there are no purchases, and "" when the first purchase has no SKU.
            val skuForTrack = if (purchases.isNullOrEmpty()) null else {
                val firstPurchase = purchases[0]
                if (firstPurchase.skus.isNotEmpty()) firstPurchase.skus[0] else ""
            }
            tracker.trackPaymentPurchased(skuForTrack)
        } else if (billingResult.responseCode == 1) {
            tracker.trackPaymentUserCancel()
        } else {
            tracker.trackPaymentFailed(billingResult.responseCode)
        }

        // 处理购买详细
        val purchasesList = purchases ?: ArrayList()
        if (billingResult.responseCode == 0 && purchasesList.isNotEmpty()) {
            // 購入成功
            EventBusProvider.get().post(DialogCallback())

            for (pur in purchasesList) {
                // 檢查去重 key
                val key = "${pur.purchaseToken}_${pur.purchaseState}"
                if (key == lastProcessedPurchaseKey) {
                    val dupMsg = "skip process purchase, same token & status, ${pur.orderId}"
                    AppLog.info("TMMSBillingManager", dupMsg)
                    logger.write(dupMsg)
                    continue
                }
                val processKey = "start process single purchase(${pur.orderId}), state:${pur.purchaseState}."
                AppLog.info("TMMSBillingManager", processKey)
                logger.write(processKey)
                // Recorded before account verification, so a purchase that fails verification is
                // also skipped on repeat.
                lastProcessedPurchaseKey = key

                // 解析账户标识
                val accountIdentifiers = pur.accountIdentifiers
                val maybeUserAccountId = AppUtils.currentAccountId()
                val receivedAccountId = accountIdentifiers?.obfuscatedAccountId
                // 收到的账户标识不是空字符串且与当前账户一致时验证通过
                val userVerified = !(receivedAccountId != null && receivedAccountId.isEmpty()) &&
                        receivedAccountId == maybeUserAccountId

                // 仅通过验证才执行购买流程
                if (userVerified) {
                    when (pur.purchaseState) {
                        Purchase.PurchaseState.PURCHASED -> {
                            var skuPriceUSD = 1.0f
                            // Looked up before the license call. A missing entry leaves price 1.0
                            // and currency "UKN".
                            val skuDetailsObj = skuDetailsCache[AppUtils.getSku(pur)] as SkuDetails?

                            // 向 WSE 设置 License
                            sendLicenseToWse(pur)

                            // 取第一个 SKU
                            val skuCode = if (pur.skus
                                    .isNotEmpty()
                            ) pur.skus[0] else ""
                            if (skuDetailsObj != null) {
                                // Micros to units, e.g. 4990000 becomes 4.99. The value is in
                                // priceCurrencyCode and is not converted to USD.
                                skuPriceUSD = skuDetailsObj.priceAmountMicros / 1000000f
                            }
                            val currencyStr = skuDetailsObj?.priceCurrencyCode ?: "UKN"
                            val ctx = AppContextHolder.context
                            // Any failure in AppsFlyer logging is printed and swallowed, so the
                            // steps after it still run.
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
                                // Used intro SKUs are kept as one comma-terminated string, e.g.
                                // "a_introprice_x,". The check is a substring match on that
                                // string.
                                if (subSku.contains("_introprice_", ignoreCase = false)) {
                                    SafetyNetRecoveryHelper.putBoolean("isIntroPriceBought", true)
                                    if (!IntroPriceChecker.usedIntroPriceSkus().contains(subSku, ignoreCase = false)) {
                                        val newMetaData = "${IntroPriceChecker.usedIntroPriceSkus()}$subSku,"
                                        IntroPriceChecker.mmkv?.encode("introPriceUsedSkus", newMetaData)
                                    }
                                }
                            }

                            val productTypeObtained = pur.skus
                            val currentProd = if (productTypeObtained.isNotEmpty()) productTypeObtained[0] else ""
                            // Only an "optouttrial" first SKU records buy time, SKU and trial
                            // days. Every other purchase resets these three values to 0, "" and 0.
                            if (currentProd.contains("optouttrial", ignoreCase = false)) {
                                val currentTime = System.currentTimeMillis()
                                AppPrefs.mmkv.putLong("last_buy_time", currentTime)
                                AppPrefs.mmkv.putString("last_buy_sku", currentProd)
                                // Defaults to 14 days when details are not cached or the trial
                                // period does not parse.
                                val freeTrialDays: Int = if (skuDetailsObj == null) 14 else {
                                    try {
                                        TrialPeriodParser.parse(skuDetailsObj.freeTrialPeriod).days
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
                                val curConfig = NotificationConfig.fromJson(ABTest.getNewPurchasedNotificationConfig())
                                var delay = 60
                                if (!DebugConfig.isDebug) {
                                    // Hours converted by 3600, e.g. 24 becomes 86400. Debug builds
                                    // use a fixed 60 instead.
                                    delay = curConfig.triggerHours * 60 * 60
                                }
                                val scheduler = AlarmScheduler(AppContextHolder.context)
                                scheduler.scheduleTimer(a_2(6), delay)
                            }
                        }
                        // Only logged; no license or tracking is done for this state.
                        Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                            val unspecMsg = "${pur.orderId} state is UNSPECIFIED_STATE."
                            AppLog.info("TMMSBillingManager", unspecMsg)
                            logger.write(unspecMsg)
                        }
                        Purchase.PurchaseState.PENDING -> {
                            tracker.trackPurchaseState(AppUtils.getSku(pur), pur.purchaseState)
                            val pendingMsg = "${pur.orderId} state is PENDING."
                            AppLog.info("TMMSBillingManager", pendingMsg)
                            logger.write(pendingMsg)
                            // 交易处理中
                            EventBusProvider.get().post(DialogCallback2())
                        }
                    }
                } else {
                    val errMsg =
                        "account identifier verification failed, receive($receivedAccountId), current($maybeUserAccountId). Skip process purchase."
                    AppLog.info("TMMSBillingManager", errMsg)
                    logger.write(errMsg)
                }
            }
        }
    }

    @JvmStatic
    fun runWhenReady(
        callerId: String? = null,
        action: Function0<*>,
        onFailed: Function1<Int, *>? = null
    ) {
        // Exceptions thrown by the action are printed and dropped, and onFailed is not called for
        // them. onFailed receives -999 only when connecting throws IllegalStateException.
        val ready = billingClient?.isReady() ?: false
        if (ready) {
            try {
                action()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        } else {
            try {
                connectBillingClient(callerId, action, onFailed)
            } catch (ex: IllegalStateException) {
                ex.printStackTrace()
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
        // No failure callback is passed, so a failed connection reaches no caller here.
        runWhenReady(callerId, QueryPurchasesAction(callerId, callback, 1))
    }

    /**
     * 检查介绍价 (intro price) 资格。
     */
    @JvmStatic
    fun checkIntroPriceEligibility(callerId: String, callback: Function1<*, *>) {
        // Stored before the run so the result can be delivered to this caller by its ID.
        introPriceCallbacks[callerId] = callback
        runWhenReady(callerId, u0_2(callerId, 5), b_2(callerId, 3))
    }
}
