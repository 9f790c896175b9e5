/*
 * Caches the product info list that NetworkJobManager delivers by broadcast and hands it to
 * callers, either directly or through queued callbacks. requestProductInfo starts a network job
 * and records its id. broadcastReceiver acts only on results carrying a recorded id: on success it
 * replaces the cache and flushes every pending callback with the new list, and on error it flushes
 * them with an empty array. getProductInfo validates the cache before reading it and queues the
 * callback on a miss. validateCache clears the list when the account key, the locale or the remote
 * TTL says it is stale.
 */
package billing2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.core.app.l0_2
import app.AppContextHolder
import app.Utils
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.ProductInfoItem
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object BillingCache {

    const val TMMS_CALLER_TAG = "app.example.consumer"
    /**
     * Ids of jobs started by requestProductInfo. The receiver removes an id when its result
     * arrives, so each job's broadcast is handled at most once.
     */
    private val requestJobIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    private val skuCache = ArrayList<ProductInfoItem>()
    /**
     * Holds the account key seen at the last validation: accountID, account and latestSerial
     * joined by commas, or null when the user is logged out.
     */
    private var lastAccountKey :String? = null
    /**
     * Records when the last successful load happened, in milliseconds. The value 0 means nothing
     * has been loaded yet, and the TTL check is skipped in that case.
     */
    private var cacheTimestamp: Long = 0
    /**
     * Stays null until the first validation, so the first check never counts as a locale change.
     */
    private var lastLocale: String? = null

    /**
     * Callbacks waiting for the next result broadcast. Each one is called once, and the list is
     * then emptied whether the job succeeded or failed.
     */
    private val pendingCallbacks = mutableListOf<(Array<ProductInfoItem>, String)->Unit>()

    val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val jobId = intent?.extras?.getString(EVENT_GET_PRODUCT_INFO_LIST_JOB_ID)

            // Results for job ids that requestProductInfo did not record are ignored and change
            // neither the cache nor the callbacks.
            if (BillingCache.requestJobIds.contains(jobId)) {
                BillingCache.requestJobIds.remove(jobId)

                if (intent?.action == EVENT_GET_PRODUCT_INFO_LIST_SUCCESS) {
                    // save cache
                    BillingCache.skuCache.clear()
                    // The whole list is replaced rather than merged, and the load time is stamped
                    // so that the TTL check in validateCache measures from here.
                    BillingCache.skuCache.addAll(intent.getParcelableArrayExtra(
                        EXTRA_PRODUCT_INFO_LIST) as Array<ProductInfoItem>
                    )
                    BillingCache.cacheTimestamp = System.currentTimeMillis()

                    // invoke pending getProductInfo callbacks with the new list
                    BillingCache.pendingCallbacks.forEach {
                        // Each callback gets its own array copy, so changes made to it never reach
                        // skuCache.
                        it.invoke(skuCache.toTypedArray(), TMMS_CALLER_TAG)
                    }
                } else {
                    // invoke pending getProductInfo callbacks with an empty list
                    BillingCache.pendingCallbacks.forEach { it.invoke(arrayOf(), TMMS_CALLER_TAG) }
                }

                // clear
                BillingCache.pendingCallbacks.clear()
            }
        }
    }
    /**
     * Rechecks the cache whenever the configuration changes, so a new locale is noticed without
     * waiting for the next getProductInfo call.
     */
    val localeChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intent.ACTION_CONFIGURATION_CHANGED) {
                validateCache()
            }
        }
    }

    // Both receivers listen from the cache's first use for the rest of the process.
    init {
        val context = AppContextHolder.context
        // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions to the receiver.
        ContextCompat.registerReceiver(context, broadcastReceiver, IntentFilter().apply {
            addAction(EVENT_GET_PRODUCT_INFO_LIST_SUCCESS)
            addAction(EVENT_GET_PRODUCT_INFO_LIST_ERROR)
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(context, localeChangeReceiver,
            IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED)
    }


    /**
     * Compares the current account key and locale with those seen at the last validation, and the
     * load time with the remote TTL. Any mismatch empties the list through clear.
     */
    fun validateCache() {
        // With an empty cache, or with caching switched off remotely, the function returns before
        // lastAccountKey and lastLocale are updated.
        if (skuCache.isEmpty() || !ABTest.isSkuCacheAvailable()) return

        var isCacheInvalid = false
        var reason = ""

        // check account changed or user logged-out
        val currentAccountKey = NetworkJobManager.getInstance(AppContextHolder.context).let { netJobMgr ->
            if (netJobMgr.isLogin) {
                "${netJobMgr.accountID},${netJobMgr.account},${netJobMgr.latestSerial}"
            } else {
                null
            }
        }

        // Example: lastAccountKey is still null at the first validation with a non-empty cache. A
        // logged-in user therefore clears the cache on that call, while a logged-out user, whose
        // key is also null, does not.
        if (lastAccountKey != currentAccountKey) {
            isCacheInvalid = true
            reason = "user account changed"
        }

        // check devide locale/region changed
        val currentLocale = AppContextHolder.context?.resources?.configuration?.locale?.toLanguageTag().toString()
        // If both this check and the account check fire, the locale reason is logged because it is
        // assigned later.
        if (lastLocale != null && lastLocale != currentLocale) {
            isCacheInvalid = true
            reason = "device region/language changed"
        }

        // These are saved before the TTL check and whether or not the cache gets cleared, so the
        // next call compares against the current state.
        lastAccountKey = currentAccountKey
        lastLocale = currentLocale

        // This check runs last, so its reason overrides the others. Example: with a TTL of
        // 3,600,000 ms, a load 3,600,001 ms ago clears the cache, but one exactly 3,600,000 ms ago
        // does not, because the comparison is strict.
        if (cacheTimestamp > 0 && System.currentTimeMillis() - cacheTimestamp > ABTest.getSkuCacheTTLInMillis()) {
            reason = "cache reaches TTL ${ABTest.getSkuCacheTTLInMillis()}"
            isCacheInvalid = true
        }

        if (isCacheInvalid) {
            clear(reason)
        }
    }

    /**
     * Only the list is emptied; cacheTimestamp, the stored keys and the pending callbacks stay, so
     * a later broadcast can still refill the list and flush the callbacks.
     */
    fun clear(reason: String) {
        Utils.logNoticeTagged("TMMS-BillingCache", "clear cache! reason: $reason")
        skuCache.clear()
        FireBaseTracker.getInstance(AppContextHolder.context).trackBillingCacheClear(reason)
    }

    /**
     * @param onReadyCallback invoked when skuList is ready; null is returned while nothing is cached.
     * If null, the cached skuList is returned as it is.
     **/
    @JvmStatic
    fun getProductInfo(onReadyCallback: ((Array<ProductInfoItem>, String)->Unit)?) : Array<ProductInfoItem>? {
        // With a callback, the list is cleared if remote config has turned caching off, then
        // validated. A miss queues the callback and returns null; a hit returns a copy and never
        // invokes the callback.
        onReadyCallback?.let {
            if (!ABTest.isSkuCacheAvailable()) {
                clear("isSkuCacheAvailable=false")
                Utils.logNoticeTagged("TMMS-BillingCache", "cache: NULL, remote config is turned off.")
            }

            // check if cached SKU is valid or not before getting
            validateCache()
            // The callback is only queued here. It fires after a broadcast for a job started
            // through requestProductInfo.
            if (skuCache.isEmpty()) {
                pendingCallbacks.add(onReadyCallback)
                Utils.logNoticeTagged("TMMS-BillingCache", "cache: NULL, there is no available cache, start requesting.")
                FireBaseTracker.getInstance(AppContextHolder.context).trackBillingCacheMiss()

                return null
            } else {
                val readOnlySkuList = skuCache.toTypedArray()
                l0_2.v("cache hit, size", readOnlySkuList.size, "TMMS-BillingCache")
                FireBaseTracker.getInstance(AppContextHolder.context).trackBillingCacheHit()

                return readOnlySkuList
            }
        } ?: run {
            // Without a callback, neither validation nor the remote switch is checked, and an
            // empty cache gives an empty array rather than null.
            val readOnlySkuList = skuCache.toTypedArray()
            l0_2.v("product info got, size", readOnlySkuList.size, "TMMS-BillingCache")

            return readOnlySkuList
        }
    }

    /** Forgets a caller's waiting callback, e.g. when its page closes. */
    fun removePendingCallback(callback: (Array<ProductInfoItem>, String) -> Unit) {
        // Removal matches by equality, so callers must pass the same function object that was
        // queued.
        pendingCallbacks.remove(callback)
    }

    @JvmStatic
    fun requestProductInfo() {
        // broadcastReceiver acts only on results whose job id is added to requestJobIds here.
        val jobId = NetworkJobManager.getInstance(AppContextHolder.context).startGetProductInfoList(false)
        Utils.logNoticeTagged("TMMS-BillingCache", "requesting productInfo list, job:${jobId}")
        requestJobIds.add(jobId)
    }
}
