/*
 * Holds switches and counters for cross-promotion on a companion object, builds a segment tag
 * string from stored timestamps, event history and call-blocking preferences, and opens a
 * promotion screen for a given source. showCrossPromotion records telemetry for known sources,
 * picks at most one destination through n_2 checks, and then tracks the show with FireBaseTracker
 * once navigation returns normally. getSegmentTags starts from getRecentInstallTag and appends
 * further tags.
 */
package app.misc2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.callblock.CallBlockStore
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.CommonWebView
import com.pelsavio.tmmssuite.consumer.trymoreapps.CrossPromotionActivity
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import history.EventHistory
import promo.CrossPromoPrefs

abstract class CrossPromotionUtils {
    companion object {
        @JvmField
        var featureEnabled: Boolean = true

        @JvmField
        var scamCheckEnabled: Boolean = true

        @JvmField
        var spamCheckEnabled: Boolean = true

        @JvmField
        var telemetryEnabled: Boolean = true

        @JvmField
        var abTestEnabled: Boolean = true

        /**
         * Never goes below zero through decrementPendingRequests.
         */
        @JvmField
        var pendingRequests: Int = 0

        /** Where the last scan was started from ("manual", "auto_scan_init", ...). */
        @JvmField
        var cachedKey: String? = null

        // Log switches of the library code that shares this holder; all on.
        @JvmField
        var debugLogging: Boolean = true

        @JvmField
        var verboseLogging: Boolean = true

        @JvmField
        var verboseEnabled: Boolean = true

        @JvmField
        var debugLogEnabled: Boolean = true

        @JvmField
        var errorLogEnabled: Boolean = true

        @JvmField
        var debugLog: Boolean = true

        @JvmField
        var debugWarn: Boolean = true

        /**
         * Concatenates tags in the fixed order PG_, WF_, SC_, SP_, SCD_, then strips one trailing
         * underscore. With a recent pgKey timestamp, block_scam on and nothing else, "PG_SC_"
         * becomes "PG_SC"; with no tags it stays empty.
         */
        @JvmStatic
        fun getSegmentTags(): String {
            val prefix = getRecentInstallTag()
            // 2,592,000,000 ms is 30 days, and two or more web threats in that window add WF_.
            val webFilterTag = if (EventHistory.countSince(System.currentTimeMillis() - 2592000000L) >= 2) "WF_" else ""
            var tags = prefix + webFilterTag
            val callBlockPrefs = CallBlockStore.store
            // When unset, block_scam counts as on and block_spam as off.
            if (callBlockPrefs.getBoolean("block_scam", true)) {
                tags += "SC_"
            }
            if (callBlockPrefs.getBoolean("block_spam", false)) {
                tags += "SP_"
            }
            // SCD_ uses the same 30-day window on scdKey; a missing timestamp reads as 0, far
            // enough back that the tag is left out.
            tags += if (System.currentTimeMillis() - CrossPromoPrefs.prefs.getLong(CrossPromoPrefs.scdKey, 0L) < 2592000000L) "SCD_" else ""
            return if (tags.endsWith("_")) tags.removeSuffix("_") else tags
        }

        /**
         * Returns PG_ when the stored pgKey timestamp lies within the last 604,800,000 ms (7 ×
         * 86,400,000, seven days); unset, it reads 0 and yields an empty string.
         */
        @JvmStatic
        fun getRecentInstallTag(): String {
            return if (System.currentTimeMillis() - CrossPromoPrefs.prefs.getLong(CrossPromoPrefs.pgKey, 0L) < 7 * 86400000L) "PG_" else ""
        }

        @JvmStatic
        fun showCrossPromotion(context: Context, source: String?) {
            when (source) {
                "TMMS_popup" -> TelemetryCollectionManager.crossPromotionPopup()
                "TMMS_settings" -> TelemetryCollectionManager.crossPromotionMenu()
                "TMMS_main" -> TelemetryCollectionManager.crossPromotionMain()
                "TMMS_mitarix" -> TelemetryCollectionManager.crossPromotionThings2fix()
                else -> {
                }
            }
            // If D() is false, G() leads to CrossPromotionActivity carrying the source as an
            // extra, else H() leads to the ABTest link; if neither holds, nothing opens.
            if (!com.google.gson.internal.n_2.D()) {
                if (com.google.gson.internal.n_2.G()) {
                    val i = Intent(context, CrossPromotionActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    i.putExtra("cross_promotion_source", source)
                    context.startActivity(i)
                } else if (com.google.gson.internal.n_2.H()) {
                    val url = ABTest.tryMoreAppsLink()
                    // Without a link, the Play Store developer page opens through ACTION_VIEW, and
                    // if no app handles that, the same page opens in an in-app web view.
                    if (url == null || url.isEmpty()) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        try {
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                            context.startActivity(CommonWebView.buildWebViewIntent(context, "https://play.google.com/store/apps/dev?id=1234567890123456789"))
                        }
                    } else {
                        CommonWebView.openWebView(context, context.getString(R.string.try_more_apps), url)
                    }
                }
            }
            FireBaseTracker.getInstance(context).trackCrossPromoShow(source)
        }

        @JvmStatic
        fun decrementPendingRequests() {
            if (pendingRequests > 0) pendingRequests--
        }
    }
}
