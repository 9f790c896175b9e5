/*
 * One Function2 class serves nine callbacks, chosen by the integer tag fixed at construction; the
 * companion holds one shared instance for each tag from 0 to 8. invoke sends tags 0 to 4 to
 * performAction, which casts the first argument to Context and opens a screen or settings page.
 * Tags 5 to 7 go to setTargetField, which writes the second argument into an AppScanInfo field.
 * Any other tag logs the outcome of a token refresh. Because the casts depend on the tag, callers
 * must pass argument types that match the instance they use, or a ClassCastException is thrown.
 */
package dialog.config

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.AppContextHolder
import app.Utils
import app.auth.AppAuthUtils
import app.auth.CredentialUtils
import app.config.ContextHelper
import app.license.LicenseUtils
import app.scan.AppScanInfo
import com.pelsavio.tmmssuite.consumer.main.ui.guide.WifiCheckerDemoActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiCheckerActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import kotlin.jvm.functions.Function2
import util.BroadcastHelper

class MitaRixActionHandler(@JvmField val tag: Int) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        when (tag) {
            0 ->
                performAction(p1 as Context)
            1 -> performAction(p1 as Context)
            2 -> performAction(p1 as Context)
            3 -> performAction(p1 as Context)
            4 -> performAction(p1 as Context)
            5 -> setTargetField(p1 as AppScanInfo, p2 as String)
            6 -> setTargetField(p1 as AppScanInfo, p2 as String)
            7 -> setTargetField(p1 as AppScanInfo, p2 as String)
            else -> {
                // Every tag other than 0 to 7 reaches this branch. The first argument is the new
                // token and the second is an error text. For example, token "abc" with a null
                // error is saved and logged as completed, while token "abc" with error "timeout"
                // is logged as failed with token length 3.
                val credential = p1 as String?
                val s2 = p2 as String?  // can be null or String
                val message = if (!credential.isNullOrEmpty() && s2.isNullOrEmpty()) {
                    // a token without an error means the auto-refresh completed
                    val aToken = credential
                    // The token is saved first. The message then reads the expiry back from
                    // the stored auth state.
                    CredentialUtils.saveToken(AppContextHolder.context, aToken)
                    "access token auto refresh completed, current expired at: " + AppAuthUtils.loadAuthState().accessTokenExpirationTime
                } else {
                    "access token auto refresh failed, err:" + s2 + ", token length:" + (if (credential != null) credential.length else 0)
                }
                Utils.logNoticeTagged("TokenRefreshWorker", message)
            }
        }
    }

    fun performAction(context: Context) {
        when (tag) {
            0 -> ContextHelper.showSymeNixDemo(context)
            1 -> {
                // When the licence has expired, the branch returns early, so the Wi-Fi checker
                // opens nothing and records no tracking event.
                if (LicenseUtils.isExpired(AppContextHolder.context)) return
                context.startActivity(Intent(context, WtpWifiCheckerActivity::class.java))
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackMitaRixActionClick("wifi_checker")
            }
            2 -> WifiCheckerDemoActivity.start(context)
            3 -> {
                // Both catches only print the stack trace, so the click is still tracked when no
                // activity handles the intent.
                try {
                    context.startActivity(Intent("android.app.action.SET_NEW_PASSWORD"))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackMitaRixActionClick("lock_screen")
            }
            else -> {
                // This branch handles tag 4 and any other tag that reaches performAction.
                BroadcastHelper.startAction(context, "android.settings.SECURITY_SETTINGS")
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackMitaRixActionClick("source_unknown")
            }
        }
    }

    /**
     * Tags 5 and 6 write the same label field; every other tag, including 7, writes signature.
     */
    fun setTargetField(target: AppScanInfo, value: String) {
        when (tag) {
            5 -> target.label = value
            6 -> target.label = value
            else -> target.signature = value
        }
    }

    /**
     * Each instance holds no state except its tag, so callers can reuse these shared instances.
     */
    companion object {
        @JvmField
        val symeNixAction = MitaRixActionHandler(0)
        @JvmField
        val wifiCheckerAction = MitaRixActionHandler(1)
        @JvmField
        val wifiCheckerDemoAction = MitaRixActionHandler(2)
        @JvmField
        val lockScreenAction = MitaRixActionHandler(3)
        @JvmField
        val unknownSourceAction = MitaRixActionHandler(4)
        @JvmField
        val labelSetter = MitaRixActionHandler(5)
        @JvmField
        val alternateLabelSetter = MitaRixActionHandler(6)
        @JvmField
        val signatureSetter = MitaRixActionHandler(7)
        @JvmField
        val tokenRefreshCallback = MitaRixActionHandler(8)
    }
}
