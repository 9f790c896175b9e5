/*
 * Combines a restore hook and a set of static helpers. The restore hook maps a restorer's type to
 * a ConnectionSwitcher call. The helpers cover MD5-based identifier strings, an accessibility
 * permission check, Play Billing purchase fields, and factories that wrap DAOs from the scan,
 * update and billing databases in repositories. Companion members are annotated @JvmStatic or
 * @JvmField, so Java callers reach them as plain static members.
 */
package app.chatbot

import android.content.Context
import com.android.billingclient.api.Purchase
import com.pelsavio.android.base.accessibility.TmA11yService
import com.pelsavio.tmmssuite.scan.internal.database.marsdb.MarsDataBase
import com.pelsavio.tmmssuite.scan.internal.database.scandb.ScanDataBase
import com.pelsavio.tmmssuite.scan.internal.database.updatedb.UpdateDataBase
import com.pelsavio.tmmssuite.tracker.GuidHelper
import restorer.ConnectionRestorer
import restorer.ConnectionRestorerBase
import app.AppContextHolder
import app.HashUtil
import app.Utils
import approvedlist.PrivacyApprovedRepository as TrustRepository
import connection.ConnectionSwitcher
import data.scanhistory.ScanHistoryRepository
import app.updatelog.UpdateLogRepository
import settings.AppSettings
import privacy.ResultCallback
import java.math.BigInteger
import java.security.MessageDigest

abstract class AppUtils : ConnectionRestorerBase {

    // Applies the action that matches the restorer's type.
    open fun restore() {
        // The cast throws ClassCastException for any subclass that is not a ConnectionRestorer.
        // prepare() runs before type and context are read.
        val restorer = this as ConnectionRestorer
        restorer.prepare()
        val type = restorer.type
        val context = restorer.context
        // Types 0 and 2 act only while the restorer is enabled. Type 1 and any unlisted type fall
        // to the else branch, which resets only when needsReset reports it is needed.
        when (type) {
            0 -> if (restorer.isEnabled()) ConnectionSwitcher.restoreDefault()
            2 -> if (restorer.isEnabled()) ConnectionSwitcher.restore(context)
            3 -> if (!ConnectionSwitcher.isConnected()) ConnectionSwitcher.connect()
            4 -> if (ConnectionSwitcher.isConnecting()) ConnectionSwitcher.cancel()
            else -> if (ConnectionSwitcher.needsReset(context)) ConnectionSwitcher.reset(context)
        }
    }

    companion object {
        @JvmStatic
        fun getAndroidIdHash(): String {
            // This digests the literal bytes of "android_id", so every call returns the same
            // string.
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            val md5 =
                BigInteger(1, md.digest("android_id".toByteArray())).toString(16).padStart(32, '0')
            return if (md5.length > 63) {
                md5.substring(0, 63)
            } else {
                md5
            }
        }

        @JvmStatic
        fun getDeviceUuid(context: Context): String? {
            var deviceId: String? = null
            // A null GUID leaves deviceId null, and null is returned.
            GuidHelper.getGuid(context)?.let {
                deviceId = HashUtil.hash("MD5", it.toByteArray())
            }
            deviceId?.let {
                // A 32-character hash is reformatted into groups of 8-4-4-4-12. For example,
                // "0123456789abcdef0123456789abcdef" becomes
                // "01234567-89ab-cdef-0123-456789abcdef". A hash of any other length is returned
                // unchanged.
                if (it.length == 32) {
                    var uuid: String = it.substring(0, 8) + "-"
                    uuid += it.substring(8, 12) + "-"
                    uuid += it.substring(12, 16) + "-"
                    uuid += it.substring(16, 20) + "-"
                    uuid += it.substring(20, 32)
                    deviceId = uuid
                }
            }
            return deviceId
        }

        @JvmStatic
        fun providePrivacyRepository(): ResultCallback {
            val db: MarsDataBase = MarsDataBase.getInstance(AppContextHolder.appContext)
            return ResultCallback.obtain(db.billingDao())
        }

        @JvmField
        var lastCheckTime: Long = 0

        @JvmStatic
        fun isA11yPermissionMissing(context: Context): Boolean {
            // Both inputs are logged before the decision, so the diagnostic log shows why the
            // check passed or failed.
            Utils.logDiagnosticTagged(
                "A11yNotiManager", "a11yPermissionNotGranted ContentShield status = "
                        + AppSettings.isContentShieldOn()
            )
            Utils.logDiagnosticTagged(
                "A11yNotiManager",
                "a11yPermissionNotGranted A11yService enabled = " + TmA11yService.isEnabled(context)
            )
            // This is true only when ContentShield is on while the accessibility service is off.
            return AppSettings.isContentShieldOn()
                    && !TmA11yService.isEnabled(context)
        }

        @JvmStatic
        fun toPlayTypeCode(playType: String) = when (playType) {
            "inapp" -> "0"
            "subs" -> "1"
            else -> "unknown"
        }

        @JvmStatic
        fun getFirstProductId(purchase: Purchase): String {
            val productId = StringBuilder()
            // An empty product list yields an empty string instead of an index error. Only the
            // first product is returned, even when a purchase lists several.
            if (purchase.products.isNotEmpty()) {
                productId.append(purchase.products[0])
            }
            return productId.toString()
        }

        @JvmStatic
        fun provideScanHistoryRepository(): ScanHistoryRepository {
            // Each call builds a new repository through obtain() around the DAO of the scan
            // database's dispatcher value.
            return ScanHistoryRepository.obtain(
                ScanDataBase.dispatcher.value.scanHistoryDao()
            )
        }

        @JvmStatic
        fun provideTrustRepository(): TrustRepository {
            return TrustRepository.obtain(
                ScanDataBase.dispatcher.value.privacyApprovedDao()
            )
        }

        @JvmStatic
        fun provideUpdateRepository(): UpdateLogRepository {
            return UpdateLogRepository.obtain(
                UpdateDataBase.dispatcher.value.updateLogStatements()
            )
        }
    }

}
