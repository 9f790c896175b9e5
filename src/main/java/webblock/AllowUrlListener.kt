/*
 * Handles the allow click: the alert's URL goes into the checker's temporary white list with an
 * expiry time, then the alert closes.
 */
package webblock

import android.view.View
import app.Utils
import app.url.UrlUtils
import com.pelsavio.tmmssuite.consumer.wtp.common.RealtimeAlert4Url
import wtp.check.UrlChecker

/**
 * "Open it anyway" of the blocked link alert of a messaging app: the link is let through for
 * [ALLOW_MS] (the temporary white list of the rating cache), then the alert closes.
 */
class AllowUrlListener(val activity: RealtimeAlert4Url) : View.OnClickListener {
    override fun onClick(v: View?) {
        val url = activity.url
        if (!url.isNullOrEmpty()) {
            val cache = UrlChecker.lock
            // The map is written while holding UrlChecker.lock, the same object it is read from.
            synchronized(cache) {
                // The key is the normalized URI and the value is the time the allowance ends,
                // which is now plus 600,000 ms.
                cache.tempWhiteList[UrlUtils.normalizeURI(url)] = System.currentTimeMillis() + ALLOW_MS
            }
            Utils.logNoticeTagged("RealtimeAlert4Url", "allowed: $url")
        }
        // An empty or null URL just closes the alert.
        activity.finish()
    }

    companion object {
        /**
         * 10 minutes × 60 seconds × 1000 gives 600,000 ms.
         */
        const val ALLOW_MS = 10 * 60 * 1000L
    }
}
