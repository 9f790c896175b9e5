/*
 * Packs many unrelated callback and helper roles into one class, with two untyped fields, payload
 * and owner, that each method casts to the types it needs. A method therefore works only on an
 * instance whose fields were set up for that role; anything else throws ClassCastException on the
 * first cast. The constructors fix kind and fill the fields. Kind affects only equals, hashCode
 * and toString, where kind 2 behaves as a value pair. enqueue, poll and pollWithWait use payload
 * and owner as the head and tail of a linked queue and lock the instance, so threads that add and
 * threads that take see both ends change together. build reads the same two fields as a key and a
 * value that must both be set.
 */
package app.holder

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.g0_2
import androidx.recyclerview.widget.k0_2
import androidx.room.d0_2
import com.pelsavio.optimizer.service.OptimizerService
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.login.ui.SafetyNetBlockingActivity
import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import core.AppContext
import core.Logger
import e7.q_2
import h3.e0_2
import h3.i0_2
import app.url.a0_2
import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.Locale
import l3.w_2
import pending.PendingAction
import referrer.ReferrerStore
import scheduling.Delay
import tasks.CallbackRunnable
import app.holder.j_2
import wtp.ApprovedListFragment

/**
 * Shared holder whose behaviour depends on [kind]; kind 2 acts as a pair of [owner] and [payload].
 */
class CallbackHolder : com.bumptech.glide.load.data.d_2<Any?>, f3.n_2<Any?>, f7.a_2, f7.c_2, g0_2<Any?> {
    /**
     * Only kind 2 overrides equals, hashCode and toString. Every other kind uses Object's
     * versions.
     */
    @JvmField
    val kind: Int

    /**
     * The role depends on the calling method: queue head, key for build, request for c, load data
     * for d and f, the string that onSafetynetTokenChecked reads fields from by key, and the
     * paired value for h. Each method casts it without a type check.
     */
    @JvmField
    var payload: Any? = null

    /**
     * Counterpart of payload: queue tail, value for build, generator for d and f, the
     * WelcomeActivity for onSafetynetTokenChecked, the fragment for o, the encoder for h and u,
     * and the non-clx event receiver for onMessageTriggered. It is cast on use, just like payload.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Gives kind 7 and leaves both fields null. With both null the instance also satisfies the
     * empty state the queue methods expect.
     */
    constructor() {
        kind = 7
    }

    /**
     * Leaves payload and owner null, which is the empty queue state that enqueue and poll start
     * from. RunnableTask builds its queue holder through this constructor with kind 14.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * With kind 2, this instance is the pair that equals, hashCode and toString work on, with
     * owner as the first element and payload as the second.
     */
    constructor(kind: Int, payload: Any?, owner: Any?) {
        this.kind = kind
        this.payload = payload
        this.owner = owner
    }

    /**
     * Kind 1 keeps the database in payload. Owner is an identity-based set, so members compare by
     * reference, not equals().
     */
    constructor(database: d0_2) {
        kind = 1
        payload = database
        val set = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        owner = set
    }

    /**
     * Same fields as the constructor above, but owner comes first in the argument order.
     */
    constructor(owner: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.owner = owner
    }

    /**
     * Kind 8 makes owner a HashMap with synchronized single calls.
     */
    constructor(source: y5.c_2) {
        kind = 8
        // Only single calls such as get or put are atomic. Iterating the map, or checking and then
        // putting, still needs a lock on the map itself.
        owner = Collections.synchronizedMap(HashMap<Any, Any>())
        payload = source
    }

    /**
     * When there is no exception, config.e receives the request if it is set. Otherwise q(null) is
     * called.
     */
    override fun c(exception: Exception?) {
        // Both branches cast payload to the same request type, so payload must be set before any
        // completion arrives, whether it succeeds or fails.
        if (exception != null) {
            (payload as h7.m_2).n(exception)
        } else {
            val request = payload as h7.m_2
            val config = request.u
            val handler = config.e
            if (handler != null) {
                handler.a(config, request.B, k0_2(request))
            } else {
                request.q(null)
            }
        }
    }

    override fun d(exception: Exception) {
        val generator = owner as i0_2
        val loadData = payload as w_2
        val current = generator.f
        // Only the load that is still current in the generator reports. Stale callbacks fail the
        // reference check and are dropped.
        if (current != null && current === loadData) {
            val fetcher = loadData.c
            // The failure goes to generator.b with generator.i, the fetcher and the fetcher's c()
            // value, so the listener can tell which fetcher failed.
            generator.b.a(generator.i, exception, fetcher, fetcher.c())
        }
    }

    /**
     * Success counterpart of d, behind the same check. A late result from a load that has since
     * been replaced neither stores data nor notifies.
     */
    override fun f(data: Any?) {
        val generator = owner as i0_2
        val loadData = payload as w_2
        val current = generator.f
        if (current != null && current === loadData) {
            val strategy = generator.a.p
            // Non-null data whose source the strategy accepts is stored and d() is called.
            // Anything else, null included, goes straight to c().
            if (data != null && strategy.a(loadData.c.c())) {
                // Only this branch writes generator.e. The c() branch leaves it unchanged and
                // passes the data along directly.
                generator.e = data
                generator.b.d()
            } else {
                val fetcher = loadData.c
                generator.b.c(loadData.a, data, fetcher, fetcher.c(), generator.i)
            }
        }
    }

    /**
     * An event needs a name entry in extras. A message without one is logged and otherwise
     * ignored, and neither receiver is called.
     */
    fun onMessageTriggered(messageId: Int, extras: Bundle) {
        val message = String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", messageId, extras)
        // Priority 2 is Log.VERBOSE, matching the Log.v call.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
        val name = extras.getString("name")
        if (name != null) {
            var params = extras.getBundle("params")
            // A missing params bundle becomes an empty one, so the origin check and the receiver
            // always get a bundle.
            if (params == null) {
                params = Bundle()
            }
            // Events from the Crashlytics origin go to the payload receiver, all others to the owner
            val receiver = (if ("clx" == params.getString("_o")) payload else owner) as e5.b_2?
            receiver?.onEvent(name, params)
        }
    }

    override fun equals(other: Any?): Boolean {
        return when (kind) {
            // Kind 2 equals an m0.c_2 whose a and b equal owner and payload.
            2 -> {
                var result = false
                if (other is m0.c_2<*, *>) {
                    if (other.a == owner && other.b == payload) {
                        result = true
                    }
                }
                result
            }
            else -> super.equals(other)
        }
    }

    /**
     * A valid token that has not been handled yet either opens the blocking screen or leaves the
     * flow right away. Every other case clears the stored access token and referrer and carries on
     * with setup.
     */
    fun onSafetynetTokenChecked(isValid: Boolean) {
        val activity = owner as WelcomeActivity
        // Only the auto-leave branch sets safetynetHandled. The blocking-activity branch leaves it
        // false.
        if (isValid && !activity.safetynetHandled) {
            Logger.log("[safetynet] Token isValid")
            // safetynet_id and license are read from the payload string and saved before any
            // branch is chosen, so both later branches run with them already stored.
            val safetynetId = com.bumptech.glide.SafetyNetTokenClient.f(payload as String, "safetynet_id")
            PreferenceHelper.getInstance(AppContext.context).setSafetynetId(safetynetId)
            val license = com.bumptech.glide.SafetyNetTokenClient.f(payload as String, "license")
            PreferenceHelper.getInstance(AppContext.context).setSafetynetLicense(license)
            TelemetryCollectionManager.enterSafetynet()
            if (!activity.settings.shouldLeaveSafetynet) {
                Logger.logTagged("Safetynet", "gotoNextPage: safetynet: has token")
                val intent = Intent(activity, SafetyNetBlockingActivity::class.java)
                // When the user stays in the flow, the blocking activity receives the account
                // email and license, both read from the same payload string.
                intent.putExtra("accountID", com.bumptech.glide.SafetyNetTokenClient.f(payload as String, "email"))
                intent.putExtra("license", com.bumptech.glide.SafetyNetTokenClient.f(payload as String, "license"))
                // The result comes back to the activity under request code 1001.
                activity.startActivityForResult(intent, 1001)
            } else if (!activity.safetynetHandled) {
                WelcomeActivity.clearSafetynetState(activity)
                WelcomeActivity.refreshViews(activity)
                // With auto sign-in the user is signed in again with null arguments. Otherwise the
                // stored token and referrer are emptied, consent and EULA acceptance are tracked,
                // the optimizer service starts and the next page opens.
                if (activity.settings.shouldSafetynetAutoSignIn) {
                    TelemetryCollectionManager.exitSafetynetForRecover()
                    activity.signIn(null, null)
                } else {
                    TelemetryCollectionManager.exitSafetynetForTokenExpire()
                    activity.settings.setSafetynetAccessTokenByReferrer("")
                    ReferrerStore.save(AppContext.context, "")
                    FireBaseTracker.getInstance(activity).trackGDPRAccept()
                    TelemetryCollectionManager.acceptEula()
                    activity.applicationContext.startService(Intent(activity.applicationContext, OptimizerService::class.java))
                    WelcomeActivity.gotoNextPage(activity)
                }
                // The flag is set after either sub-branch. A later valid callback therefore falls
                // into the reset branch and does not repeat this work.
                activity.safetynetHandled = true
            }
        } else {
            // Reached when the token is invalid or safetynetHandled is already true.
            Logger.log("[safetynet]Token is not Valid, or getShouldLeaveSafetynet = true")
            activity.settings.setSafetynetAccessTokenByReferrer("")
            ReferrerStore.save(AppContext.context, "")
            WelcomeActivity.clearSafetynetState(activity)
            FireBaseTracker.getInstance(activity).trackGDPRAccept()
            TelemetryCollectionManager.acceptEula()
            activity.applicationContext.startService(Intent(activity.applicationContext, OptimizerService::class.java))
            WelcomeActivity.refreshViews(activity)
            // Schedules CallbackRunnable kind 7 with a delay of 5. The pending action below runs
            // without waiting for it.
            Delay.schedule(5L, CallbackRunnable(this, 7))
            // A queued PendingAction runs at once with the app context, after the reset above has
            // finished.
            if (PendingAction.isPending) {
                PendingAction.execute(AppContext.context)
            }
        }
    }

    override fun h(data: Any?, file: File, options: f3.k_2): Boolean {
        val resource = data as e0_2<*>
        // ClassCastException unless the resource holds a BitmapDrawable. Its bitmap is paired with
        // payload, and owner does the encoding.
        @Suppress("UNCHECKED_CAST")
        return (owner as f3.n_2<Any?>).h(o3.d_2((resource.get() as BitmapDrawable).bitmap, payload as i3.d_2), file, options)
    }

    override fun hashCode(): Int {
        return when (kind) {
            // XOR of the owner and payload hashes, with null as 0; for example 5 and 3 give 6.
            // This must stay consistent with equals.
            2 -> {
                val first = owner
                val hash = first?.hashCode() ?: 0
                val second = payload
                hash xor (second?.hashCode() ?: 0)
            }
            else -> super.hashCode()
        }
    }

    override fun o(value: Any?) {
        // The count shown in tv_desc is the list size, so an empty list shows 0.
        val list = value as List<*>
        (owner as ApprovedListFragment).count = list.size
        (payload as xh.p_2)
            .e(R.id.tv_desc,
                String.format((owner as ApprovedListFragment).getString(R.string.wtp_approved_list_count), "" + (owner as ApprovedListFragment).count))
    }

    override fun toString(): String {
        return when (kind) {
            2 -> "Pair{" + owner + " " + payload + "}"
            else -> super.toString()
        }
    }

    fun build(): a0_2 {
        var missing: String
        // Missing fields are reported together, giving "Missing required properties: key value"
        // when neither is set.
        if (payload as String? == null) {
            missing = " key"
        } else {
            missing = ""
        }
        // Only null counts as missing. An empty key or value passes the check and is handed to
        // a0_2 unchanged.
        if (owner as String? == null) {
            missing = missing + " value"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        // Payload becomes the key and owner the value, matching the order of the names in the
        // error text.
        return a0_2(payload as String, owner as String)
    }

    /**
     * Payload is the head and owner the tail; both are null or both are set. notifyAll wakes
     * threads blocked in pollWithWait.
     */
    @Synchronized
    fun enqueue(node: j_2) {
        val tail = owner as j_2?
        if (tail != null) {
            // Setting the old tail's c to the new node is what lets poll reach the new node later
            // from the head.
            tail.c = node
            owner = node
        } else {
            // A set head with no tail breaks the queue invariant.
            if (payload as j_2? != null) {
                throw IllegalStateException("Head present, but no tail")
            }
            // The first node of an empty queue is both head and tail.
            owner = node
            payload = node
        }
        (this as java.lang.Object).notifyAll()
    }

    @Synchronized
    fun poll(): j_2? {
        // Returns null at once on an empty queue. Only pollWithWait waits for a node.
        val head = payload as j_2?
        if (head != null) {
            payload = head.c
            // Removing the last node clears the tail as well.
            if (payload == null) {
                owner = null
            }
        }
        return head
    }

    @Synchronized
    @Throws(InterruptedException::class)
    fun pollWithWait(): j_2? {
        // wait releases the lock so enqueue can run. It waits at most 1000 ms once, then polls,
        // which can still return null.
        if (payload as j_2? == null) {
            (this as java.lang.Object).wait(1000)
        }
        // Because of @Synchronized, this nested poll takes the lock again on the same thread,
        // which Java monitors allow.
        return poll()
    }

    override fun t(source: q_2, target: e7.p_2) {
        target.c(payload as e7.p_2)
    }

    /**
     * u and h both forward to owner, so the encoder set in owner answers both calls.
     */
    override fun u(options: f3.k_2): Int {
        @Suppress("UNCHECKED_CAST")
        return (owner as f3.n_2<Any?>).u(options)
    }
}
