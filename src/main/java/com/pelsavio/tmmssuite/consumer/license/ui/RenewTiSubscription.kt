/*
 * Opens the renewal or purchase web page inside CommonWebView. onCreate picks the action-bar title
 * from NetworkJobManager's trial state and requires a hashed device GUID. It then builds a query
 * URL from device, license and locale values, registers a JavaScript bridge and loads the page.
 * The auth key is URL-encoded twice before it enters the URL and is masked again when the URL is
 * logged. If no GUID hash is available, the activity finishes before anything is loaded.
 */
package com.pelsavio.tmmssuite.consumer.license.ui

import android.os.Build
import android.os.Bundle
import app.HashUtil
import app.Utils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.CommonWebView
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.tracker.GuidHelper
import com.pelsavio.tmmssuite.tracker.VidHelper
import app.config.AppUtils
import debug.DebugLog
import app.lifecycle.LocaleMapper
import app.security.SecurityUtils
import app.broadcast.AppVersion
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

open class RenewTiSubscription : CommonWebView() {
    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val jobManager = NetworkJobManager.getInstance(this)!!
        // Trial users see the buy title when the buy-now page includes purchase options, and a
        // general renew title otherwise; non-trial users see the renew title.
        if (jobManager!!.isTrial) {
            if (jobManager!!.isBuyNowPageIncludePurchaseOptions) {
                supportActionBar!!.setTitle(R.string.buy_activite)
            } else {
                supportActionBar!!.setTitle(R.string.renew_titanium_page_general_title)
            }
        } else {
            supportActionBar!!.setTitle(R.string.renew_activite)
        }

        val context = applicationContext
        val guid: String? = GuidHelper.getGuid(context)
        var md5GUID: String? = null
        if (guid != null)
            md5GUID = HashUtil.digest("MD5", guid.toByteArray())

        // This covers both a missing GUID and a null digest result; the MD5 value is the page's
        // UID parameter, so without it nothing is built or loaded.
        if (md5GUID == null ) {
            Utils.logNoticeTagged(TAG, "can not get guid")
            finish()
            return
        }

        val config = resources.configuration
        val locale = LocaleMapper.normalizeLocale(config.locale.toString())
        Utils.logSevereTagged(TAG, "local:$locale")
        val model = Build.MODEL
        DebugLog.log("model:", model, TAG)

        // The encoded model only goes to the log; Build.MODEL is never added to targetUrl.
        try {
            Utils.logSevereTagged(TAG, "encode model:" + URLEncoder.encode(model, "utf-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            Utils.logSevereTagged(TAG, "UnsupportedEncodingException")
        }

        val pref = PreferenceHelper.getInstance(this)
        val rawAuthKey = pref.authKey()
        var auth_key: String? = null

        // Encoding twice turns, for example, "a+b" into "a%2Bb" and then "a%252Bb", so one decode
        // on the receiving side still yields "a%2Bb".
        try {
            auth_key = URLEncoder.encode(rawAuthKey, "utf-8")
            auth_key = URLEncoder.encode(auth_key, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        loadParams = createLoadParams(this)
        // Each parameter is appended as its string resource followed by the value; only the auth
        // key is escaped, so GUID hash, locale, version and the other values go in exactly as
        // read.
        targetUrl = "https://renew.example/GREntry/NonPayment?Target=MobileGKRenew&FUNID=MOSA&"
        targetUrl += getString(R.string.url_parameter_SN) + NetworkJobManager.getInstance(applicationContext).defaultSn
        targetUrl += getString(R.string.url_parameter_PID) + NetworkJobManager.getInstance(applicationContext).pid()
        targetUrl += getString(R.string.url_parameter_VID) + VidHelper.getVid()
        targetUrl += getString(R.string.url_parameter_UID) + md5GUID
        targetUrl += getString(R.string.url_parameter_AUTHKEY) + auth_key
        targetUrl += getString(R.string.url_parameter_LOCALE) + locale
        targetUrl += getString(R.string.url_parameter_APPVER) + AppVersion.getVersionName()
        targetUrl += getString(R.string.url_parameter_CID) + "InAppJP"
        targetUrl += getString(R.string.url_parameter_SRC) + getString(R.string.url_parameter_SRC_value)
        targetUrl += getString(R.string.url_parameter_devicecountID) + AppUtils.getDeviceCountId(this)

        // Registered before loadPage because an injected JavaScript object only becomes visible to
        // pages loaded after the call. The page reaches RenewTiJsBridge as "TMMSCallbackObj".
        webView.addJavascriptInterface(RenewTiJsBridge(this), "TMMSCallbackObj")
        mMenuComOperation.browserUrl = targetUrl
        val url = targetUrl
        mMenuComOperation.finishAfterOpen = false
        loadPage(url, loadParams)

        // 記錄網址時遮蔽 auth key
        val encodedKey = auth_key
        val loggedUrl = if (encodedKey.isNullOrEmpty()) targetUrl else targetUrl?.replace(encodedKey, "***")
        com.google.android.gms.internal.measurement.a_2.u(StringBuilder("Renew Ti url:"), loggedUrl, TAG)
    }

    companion object {
        @JvmField
        val TAG: String = SecurityUtils.getLogTag(RenewTiSubscription::class.java)
    }
}
