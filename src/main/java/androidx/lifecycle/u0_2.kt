/*
 * Packs several unrelated no-argument actions into one function object: the Int a picks the action
 * and b carries its single input, cast at call time to whatever that action needs. invoke branches
 * on a. Some selectors build and return a value. Others hand off to invoke_2, which only performs
 * work, or to a(), which returns a list. The casts are unchecked, so pairing a selector with a b
 * of the wrong type is only caught when invoke runs, as a ClassCastException.
 */
package androidx.lifecycle

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.view.WindowManager
import app.AppContextHolder
import app.config.AppUtils
import app.Utils
import appscan.ScanGroupTask
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchaseHistoryParams
import billing2.AccountEvent
import billing2.BillingManager
import collections.toStringList
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.MainUIDemoFooter
import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity
import com.pelsavio.tmmssuite.service.BillingSetLicenseSuccessEvent
import okhttp3.internal.connection.RealConnection
import events.EventBus
import events.EventTargets
import sellerel.FeatureDemoItem
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda
import android.database.ContentObserver
import prefs.ConfigHolder
import app.oot.promotion.OotPromotionResultHandler
import app.remoteconfig.RemoteConfigManager
import app.events.ScanEngineHolder
import ui.ActivityHolder

/**
 * Lambda<Any?>(0) records an arity of zero, matching the () -> Any? interface, so an instance can
 * be handed to lazy or anything else that expects a no-argument function.
 */
class u0_2(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : Lambda<Any?>(0), () -> Any? {

    /**
     * Selector 12 returns `b` unchanged as a list. Any other selector needs an OkHttp connection
     * with a handshake, or `!!` throws. Every element must be an
     * X509Certificate.
     */
    fun a(): List<*> {
        when (a) {
            12 -> {
                return b as List<*>
            }
            else -> {
                val certificateSource = (b as RealConnection).handshake()!!
                return (certificateSource.peerCertificates as Iterable<*>).map { certificate -> certificate as X509Certificate }
            }
        }
    }

    override fun invoke(): Any? {
        // Selectors 3, 4, 5 and 7 run invoke_2 only for its side effects and return Unit. 12 and
        // any unlisted selector both end in a(). (Selectors 0-2 were the saved-state, Room
        // statement and SQLite helper internals of the libraries, which the real libraries run.)
        when (a) {
            3, 4, 5, 7 -> {
                invoke_2()
                return Unit
            }
            6 -> {
                val demoFooter = b as MainUIDemoFooter
                // With Chrome installed, the content_shield item is inserted second, giving five
                // items instead of four; the trailing Int in each item reads 1, 2, 4, 3, 5, so it
                // does not follow list position.
                return if (demoFooter.isChromeInstalled) {
                    arrayOf(
                        FeatureDemoItem(demoFooter.resources.getString(R.string.gp_blocker_setting_primary), 2131231685, 1),
                        FeatureDemoItem(demoFooter.resources.getString(R.string.content_shield), 2131231743, 2),
                        FeatureDemoItem(demoFooter.resources.getString(R.string.fraud_buster_title_new), R.drawable.img_symenix, 4),
                        FeatureDemoItem(demoFooter.resources.getString(R.string.wifi_checker), 2131231745, 3),
                        FeatureDemoItem(demoFooter.resources.getString(R.string.feature_payment_guard), 2131231670, 5)
                    )
                } else {
                    arrayOf(
                        FeatureDemoItem(demoFooter.resources.getString(R.string.gp_blocker_setting_primary), 2131231685, 1),
                        FeatureDemoItem(demoFooter.resources.getString(R.string.fraud_buster_title_new), R.drawable.img_symenix, 4),
                        FeatureDemoItem(demoFooter.resources.getString(R.string.wifi_checker), 2131231745, 3),
                        FeatureDemoItem(demoFooter.resources.getString(R.string.feature_payment_guard), 2131231670, 5)
                    )
                }
            }
            8 -> {
                // Reading value forces the lazy in b on the first call, and its result must be a
                // ViewModelStoreOwner.
                return ((b as Lazy<*>).value as ViewModelStoreOwner).viewModelStore
            }
            9 -> {
                // The cast is to a non-null type, so a null service lookup throws instead of
                // returning null.
                return (b as Context).getApplicationContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }
            10 -> {
                return ScanEngineHolder((b as ActivityHolder).activity.baseContext, true)
            }
            11 -> {
                return getPackageInfoList(b as ScanGroupTask)
            }
            12 -> {
                return a()
            }
            else -> {
                return a()
            }
        }
    }

    fun invoke_2() {
        when (a) {
            // The ?. calls make this do nothing when AppContextHolder holds no context.
            3 -> AppContextHolder.context?.getContentResolver()?.unregisterContentObserver(b as ContentObserver)
            4 -> {
                val orderId = (b as BillingSetLicenseSuccessEvent).orderId
                // The same completion notice goes to both Utils and the billing logger before an
                // AccountEvent is posted to the default target.
                Utils.logNoticeTagged("TMMSBillingManager", "confirm ($orderId) completed.")
                BillingManager.logger.log("confirm ($orderId) completed.")
                EventBus.post(EventTargets.getDefault(), AccountEvent())
            }
            5 -> {
                // Throws if no billing client has been set. The subscription purchase history is
                // handed to the intro price check of caller b (a client that is not ready answers
                // SERVICE_DISCONNECTED, which the listener reports as a failure).
                val billingClient = BillingManager.billingClient!!
                val listener = com.google.firebase.messaging.IntroPriceHistoryListener(b as String)
                billingClient.queryPurchaseHistoryAsync(
                    QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                    listener
                )
            }
            else -> {
                // Only selector 7 reaches this branch from invoke, so b is expected to be an
                // OOTPromotionActivity.
                val activity = b as OOTPromotionActivity
                val networkJobManager = activity.mJobManager
                Utils.logSevereTagged(
                    "OOTPromotionActivity",
                    "is login with fake account: " + networkJobManager.isLoginWithFakeAccount()
                )
                // If remote config is already initialized, the promotion starts at once; otherwise
                // a fetch with interval -1 is requested and OotPromotionResultHandler, built from
                // the activity and 6, takes over.
                if (RemoteConfigManager.initialized) {
                    OOTPromotionActivity.startPromotion(activity)
                } else {
                    RemoteConfigManager.fetchWithInterval(-1L, OotPromotionResultHandler(activity, 6))
                }
            }
        }
    }

    /**
     * Returns an empty list when no application context is held; otherwise it looks up each listed
     * package and keeps only entries whose applicationInfo has a sourceDir.
     */
    private fun getPackageInfoList(scanGroupTask: ScanGroupTask): List<PackageInfo> {
        val validInstalledPackages = ArrayList<PackageInfo>()
        val applicationContext = AppContextHolder.context ?: return validInstalledPackages
        val packageManager = applicationContext.packageManager

        val packageNames = AppUtils.getPackageNames(
            applicationContext,
            ConfigHolder.config?.filterEnabled ?: false
        )

        // Null names are skipped below rather than passed to the lookup.
        val pkgList: List<String?> = packageNames.toStringList()
        for (s in pkgList) {
            if (s != null) {
                try {
                    val packageInfo: PackageInfo?
                    if (packageManager != null) {
                        packageInfo = packageManager.getPackageInfo(
                            s,
                            if (Build.VERSION.SDK_INT >= 28) {
                                PackageManager.GET_SIGNING_CERTIFICATES
                            } else {
                                64
                            }
                        )
                    } else {
                        packageInfo = null
                    }
                    // A null PackageManager gives a null packageInfo, so every name is dropped and
                    // the list ends up empty.
                    if (packageInfo?.applicationInfo?.sourceDir != null) {
                        validInstalledPackages.add(packageInfo)
                    }
                } catch (ex: Exception) {
                    // A failed lookup, such as a package removed between listing and lookup, is
                    // logged and only that name is skipped; the loop carries on.
                    Utils.logWarning("Ignore uninstalled package: " + s + ", Exception: " + ex)
                }

            }
        }
        return validInstalledPackages
    }
}
