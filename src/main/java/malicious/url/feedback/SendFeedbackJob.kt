/*
 * Builds one feedback report for a URL, sends it through ContextHelper.sendFeedback, then logs the
 * result together with the URL. The report's inputs come from stored preferences, the device GUID,
 * the app version, the current locale and the license state.
 */
package malicious.url.feedback

import app.AppContextHolder
import app.HashUtil
import app.Utils
import app.broadcast.AppVersion
import app.config.ContextHelper
import app.lifecycle.LocaleMapper
import app.license.LicenseUtils
import app.notify.SecurityUtil
import com.pelsavio.tmmssuite.tracker.GuidHelper
import com.pelsavio.tmmssuite.wtp.WtpManager
import sss.ResultUtils
import prefs.AppPrefs

class SendFeedbackJob(private val url: String, private val feedbackType: Int, private val feedbackLevel: Int) {
    fun run() {
        WtpManager.getInstance()
        val builder = ContextHelper.instance
        WtpManager.getInstance()
        val keyword = "PelsaVio/wtp_feedback_auth" + ""
        val decryptKey = ResultUtils.decrypt(keyword)
        val url = url
        val feedbackType = feedbackType
        // The level is converted by SecurityUtil.formatIpBytes and sent as the mask argument.
        val mask = SecurityUtil.formatIpBytes(feedbackLevel)
        // A stored uid takes priority; otherwise the device GUID is hashed with the label
        // uidForWtp. If both give null, user!! throws and nothing is sent.
        val user = if (AppPrefs.isUidStored()) {
            AppContextHolder.storedUid
        } else {
            GuidHelper.getGuid(AppContextHolder.context!!)?.let { rawValue ->
                HashUtil.hash(rawValue, "uidForWtp")
            }
        }
        user!!
        AppVersion.prepare()
        val version = AppVersion.version
        val locale = LocaleMapper.normalizeLocale(AppContextHolder.context!!.resources.configuration.locale.toString())
        // The last argument is true only while the license has not expired.
        val result = builder.sendFeedback(decryptKey, url, feedbackType, mask, user, "TMMS_FN", version, locale, !LicenseUtils.isExpired(AppContextHolder.context))
        Utils.logNoticeTagged("MaliciousURLFeedback", "send feedback [$result], $url")
    }
}
