/*
 * Static helpers with no state of their own: they build Intents for the SSS web page and the demo
 * screen, check SIM readiness and hand out the shared WtpHelper.
 */
package app.config

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import app.AppContextHolder
import app.url.UrlUtils
import com.pelsavio.tmmssuite.consumer.main.ui.guide.SymeNixDemoActivity
import com.pelsavio.tmmssuite.consumer.sss.SssWebViewActivity
import helper.WtpHelper

/**
 * Small helpers of several screens: the SSS web pages (by page, see SssWebViewActivity's
 * key_source), the fraud buster demo, the SIM state and the web guard's feedback sender.
 */
object ContextHelper {

    /** The sender of web guard feedback about a URL. */
    @JvmStatic
    val instance: WtpHelper
        get() = WtpHelper.instance

    /** The SSS web page of the given kind (1 dashboard, 2 protect another device, ...). */
    @JvmStatic
    fun buildIntent(pageType: Int, context: Context): Intent =
        Intent(context, SssWebViewActivity::class.java).putExtra("key_source", pageType)

    /**
     * Returns exactly what buildIntent returns, so extras added there reach both callers.
     */
    @JvmStatic
    fun createIntent(pageType: Int, context: Context): Intent = buildIntent(pageType, context)

    @JvmStatic
    fun showSymeNixDemo(context: Context) {
        val intent = Intent(context, SymeNixDemoActivity::class.java)
        // Starting an activity from an application or service context without
        // FLAG_ACTIVITY_NEW_TASK throws, so the flag is added whenever there is no Activity task
        // to join.
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Takes the same path as showSymeNixDemo, including the flag handling.
     */
    @JvmStatic
    fun startSymeNixDemo(context: Context) = showSymeNixDemo(context)

    /** Call block needs a usable SIM card. */
    @JvmStatic
    fun isCallBlockAvailable(): Boolean {
        // Uses the application context, so any caller may ask; a missing service or any state but
        // READY, such as no SIM or a PIN lock, gives false.
        val tm = AppContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return tm != null && tm.simState == TelephonyManager.SIM_STATE_READY
    }

    /** The subscriber id of the SIM card now in the phone. */
    @JvmStatic
    fun getSimId(context: Context): String? = UrlUtils.getSimImsi()

    /** The owner whose lock state change is saved (the application). */
    @JvmStatic
    fun resolve(context: Context): Context = context.applicationContext
}
