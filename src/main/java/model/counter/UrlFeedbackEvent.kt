/*
 * Event for a blocked page. It holds one DomainResult, which result, feedbackInfo and blockInfo
 * all return, together with the requesting app, the URL and the feedback flag. onResult turns a
 * stored-feedback look-up into a step on the main thread.
 */
package model.counter

import android.os.Handler
import android.os.Looper
import androidx.work.MultiCaseLambda
import app.result.DomainResult

/**
 * A web page was checked and blocked (posted on the EventBus, handled by WtpEventObserver):
 * the check's [result], the app that asked for the page, the [url], and whether the user may send
 * feedback on the block ([isFeedbackEnabled]).
 * [onResult] receives the handled-URL look-up (malicious URL feedback): a URL with no feedback
 * yet gets the feedback popup (MultiCaseLambda case 16).
 */
class UrlFeedbackEvent(
    @JvmField val result: DomainResult,
    @JvmField val packageName: String?,
    @JvmField val url: String?,
    private val feedbackEnabled: Boolean
) {
    /** The category the check put the page in (shown in the feedback popup). */
    val feedbackInfo: DomainResult
        get() = result

    /** How the page was blocked. */
    val blockInfo: DomainResult
        get() = result

    fun isFeedbackEnabled(): Boolean = feedbackEnabled

    fun getUrl(): String? = url

    /** The stored feedback for this URL; none yet shows the feedback popup on the main thread. */
    fun onResult(handled: List<*>) {
        // Any stored entry counts as handled; only an empty list means there is no feedback yet.
        val alreadyHandled = handled.isNotEmpty()
        // A Handler on the main looper moves the call to the UI thread, whichever thread delivered
        // the look-up. MultiCaseLambda then gets this event, case 16 and the flag.
        Handler(Looper.getMainLooper()).post { MultiCaseLambda(this, 16).invoke(alreadyHandled) }
    }

    override fun toString(): String = "UrlFeedbackEvent(url=$url, packageName=$packageName, feedback=$feedbackEnabled)"
}
