/*
 * Parks SMS messages in an insertion-ordered map, written under this object's lock, until a
 * fraud-buster token exists. Each wait also tries to start a token fetch, which only goes ahead
 * when NetworkUtils.canFetchToken allows it.
 */
package smscheck

import app.AppContextHolder
import app.Utils
import com.pelsavio.tmmssuite.service.NetworkJobManager
import fraudtoken.NetworkUtils
import smsdata.SmsWaitProcessItem
import java.util.LinkedHashMap

/**
 * SMS messages held until a fraud-buster token exists (keyed by message id). When a token
 * arrives, GetFmaAccessTokenRequest hands each one to [process] and clears the map.
 */
object SmsWaitQueue {
    @JvmField
    val smsWaitToProcessMap: LinkedHashMap<String, SmsWaitProcessItem> = LinkedHashMap()

    /** Holds a message (extra: its text) for the token, and starts fetching one unless a fetch runs. */
    @JvmStatic
    fun waitForToken(item: SmsWaitProcessItem) {
        // A null message id is stored under "", so such items replace one another, just as a
        // repeat of the same id replaces the earlier item.
        synchronized(this) { smsWaitToProcessMap[item.messageId ?: ""] = item }
        if (NetworkUtils.canFetchToken()) {
            // The fetching flag is set before the job starts, so calls that follow find
            // canFetchToken false while it is set and do not start a second fetch.
            NetworkUtils.setTokenFetching(true)
            NetworkJobManager.getInstance(AppContextHolder.appContext).startGetFmaToken()
        }
    }

    /** Checks one waiting message (extra: its text); the request sends the stored token. */
    @JvmStatic
    fun process(sender: String?, messageId: String?, timestamp: Long, token: String?, extra: String?) {
        Utils.logNoticeTagged("_SymeNix", "sms $messageId from $sender checked after the token came")
        // The scan request gets the sender, the id and the message text from extra.
        NetworkJobManager.getInstance(AppContextHolder.appContext).scanSms(sender, messageId, extra, false)
    }
}
