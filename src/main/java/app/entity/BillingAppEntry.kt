package app.entity

/** A row of mars_billing_app: an app and whether it handles payments ([billingFlag] 1). */
class BillingAppEntry(
    val id: String?,
    val packageName: String?,
    val billingFlag: Int,
)
