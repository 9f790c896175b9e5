/*
 * One-argument callback for PurchaseActivity, with the constructor's mode choosing what the
 * argument is. In mode 0 the argument is an IntroHolder: if it holds a product, the handler checks
 * the login state and shows error -1003 when a purchase is not allowed. Otherwise it logs
 * analytics for the presenter's display mode and starts a billing purchase for the product's SKU.
 * In any other mode the argument is a dialog, which is dismissed before the activity returns to
 * the main screen. PurchasePresenterCallback creates modes 1 and 2 as a message dialog's two
 * listeners.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.DialogInterface
import app.AppContextHolder
import app.Utils
import billing2.BillingManager
import app.chatbot.AppUtils
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Lambda

class PurchaseActionHandler(
    val activity: PurchaseActivity,
    val mode: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(target: Any?) {
        when (mode) {
            0 -> {
                val introHolder = target as IntroHolder
                // A null intro makes the click do nothing.
                introHolder.intro?.let { product ->
                    val presenter = activity.presenter
                    val jobManager = NetworkJobManager.getInstance(presenter.context)
                    // A purchase goes ahead in forced OOT mode, or when logged in with either a
                    // real or a fake account. Otherwise error -1003 is shown and billing is not
                    // started.
                    if (!presenter.forceOotMode
                        && !jobManager.isLogin
                        && !jobManager.isLoginWithFakeAccount) {
                        Utils.logNoticeTagged(
                            "PurchaseActivityPresenter",
                            "classical: is not login or is not f login, err:-1003"
                        )
                        (presenter.view as PurchaseActivity)
                            .showPurchaseError(-1003)
                    } else {
                        when {
                            // Display mode 3 records an OOT click plus an opt-out trial, where a
                            // SKU containing "year" counts as yearly. Mode 2 records a classical
                            // click, and other modes record nothing before the purchase starts.
                            presenter.displayMode == 3 -> {
                                val sku = product.sku
                                FireBaseTracker.getInstance(AppContextHolder.context)
                                    .trackOOTPurchaseClick(
                                        "oot",
                                        "none",
                                        sku,
                                        presenter.reportWtpApp
                                    )
                                FireBaseTracker.getInstance(AppContextHolder.context)
                                    .trackOptOutTrial(sku, sku.contains("year"))
                            }
                            presenter.displayMode == 2 -> {
                                FireBaseTracker.getInstance(AppContextHolder.context)
                                    .trackClassicalPurchaseClick(
                                        presenter.fromPage,
                                        presenter.lastFromPage,
                                        product.wseName,
                                        presenter.reportWtpApp
                                    )
                            }
                        }

                        Utils.logNoticeTagged(
                            "PurchaseActivityPresenter",
                            "sku clicked: " + product.sku
                        )
                        // The activity is passed weakly, so the billing call does not by itself
                        // keep it from being garbage collected.
                        BillingManager.startPurchase(
                            WeakReference(activity),
                            product.sku,
                            AppUtils.toPlayTypeCode(product.type)
                        )
                    }
                }
            }
            else -> {
                onDialogDismissed(target as DialogInterface)
            }
        }
    }

    fun onDialogDismissed(dialog: DialogInterface) {
        // Both branches dismiss the dialog first and then call finishToMain(false).
        when (mode) {
            1 -> {
                dialog.dismiss()
                activity.finishToMain(false)
            }
            else -> {
                dialog.dismiss()
                activity.finishToMain(false)
            }
        }
    }
}
