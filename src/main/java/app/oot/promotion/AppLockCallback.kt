package app.oot.promotion

import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity

/** The OOT menu's callback: the promotion page whose monthly or yearly SKU a menu tap buys. */
class AppLockCallback(@JvmField val activity: OOTPromotionActivity)
