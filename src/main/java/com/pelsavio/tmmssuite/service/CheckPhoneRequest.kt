/*
 * Serves only as a namespace: the private constructor prevents instances, and the nested classes
 * hold a check's answer.
 */
package com.pelsavio.tmmssuite.service

import app.Utils

/**
 * The phone-number reputation check (route CheckPhoneRequest, started by
 * NetworkJobManager.checkPhone). Its server is not reachable here, so the route is answered as
 * refused by NetworkCommunicationService; [Result] is what a check reports.
 */
class CheckPhoneRequest private constructor() {
    /** The number's category, main and sub ("transport", "business" ...). */
    class Category {
        @JvmField var main: String? = null
        @JvmField var sub: String? = null
    }

    class Result {
        @JvmField var rawNumber: String? = null
        @JvmField var displayName: String? = null
        /** "scam", "noise", "safe", "no_result" ... */
        @JvmField var rating: String? = null
        /**
         * Category and tags start out non-null, so a result that lacks them still reads as empty.
         */
        @JvmField var category: Category = Category()
        @JvmField var tags: ArrayList<String> = ArrayList()
    }

    companion object {
        /** A fraud-buster token arrived: no check waits for it here. */
        @JvmStatic
        fun afterTokenFetched() {
            // Only logs; nothing else happens when a new token arrives.
            Utils.logNoticeTagged("_Callblock", "check phone: token fetched")
        }
    }
}
