package com.pelsavio.tmmssuite.service

/** The licence server accepted the licence of a Play purchase (SetLicenseRequest). */
class BillingSetLicenseSuccessEvent(val orderId: String?)

/** The licence server refused the licence of a Play purchase, with its code and message. */
class BillingSetLicenseFailedEvent(val orderId: String?, val respCode: String?, val respError: String?)
