/*
 * Holds an owner, a payload and a kind code fixed at construction. Kind 2 makes the holder a value
 * pair, with equality, hashing and text built from both fields, while every other kind keeps
 * identity behavior from Any. onSafetynetTokenChecked reads the owner as a WelcomeActivity and the
 * payload as a String. It stores values taken from that String, then opens the blocking screen,
 * signs in, or clears the referrer token and moves on. Both fields must be set before that method
 * runs, as the three-argument constructor does.
 */
package app.holder

import android.content.Intent
import app.AppContextHolder
import app.Utils
import com.pelsavio.optimizer.service.OptimizerService
import com.pelsavio.tmmssuite.consumer.login.ui.SafetyNetBlockingActivity
import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import scheduling.Delay
import tasks.CallbackRunnable

/**
 * Holder of an [owner] and a [payload] whose use depends on [kind]. Kind 12: owner is the
 * WelcomeActivity, payload the SafetyNet referrer token ([onSafetynetTokenChecked]).
 * Kind 2 acts as a pair (equals/hashCode/toString).
 * The library roles of the decompiled class (Glide fetch/encode callbacks, Firebase analytics
 * listener, a linked queue, Room invalidation set) had no caller in the app and were left out.
 */
class CallbackHolder {
    /**
     * The no-argument constructor sets 7, and only the value 2 changes equals, hashCode and
     * toString.
     */
    @JvmField
    val kind: Int

    @JvmField
    var payload: Any? = null

    @JvmField
    var owner: Any? = null

    constructor() {
        kind = 7
    }

    constructor(kind: Int) {
        this.kind = kind
    }

    /** Owner comes first in the argument order. */
    constructor(owner: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.owner = owner
        // activity copies owner only here, so assigning owner later leaves activity pointing at
        // the old object.
        this.activity = owner
    }

    /** The owner as the screen it is for kind 12 (set with the owner). */
    @JvmField
    var activity: Any? = null

    override fun equals(other: Any?): Boolean {
        return when (kind) {
            // Both sides must be kind 2. Against any other kind the result is false, which matches
            // the identity check the other side falls back to, so equality stays symmetric.
            2 -> other is CallbackHolder && other.kind == 2 && other.owner == owner && other.payload == payload
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            // Null counts as 0 and xor ignores order, so owner hash 5 with payload hash 3 gives 6,
            // as does the swapped pair.
            2 -> (owner?.hashCode() ?: 0) xor (payload?.hashCode() ?: 0)
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (kind) {
            2 -> "Pair{" + owner + " " + payload + "}"
            else -> super.toString()
        }
    }

    fun onSafetynetTokenChecked(isValid: Boolean) {
        // The cast fails with ClassCastException unless owner is a WelcomeActivity.
        val activity = owner as WelcomeActivity
        // safetynetHandled is set only at the end of the auto sign-in and token-expire paths. Once
        // it is true, every later call takes the invalid-token branch.
        if (isValid && !activity.safetynetHandled) {
            Utils.logDiagnostic("[safetynet] Token isValid")
            // Each lookup casts payload to String, so a non-String payload fails here.
            val safetynetId = com.bumptech.glide.SafetyNetTokenClient.f(payload as String, "safetynet_id")
            PreferenceHelper.getInstance(AppContextHolder.context).setSafetynetId(safetynetId)
            val license = com.bumptech.glide.SafetyNetTokenClient.f(payload as String, "license")
            PreferenceHelper.getInstance(AppContextHolder.context).setSafetynetLicense(license)
            TelemetryCollectionManager.enterSafetynet()
            // Request code 1001 tags the result, and this branch leaves safetynetHandled false.
            if (!activity.settings.shouldLeaveSafetynet) {
                Utils.logDiagnosticTagged("Safetynet", "gotoNextPage: safetynet: has token")
                val intent = Intent(activity, SafetyNetBlockingActivity::class.java)
                intent.putExtra("accountID", com.bumptech.glide.SafetyNetTokenClient.f(payload as String, "email"))
                intent.putExtra("license", com.bumptech.glide.SafetyNetTokenClient.f(payload as String, "license"))
                activity.startActivityForResult(intent, 1001)
            } else if (!activity.safetynetHandled) {
                WelcomeActivity.clearSafetynetState(activity)
                WelcomeActivity.refreshViews(activity)
                if (activity.settings.shouldSafetynetAutoSignIn) {
                    TelemetryCollectionManager.exitSafetynetForRecover()
                    activity.signIn(null, null)
                } else {
                    TelemetryCollectionManager.exitSafetynetForTokenExpire()
                    // The empty string clears the referrer token in both the activity settings and
                    // the shared preferences.
                    activity.settings.setSafetynetAccessTokenByReferrer("")
                    PreferenceHelper.getInstance(AppContextHolder.context).setAccessTokenByReferrer("")
                    FireBaseTracker.getInstance(activity).trackGDPRAccept()
                    TelemetryCollectionManager.acceptEula()
                    activity.applicationContext.startService(Intent(activity.applicationContext, OptimizerService::class.java))
                    WelcomeActivity.gotoNextPage(activity)
                }
                activity.safetynetHandled = true
            }
        } else {
            Utils.logDiagnostic("[safetynet]Token is not Valid, or getShouldLeaveSafetynet = true")
            activity.settings.setSafetynetAccessTokenByReferrer("")
            PreferenceHelper.getInstance(AppContextHolder.context).setAccessTokenByReferrer("")
            WelcomeActivity.clearSafetynetState(activity)
            FireBaseTracker.getInstance(activity).trackGDPRAccept()
            TelemetryCollectionManager.acceptEula()
            activity.applicationContext.startService(Intent(activity.applicationContext, OptimizerService::class.java))
            WelcomeActivity.refreshViews(activity)
            // Queues a CallbackRunnable for this holder with code 7 after a delay of 5.
            Delay.schedule(5L, CallbackRunnable(this, 7))
        }
    }

}
