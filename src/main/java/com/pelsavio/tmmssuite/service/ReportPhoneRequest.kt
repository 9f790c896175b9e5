/*
 * Holds only a static hook for when a fraud-buster token arrives. It logs a notice under the
 * "_Callblock" tag and sends nothing. The private constructor keeps the class from being
 * instantiated.
 */
package com.pelsavio.tmmssuite.service

import app.Utils

/**
 * The phone-number report (route ReportPhoneRequest, started by NetworkJobManager.reportPhone).
 * Its server is not reachable here, so the route is answered as refused by
 * NetworkCommunicationService.
 */
class ReportPhoneRequest private constructor() {
    companion object {
        /** A fraud-buster token arrived: no report waits for it here. */
        @JvmStatic
        fun afterTokenFetched() {
            Utils.logNoticeTagged("_Callblock", "report phone: token fetched")
        }
    }
}
