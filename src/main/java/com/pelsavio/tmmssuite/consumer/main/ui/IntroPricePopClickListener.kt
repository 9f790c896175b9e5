/*
 * Handles taps on the intro-price popup. Each button gets its own listener, and the kind passed in
 * picks what a tap does. Kind 0 logs a dismissal and closes the activity, kind 1 opens the full
 * feature list, and any other value logs a purchase and then starts a Play purchase for the
 * presenter's SKU details.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.view.View
import app.AppContextHolder
import app.chatbot.AppUtils
import billing2.BillingManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import java.lang.ref.WeakReference

class IntroPricePopClickListener(
    private val activity: IntroPricePopActivity,
    private val kind: Int
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> { /*DISMISS IntroPrice pop*/
                FireBaseTracker.getInstance(activity).trackIntroPricePopDismissed()
                activity.finish()
            }

            1 -> {
                AllFeaturesListActivity.start(activity)
            }

            else -> {/*PURCHASE*/
                // The purchase is tracked before the null check, so a tap with no SKU details
                // still logs an event, with a null SKU.
                val priceMicros = activity.priceMicros
                val presenter = activity.presenter
                FireBaseTracker.getInstance(AppContextHolder.appContext)
                    .trackIntroPricePopPurchase(
                        presenter.skuDetails?.run {
                            sku
                        }, priceMicros
                    )
                if (presenter.skuDetails != null) {
                    // The activity reaches the billing call only through a WeakReference, which
                    // does not by itself keep the activity from being collected.
                    val weakRef = WeakReference(activity)
                    val sku = presenter.skuDetails!!.sku
                    BillingManager.startPurchase(
                        weakRef,
                        sku,
                        AppUtils.toPlayTypeCode(presenter.skuDetails!!.type)
                    )
                }
            }
        }
    }
}
