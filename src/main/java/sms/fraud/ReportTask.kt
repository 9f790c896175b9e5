/*
 * Hashes the message text with SHA-1 and reads the cached fraud result for it under
 * FraudBusterCache.lock. A cached result always ends the task, and only a scam not yet shown
 * raises the alert and records the sender. An unknown hash is posted for a server query with the
 * current time.
 */
package sms.fraud

import app.Utils
import app.HashUtil
import cache.FraudBusterCache
import events.QueryFmaEvent
import events.ShowAlertEvent
import org.greenrobot.eventbus.EventBus
import symenix.SymeNixLog

/**
 * Sends one new SMS (address, text) to the fraud message check (kind 0). A message already known
 * to be a scam and not yet shown is alerted at once; any other goes to the server (QueryFmaEvent).
 */
class ReportTask(val address: String?, val message: String, val kind: Int) : Runnable {
    override fun run() {
        val sha1 = HashUtil.hash("SHA-1", message.toByteArray())
        val known = synchronized(FraudBusterCache.lock) { FraudBusterCache.smsFmaResMap[sha1] }
        if (known != null) {
            Utils.logSevereTagged("_SymeNix", "known message, result: ${known.fmaRes}")
            // alreadyExposed is set before the alert is posted, so the same text arriving again
            // finds the flag set and shows no second alert.
            if (known.fmaRes == "scam" && !known.alreadyExposed) {
                known.alreadyExposed = true
                SymeNixLog.addSender(address)
                EventBus.getDefault().post(ShowAlertEvent(true, address, message))
            }
            return
        }
        EventBus.getDefault().post(QueryFmaEvent(sha1, message, address, System.currentTimeMillis()))
    }
}
