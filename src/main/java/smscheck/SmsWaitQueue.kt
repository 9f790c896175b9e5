package smscheck

import app.Utils
import smsdata.SmsWaitProcessItem
import java.util.LinkedHashMap

/**
 * SMS messages held until a fraud-buster token exists (keyed by message id). When a token
 * arrives, GetFmaAccessTokenRequest hands each one to [process] and clears the map.
 */
object SmsWaitQueue {
    @JvmField
    val smsWaitToProcessMap: LinkedHashMap<String, SmsWaitProcessItem> = LinkedHashMap()

    /**
     * Checks one message with the token. The check is the fraud-buster server's; it is not
     * reachable here, so the message is only logged.
     */
    @JvmStatic
    fun process(sender: String?, messageId: String?, timestamp: Long, token: String?, extra: String?) {
        Utils.logNoticeTagged("_SymeNix", "sms $messageId from $sender queued for check (token ${if (token.isNullOrEmpty()) "missing" else "present"})")
    }
}
