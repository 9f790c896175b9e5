package app.stickyheader.lambda

import androidx.recyclerview.widget.RecyclerView.Recycler
import androidx.recyclerview.widget.RecyclerView.State

import billing2.BillingManager
import billing2.SkuDetailsCollector
import billing2.SkuDetailsListener

import billing.MessageEvent

import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager

import com.pelsavio.mpa.SafetyNetRecoveryHelper

import java.lang.ref.WeakReference
import java.security.cert.X509Certificate

import kotlin.jvm.internal.Lambda

import okhttp3.Handshake
import http.RequestHolder
import http.SensorStatsWrapper

/**
 * Payload, extra and tag mean different things for each kind, and every branch casts them, so a
 * mismatched construction throws ClassCastException.
 */
class BillingQueryTask(
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
    @JvmField val tag: Any?,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Kinds 0 to 2 run for side effects and return Unit; 3 and above return the list from
     * collectPurchases.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> this.runTask()
            1 -> this.runTask()
            2 -> this.runTask()
            3 -> return collectPurchases()
            else -> return collectPurchases()
        }

        return Unit
    }

    fun collectPurchases(): List<*>? {
        when (kind) {
            3 -> {
                val sensor = payload as SensorStatsWrapper
                // Without a checker the given chain is used unchanged
                val list = sensor.checker?.checkPermissions(tag as String, extra as List<*>)
                // If the checker returns null, the given chain is also used.
                val src = list ?: extra as List<*>
                // Every element must be an X509Certificate or the cast throws.
                return src.map { it as X509Certificate }
            }

            else -> {
                val sensor = payload as SensorStatsWrapper
                // Unlike kind 3, this branch needs a checker and throws if it is null.
                val checker = sensor.checker!!
                val certificates = (extra as Handshake).peerCertificates
                return checker.checkPermissions(
                    (tag as RequestHolder).config.key,
                    certificates
                )
            }
        }
    }

    fun runTask() {
        when (kind) {
            0 -> StickyHeaderLinearLayoutManager.z(
                payload as StickyHeaderLinearLayoutManager,
                extra as Recycler,
                tag as State
            )

            1 -> {
                // Both queries share one result list; each callback gets its own ref first
                val subsRef = kotlin.jvm.internal.u_2()
                val inappRef = kotlin.jvm.internal.u_2()
                val results = ArrayList<Any?>()
                val skus = payload as List<*>
                val subsRequest = SafetyNetRecoveryHelper(0)
                // Each request gets its own copy of the SKU list.
                subsRequest.skusList = ArrayList(skus)
                subsRequest.skuType = "subs"
                val subsParams = subsRequest.buildSkuRequest()
                val client = BillingManager.billingClient!!
                val key = extra as String
                val event = tag as MessageEvent
                // Both queries are async, so callbacks may add to the shared list in either order.
                client.querySkuDetailsAsync(
                    subsParams,
                    SkuDetailsCollector(subsRef, inappRef, key, event, results, 0)
                )
                val inappRequest = SafetyNetRecoveryHelper(0)
                inappRequest.skusList = ArrayList(skus)
                inappRequest.skuType = "inapp"
                val inappParams = inappRequest.buildSkuRequest()
                // Same inputs as the subscription query, but with the refs swapped and 1 as the
                // last argument.
                BillingManager.billingClient!!.querySkuDetailsAsync(
                    inappParams,
                    SkuDetailsCollector(inappRef, subsRef, key, event, results, 1)
                )
            }

            else -> BillingManager.billingClient!!.querySkuDetailsAsync(
                (payload as SafetyNetRecoveryHelper).buildSkuRequest(),
                SkuDetailsListener(
                    0,
                    extra as WeakReference<*>,
                    tag as String
                )
            )
        }
    }
}
