package app.oot.promotion

/**
 * One plan of the OOT promotion's trial menu (OOTPromotionActivity.trialMenuItems): the Play SKU,
 * its price text and a line under it (the monthly equivalent of a yearly plan, or "").
 */
class OotMenuItem(
    @JvmField val sku: String,
    @JvmField val price: String?,
    @JvmField val desc: String?,
)
