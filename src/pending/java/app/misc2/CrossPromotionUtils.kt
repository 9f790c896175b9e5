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
import app.AppContextHolder
import app.database.WtpDao
import history.EventHistory
import locator.ServiceLocator
import promo.CrossPromoPrefs
import providers.SharedStoreProvider
import repository.RepositoryProvider
import store.SharedStore
import store.SharedStoreBase
import java.util.ArrayList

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

        @JvmField
        var pendingRequests: Int = 0

        @Volatile
        @JvmField
        var sharedStoreDefault: SharedStoreBase? = null

        @Volatile
        @JvmField
        var sharedStore: SharedStore? = null

        @JvmField
        var cachedText: String? = null

        /**
         * Joins tags in a fixed order: PG, WF, SC, SP, then SCD. The trailing underscore is
         * stripped, so "PG_SC_" returns "PG_SC", and no tags returns "".
         */
        @JvmStatic
        fun getSegmentTags(): String {
            val prefix = getRecentInstallTag()
            val webFilterTag: String
            if (FeatureChecks.isAvailable(AppContextHolder.data)) {
                ServiceLocator.getInstance()
                val context = AppContextHolder.data!!
                val repository = RepositoryProvider.get(context)
                // Query failures are printed and swallowed, so they never block tag building.
                try {
                    (repository.dao as WtpDao).queryAll()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    ArrayList<Any>()
                }
                // 2,592,000,000 ms is 30 days, and two or more events in that window add WF_.
                webFilterTag = if (EventHistory.getInstance().getEventsSince(System.currentTimeMillis() - 2592000000L).size >= 2) "WF_" else ""
            } else {
                webFilterTag = ""
            }
            var tags = prefix + webFilterTag
            val callBlockPrefs = CallBlockStore.prefs
            // Scam blocking defaults to on and spam blocking to off when unset.
            if (callBlockPrefs.getBoolean("block_scam", true)) {
                tags += "SC_"
            }
            if (callBlockPrefs.getBoolean("block_spam", false)) {
                tags += "SP_"
            }
            // A missing timestamp reads as 0, which is never within 30 days, so SCD_ needs a
            // stored time.
            tags += if (System.currentTimeMillis() - CrossPromoPrefs.prefs.getLong(CrossPromoPrefs.scdKey, 0L) < 2592000000L) "SCD_" else ""
            return if (tags.endsWith("_")) tags.removeSuffix("_") else tags
        }

        @JvmStatic
        fun getRecentInstallTag(): String {
            // 7 × 86,400,000 ms is seven days, and an unset timestamp never qualifies.
            return if (System.currentTimeMillis() - CrossPromoPrefs.prefs.getLong(CrossPromoPrefs.pgKey, 0L) < 7 * 86400000L) "PG_" else ""
        }

        @JvmStatic
        fun showCrossPromotion(context: Context, source: String?) {
            // Only the four known sources record telemetry, and null or other values skip it.
            when (source) {
                "TMMS_popup" -> TelemetryCollectionManager.crossPromotionPopup()
                "TMMS_settings" -> TelemetryCollectionManager.crossPromotionMenu()
                "TMMS_main" -> TelemetryCollectionManager.crossPromotionMain()
                "TMMS_mitarix" -> TelemetryCollectionManager.crossPromotionThings2fix()
                else -> {
                }
            }
            // When n_2.D() is true nothing opens, but the show event is still tracked below.
            if (!com.google.gson.internal.n_2.D()) {
                if (com.google.gson.internal.n_2.G()) {
                    val i = Intent(context, CrossPromotionActivity::class.java)
                    // NEW_TASK is required because the context may not be an Activity.
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    i.putExtra("cross_promotion_source", source)
                    context.startActivity(i)
                } else if (com.google.gson.internal.n_2.H()) {
                    val url = ABTest.tryMoreAppsLink()
                    if (url == null || url.isEmpty()) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // If no app handles the store link, the same address opens in the in-app
                        // web view.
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
            // Never decrements below zero.
            if (pendingRequests > 0) pendingRequests--
        }

        @JvmStatic
        fun getSharedStore(context: Context): SharedStore {
            val applicationContext = context.applicationContext
            var store = sharedStore
            if (store == null) {
                store = synchronized(SharedStore::class.java) {
                    var created = sharedStore
                    if (created == null) {
                        created = SharedStore(SharedStoreProvider(applicationContext, 2), 0)
                        sharedStore = created
                    }
                    created
                }
            }
            return store
        }
    }

    open fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
    }

    open fun onAuthenticationFailed() {
    }

    open fun onAuthenticationResult(result: androidx.biometric.v_2?) {
    }
}
