/*
 * Routes billing and account events to a PurchasePresenter and its PurchaseActivity view, with the
 * constructor's mode stating which event type the argument is. Modes 0 to 4 handle a page
 * dismissal, an account event, a purchase failure, an error text and a purchase event. They mostly
 * hide progress, show a message or close the activity. Any other mode takes a list of
 * purchase-history SKUs and decides between intro and classical pricing. It either switches the
 * presenter to classical mode or loads intro products from BillingCache, requesting them when the
 * cache is empty.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.widget.Toast
import app.AppContextHolder
import app.Utils
import app.auth.PurchaseEvent
import billing2.AccountEvent
import billing2.BillingCache
import billing2.BillingDataStore
import billing2.PageDismissEvent
import billing2.PurchaseFailEvent
import billing2.TextHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import kotlin.jvm.internal.Lambda

class PurchasePresenterCallback(
    val presenter: PurchasePresenter,
    val mode: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(event: Any?) {
        when (mode) {
            0 -> {
                event as PageDismissEvent
                (presenter.view as PurchaseActivity).showProgressDialog(false)
            }
            // The account event is only type-checked. This closes with finishToMain(false),
            // whereas a purchase failure uses true after its toast.
            1 -> {
                (event as AccountEvent)
                (presenter.view as PurchaseActivity).run {
                    dismissProgress()
                    finishToMain(false)
                }
            }
            2 -> {
                event as PurchaseFailEvent
                (presenter.view as PurchaseActivity).run {
                    dismissProgress()
                    Toast.makeText(
                        AppContextHolder.context,
                        R.string.wait,
                        Toast.LENGTH_LONG
                    ).show()
                    finishToMain(true)
                }
            }
            3 -> {
                event as TextHolder
                (presenter.view as PurchaseActivity).run {
                    // Both dialog listeners are PurchaseActionHandler instances, modes 1 and 2,
                    // and each dismisses the dialog and returns to the main screen.
                    PurchaseActivity.showMessageDialog(
                        this,
                        getString(R.string.download_failure_toast) +
                            "\n\n#ERROR_CODE# " + event.text,
                        PurchaseActionHandler(this, 1),
                        PurchaseActionHandler(this, 2)
                    )
                }
            }
            4 -> {
                event as PurchaseEvent
                // The activity is finished only while the presenter is active, and clearing the
                // flag afterwards makes later purchase events leave the view alone.
                if (presenter.active) {
                    (presenter.view as PurchaseActivity).finish()
                }
                presenter.active = false
            }
            else -> {
                val historySkus = event as List<*>
                // Unless intro is forced on, the intro price counts as used when the stored
                // isIntroPriceBought flag is true or the history holds the intro monthly or yearly
                // SKU. For example, with force off and a history of ["x", the intro monthly SKU],
                // the presenter moves to display mode 2, fetches classical data and returns before
                // any intro tracking.
                if (!BillingDataStore.isIntroEnabledByForce()
                    && (!BillingDataStore.isIntroEnabledByForce()
                        && BillingDataStore.storage.getBoolean("isIntroPriceBought", false)
                        || historySkus.contains(ABTest.getPurchaseIntroMonthlySku())
                        || historySkus.contains(ABTest.getPurchaseIntroYearlySku()))) {
                    presenter.displayMode = 2
                    Utils.logNoticeTagged(
                        "PurchaseActivityPresenter",
                        "intro price used, switch to classical mode."
                    )
                    FireBaseTracker.getInstance(AppContextHolder.context)
                        .trackBoughtIntroToClassical()
                    presenter.fetchClassicalData()
                    return
                }
                Utils.logNoticeTagged("PurchaseActivityPresenter", "fetch data - Intro")
                val products = BillingCache.getProductInfo(
                    presenter.cacheLookup
                )
                // A null or empty product list counts as a cache miss.
                val isValid = products != null && products.size != 0
                presenter.view.run {
                    if (isValid) {
                        Utils.logNoticeTagged(
                            "PurchaseActivityPresenter",
                            "fetch data - Intro - Cache hit"
                        )
                        (this as PurchaseActivity).showLoading(true)
                        presenter.handleSkuList(products, 4)
                    } else {
                        Utils.logNoticeTagged(
                            "PurchaseActivityPresenter",
                            "fetch data - Intro - Cache null, request!"
                        )
                        (presenter.view as PurchaseActivity).showLoading(false)
                        // On a miss, product info is requested here and not waited for, so
                        // products are not handled in this call.
                        BillingCache.requestProductInfo()
                    }
                }
                // This is reached on both the cache-hit and cache-miss paths, but not after the
                // switch to classical mode.
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackNewPurchasePageDisplayMode("Intro")
            }
        }
    }
}
