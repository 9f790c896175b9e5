/*
 * Runs one of five unrelated jobs from a single Runnable, chosen by the integer kind when run() is
 * called, with owner and the three other constructor values cast to the types that job needs.
 * Kinds 0 and 1 pass their four values unchanged to static a() helpers on a scheduler class and a
 * media event dispatcher. Kind 2 refreshes a call-block screen's recent-call count. Kind 3 fills a
 * purchase screen's product rows, prices and summary from billing query results. Every other kind
 * runs one bound update statement inside a database transaction.
 */
package app.remote

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.DetectionTask
import app.callblock.ui.CallBlockFragment
import app.database.WtpDao
import app.database.WtpRepository
import billing.QueryResult
import billing2.BillingManager
import com.android.billingclient.api.SkuDetails
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.ExtendProtection
import com.pelsavio.tmmssuite.service.ProductInfoItem
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.TrackerHelper
import kotlin.jvm.internal.Ref
import permission.PermissionChecker

/*
 * Shared Runnable whose work is chosen by [kind]; the other arguments are
 * the captured values of the selected task.
 */
class DeferredTask(
    val owner: Any,
    val first: Any,
    val second: Any,
    val third: Any,
    val kind: Int
) : Runnable {

    /**
     * Every cast below happens only when run() executes, so a value of the wrong type for its kind
     * fails here with ClassCastException rather than at construction; kind 2 is the only branch
     * that catches exceptions.
     */
    override fun run() {
        // Kinds 0 to 3 each have their own branch; any other value, negative ones included, falls
        // through to the database update at the end.
        when (this.kind) {
            0 -> {
                // owner is passed first, followed by first, second and third in constructor order,
                // with no checks.
                DefaultScheduler.a(
                    owner as DefaultScheduler,
                    first as TransportContext,
                    second as TransportScheduleCallback,
                    third as EventInternal
                )
            }

            1 -> {
                // Same pattern as kind 0: the dispatcher in owner and the listener, period id and
                // load data are handed on in constructor order.
                MediaSourceEventListener.EventDispatcher.a(
                    owner as MediaSourceEventListener.EventDispatcher,
                    first as MediaSourceEventListener,
                    second as MediaSource.MediaPeriodId,
                    third as MediaLoadData
                )
            }

            2 -> {
                val fragment = owner as CallBlockFragment
                // The counters are Ref.IntRef holders, so their element values are read when this
                // runs, not when the task was built; any change made to them before then is
                // included.
                val scamNum = first as Ref.IntRef
                val spamNum = second as Ref.IntRef
                val intNum = third as Ref.IntRef
                try {
                    val activity = fragment.activity
                    // The update is skipped if the hosting activity exists and is finishing; a
                    // null activity does not stop it.
                    if (!(activity != null && activity.isFinishing)) {
                        val currentActivity = fragment.activity
                        // The activity is read again here, and a destroyed one also skips the
                        // update; as with the finishing check, a null activity lets the call
                        // through.
                        if (!(currentActivity != null && currentActivity.isDestroyed)) {
                            // The fragment gets one total, the sum of the three counters; for
                            // example 2, 3 and 1 give 6.
                            fragment.updateRecentCallDesc(scamNum.element + spamNum.element + intNum.element)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from the checks or the update is printed and swallowed, so a
                    // failure inside the update does not propagate out of run().
                    e.printStackTrace()
                }
            }

            // Kind 3 handles a finished SKU details query: first is the query result, second the
            // returned details list, which may be null, and third the product items to show.
            3 -> {
                val protection = owner as ExtendProtection
                val result = first as QueryResult
                val skuDetailsList = second as List<*>?
                val productInfoItems = third as Array<ProductInfoItem>
                val TAG = ExtendProtection.TAG
                // The log entry is written before the result is checked, so it appears on success
                // and failure alike.
                DetectionTask.logDiagnosticTagged(
                    TAG,
                    "finished queryDetailedSkuInfo"
                )
                // Any nonzero response code counts as a failed query: the progress is closed,
                // showPurchaseUi is called, and no row is touched.
                if (result.responseCode != 0) {
                    protection.dismissProgress()
                    protection.showPurchaseUi()
                } else {
                    if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        // Collects the product items that have an entry in skuDetailsList whose
                        // e() equals their ProductID, in productInfoItems order; for example items
                        // A, B, C with entries only for A and C give [A, C]. Null entries are
                        // skipped.
                        val purchaseHistory = ArrayList<ProductInfoItem>()
                        for (skuInfoItem in productInfoItems) {
                            for (index in skuDetailsList.indices) {
                                val skuDetails = skuDetailsList.get(index) as SkuDetails?
                                if (skuDetails != null && skuDetails.e() == skuInfoItem.ProductID) {
                                    purchaseHistory.add(skuInfoItem)
                                }
                            }
                        }
                        val skuInfoItems = purchaseHistory.toTypedArray()
                        // The result of PermissionChecker.isGranted with code 3 decides below
                        // whether items with PremiumService set get a row at all.
                        val curItemType = PermissionChecker.isGranted(TrackerHelper.getAppContext(), 3)
                        val detailBuilder: StringBuilder = StringBuilder()
                        (protection.binding.loadingLayout as RelativeLayout).setVisibility(8)
                        protection.binding.hintView.setVisibility(8)
                        // Holds the last premium item that was given a row; after the loop it
                        // chooses the learn-more text and tag.
                        var trailPeriodItem: ProductInfoItem? = null
                        // position counts only the rows actually filled, so it also serves as the
                        // index into protection.skuItems.
                        var position = 0
                        for (productItem in skuInfoItems) {
                            val skuItems = protection.skuItems
                            // Stops once every row holder is used; for example, with 2 holders and
                            // 3 eligible items, the third item gets no row and adds nothing to the
                            // summary.
                            if (position >= skuItems.size) {
                                break
                            }
                            val premium = productItem.PremiumService
                            // A premium item is skipped without using up a row unless the check
                            // above returned true; non-premium items are always shown.
                            if (!premium || curItemType) {
                                if (premium) {
                                    protection.pendingCheck = true
                                    trailPeriodItem = productItem
                                }
                                // The item's id, type and name are copied onto the holder at this
                                // position, and its row is made visible (0 is View.VISIBLE).
                                val b1 = skuItems[position]
                                b1.productId = productItem.ProductID
                                b1.productType = productItem.IAPProductType
                                b1.productName = productItem.ProductName
                                (b1.row as View).setVisibility(0)
                                val priceView = b1.priceView as TextView
                                val sdid = productItem.ProductID
                                // The price comes from BillingManager.skuDetailsCache rather than
                                // from skuDetailsList; when the cache has no entry for the id, the
                                // price text is empty.
                                val price = BillingManager.skuDetailsCache.get(sdid) as SkuDetails?
                                var detailText = ""
                                priceView.setText(
                                    if (price == null) {
                                        ""
                                    } else {
                                        // For JPY, d() is divided by 1,000,000 using Long
                                        // division, so any remainder is dropped; for example
                                        // 980000000 becomes "980", followed by two spaces and the
                                        // yen string. Other currencies use c() as it is. In both
                                        // cases a space and the tax-included string are added.
                                        val currency = price.b.optString("price_currency_code")
                                        (
                                            (
                                                if ("JPY" == currency) {
                                                    ((price.d() / 1000000L).toString() +
                                                        "  " + protection.getString(
                                                        R.string.jp_yen
                                                    ))
                                                } else {
                                                    price.c()
                                                } + " "
                                            ) + protection.getString(R.string.jp_tax_included)
                                        )
                                    }
                                )
                                // The badge is hidden on every row here; only the first row can
                                // turn it back on below.
                                b1.priceDetail = productItem.PriceDetail
                                (b1.recommendedBadge as View).setVisibility(8)
                                // The order of these checks matters: an id containing vbgk_vbp
                                // also contains vbgk, and an id containing both vbgk and _ps takes
                                // the vbgk branch, not the _ps one.
                                if (productItem.ProductID.contains("vbgk_vbp")) {
                                    (b1.subtitleView as TextView).setText(R.string.buy_activate_activity_iap_subtitle_jp_gk_ps)
                                    // Plan 3 gets the monthly title and no price summary, plan 4
                                    // gets the yearly title and formatPrice; any other plan leaves
                                    // the title view with whatever text it already had.
                                    if (productItem.SubscriptionPlanID == "3") {
                                        (b1.titleView as TextView).setText(R.string.buy_activate_activity_iap_title_gk_ps_monthly)
                                        (b1.priceSummaryView as TextView).setVisibility(8)
                                    } else if (productItem.SubscriptionPlanID == "4") {
                                        (b1.titleView as TextView).setText(R.string.buy_activate_activity_iap_title_gk_ps_yearly)
                                        (b1.priceSummaryView as TextView).setVisibility(0)
                                        (b1.priceSummaryView as TextView).setText(
                                            protection.formatPrice(productItem)
                                        )
                                    }
                                    // Unlike the other branches, title and subtitle are joined
                                    // here with no separator.
                                    detailText = StringBuilder("" + (b1.titleView as TextView).text)
                                        .append((b1.subtitleView as TextView).text)
                                        .toString()
                                } else if (productItem.ProductID.contains("vbgk")) {
                                    (b1.subtitleView as TextView).setText(R.string.buy_activate_activity_iap_subtitle_jp_gk)
                                    if (productItem.SubscriptionPlanID == "3") {
                                        (b1.titleView as TextView).setText(R.string.buy_activate_activity_iap_title_gk_monthly)
                                        (b1.priceSummaryView as TextView).setVisibility(8)
                                    } else if (productItem.SubscriptionPlanID == "4") {
                                        (b1.titleView as TextView).setText(R.string.buy_activate_activity_iap_title_gk_yearly)
                                        (b1.priceSummaryView as TextView).setVisibility(0)
                                        (b1.priceSummaryView as TextView).setText(
                                            protection.formatPrice(productItem)
                                        )
                                    }
                                    // The detail text takes the form "title (subtitle)", read back
                                    // from the views after they were set.
                                    detailText = StringBuilder("" + (b1.titleView as TextView).text)
                                        .append(" (")
                                        .append((b1.subtitleView as TextView).text)
                                        .append(")")
                                        .toString()
                                } else if (productItem.ProductID.contains("_ps")) {
                                    (b1.subtitleView as TextView).setText(R.string.buy_activate_activity_iap_subtitle_jp_nongk_ps)
                                    (b1.priceSummaryView as TextView).setText(
                                        protection.formatPrice(
                                            productItem
                                        )
                                    )
                                    // Two-year is checked before one-year, and each uses a renew
                                    // title when isRenewSku is true; if neither matches, the title
                                    // is left unchanged.
                                    if (ExtendProtection.isTwoYearSku(productItem.ProductID)) {
                                        (b1.titleView as TextView).setText(
                                            if (ExtendProtection.isRenewSku(productItem.ProductID)) R.string.buy_activate_activity_iap_title_renew_2_year else R.string.buy_activate_activity_iap_title_2_year
                                        )
                                    } else if (ExtendProtection.isOneYearSku(productItem.ProductID)) {
                                        (b1.titleView as TextView).setText(
                                            if (ExtendProtection.isRenewSku(productItem.ProductID)) R.string.buy_activate_activity_iap_title_renew_1_year else R.string.buy_activate_activity_iap_title_1_year
                                        )
                                    }
                                    detailText = StringBuilder("" + (b1.titleView as TextView).text)
                                        .append(" (")
                                        .append((b1.subtitleView as TextView).text)
                                        .append(")")
                                        .toString()
                                } else if (productItem.SubscriptionPlanID != "3" && productItem.SubscriptionPlanID != "4") {
                                    (b1.subtitleView as TextView).setVisibility(8)
                                    (b1.priceSummaryView as TextView).setText(
                                        protection.formatPrice(productItem)
                                    )
                                    if (ExtendProtection.isTwoYearSku(productItem.ProductID)) {
                                        (b1.titleView as TextView).setText(
                                            if (ExtendProtection.isRenewSku(productItem.ProductID)) R.string.buy_activate_activity_iap_title_renew_2_year else R.string.buy_activate_activity_iap_title_2_year
                                        )
                                    } else if (ExtendProtection.isOneYearSku(productItem.ProductID)) {
                                        (b1.titleView as TextView).setText(
                                            if (ExtendProtection.isRenewSku(productItem.ProductID)) R.string.buy_activate_activity_iap_title_renew_1_year else R.string.buy_activate_activity_iap_title_1_year
                                        )
                                    }
                                    // In this branch the subtitle is hidden, so the detail is the
                                    // title alone, with no parentheses.
                                    detailText = StringBuilder("")
                                        .append((b1.titleView as TextView).text)
                                        .toString()
                                } else if (productItem.SubscriptionPlanID == "3") {
                                    (b1.subtitleView as TextView).setText(R.string.buy_activate_activity_iap_subtitle_subscription)
                                    (b1.priceSummaryView as TextView).setVisibility(8)
                                    (b1.titleView as TextView).setText(R.string.buy_activate_activity_iap_title_monthly)
                                    // Plans 3 and 4 are reached only when the id matched none of
                                    // the text checks; plan 3 hides the price summary, while plan
                                    // 4 shows formatPrice.
                                    detailText = StringBuilder("" + (b1.titleView as TextView).text)
                                        .append(" (")
                                        .append((b1.subtitleView as TextView).text)
                                        .append(")")
                                        .toString()
                                } else if (productItem.SubscriptionPlanID == "4") {
                                    (b1.subtitleView as TextView).setText(R.string.buy_activate_activity_iap_subtitle_subscription)
                                    (b1.priceSummaryView as TextView).setText(
                                        protection.formatPrice(productItem)
                                    )
                                    (b1.titleView as TextView).setText(R.string.buy_activate_activity_iap_title_yearly)
                                    detailText = StringBuilder("" + (b1.titleView as TextView).text)
                                        .append(" (")
                                        .append((b1.subtitleView as TextView).text)
                                        .append(")")
                                        .toString()
                                }
                                // Only the row at position 0, the first eligible item, gets the
                                // highlight background and white text, plus the badge when
                                // ABTest.isSkuRecommended() returns true.
                                if (position == 0) {
                                    // The first visible row is highlighted
                                    (b1.row as View).setBackgroundResource(2131230871)
                                    (b1.titleView as TextView).setTextColor(
                                        protection.resources.getColor(
                                            com.pelsavio.landedor_sdk.R.color.white
                                        )
                                    )
                                    (b1.subtitleView as TextView).setTextColor(
                                        protection.resources.getColor(
                                            com.pelsavio.landedor_sdk.R.color.white
                                        )
                                    )
                                    (b1.priceView as TextView).setTextColor(
                                        protection.resources.getColor(
                                            com.pelsavio.landedor_sdk.R.color.white
                                        )
                                    )
                                    (b1.priceSummaryView as TextView).setTextColor(
                                        protection.resources.getColor(
                                            com.pelsavio.landedor_sdk.R.color.white
                                        )
                                    )
                                    if (ABTest.isSkuRecommended()) {
                                        (b1.recommendedBadge as View).setVisibility(0)
                                    }
                                }
                                b1.premiumService = productItem.PremiumService
                                // A non-empty detail gets " = " and the row's price text appended,
                                // giving for example "T (S) = 980  yen tax".
                                if (!TextUtils.isEmpty(detailText)) {
                                    detailText = StringBuilder(detailText)
                                        .append(" = ")
                                        .append((b1.priceView as TextView).text)
                                        .toString()
                                }
                                if (!TextUtils.isEmpty(detailText)) {
                                    // Each filled row adds one line ending in a newline, so the
                                    // builder holds one line per row in display order.
                                    detailBuilder.append(detailText)
                                    detailBuilder.append("\n")
                                }
                                position += 1
                            }
                        }
                        // pendingCheck is read from the screen's field, so it is true here if a
                        // premium row was filled in this run or the field was already true.
                        if (protection.pendingCheck) {
                            protection.binding.learnMoreView.setVisibility(0)
                            // If the field was only already true, trailPeriodItem is null here and
                            // the tag 0 path is taken.
                            val trailProductId = trailPeriodItem?.ProductID
                            if (trailProductId != null && trailProductId.contains(
                                    "gk"
                                )
                            ) {
                                // An id containing gk changes the learn-more text and tags the
                                // view 1; otherwise the text is left as it was and the tag is set
                                // to 0.
                                protection.binding.learnMoreView.setText(R.string.learn_more_premium_gk)
                                protection.binding.learnMoreView.setTag(1)
                            } else {
                                protection.binding.learnMoreView.setTag(0)
                            }
                        }
                        // Only the final newline is stripped, so N rows give N lines with no blank
                        // line at the end; with no detail lines the summary view is hidden.
                        if (!TextUtils.isEmpty(detailBuilder)) {
                            var infoText: String = detailBuilder.toString()
                            if (infoText.endsWith("\n")) {
                                infoText = infoText.substring(0, infoText.length - 1)
                            }
                            (protection.binding.summaryView as TextView).setText(infoText)
                            (protection.binding.summaryView as TextView).setVisibility(0)
                        } else {
                            (protection.binding.summaryView as TextView).setVisibility(8)
                        }
                    } else {
                        // With a null or empty details list nothing on the screen changes except
                        // that the progress is closed below.
                        DetectionTask.logWarningTagged(
                            TAG,
                            "Inventory is empty"
                        )
                    }
                    // Runs on both the filled and the empty path, but not after a failed query,
                    // which closes the progress itself above.
                    protection.dismissProgress()
                }
            }

            else -> {
                // Every kind other than 0 to 3 arrives here; the DAO is taken from the
                // repository's dao field.
                val repository = owner as WtpRepository
                val keyValue = first as String?
                val firstValue = second as String?
                val secondValue = third as String?
                val wtpDao = repository.dao as WtpDao
                val db = wtpDao.db
                // Checked before the statement is acquired, so a call from inside a suspending
                // transaction fails before anything is bound.
                db.assertNotSuspendingTransaction()
                val updateStatement = wtpDao.updateBwListStatement
                // acquire hands out the DAO's shared compiled statement, which is given back to
                // updateStatement in the finally block below.
                val statement = updateStatement.acquire()
                // Parameter order differs from constructor order: second binds to 1, third to 2,
                // and first, the key, to 3; a null value binds SQL NULL instead of failing.
                if (firstValue == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, firstValue)
                }
                if (secondValue == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, secondValue)
                }
                if (keyValue == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, keyValue)
                }
                // The update runs in its own transaction; setTransactionSuccessful is reached only
                // if executeUpdateDelete returns, so when it throws, endTransaction rolls the
                // change back.
                db.beginTransaction()
                try {
                    // The count of affected rows is returned but ignored; a key that matches no
                    // row changes nothing and raises no error.
                    statement.executeUpdateDelete()
                    db.setTransactionSuccessful()
                } finally {
                    // endTransaction runs before release, so the statement goes back to the DAO
                    // only after the transaction is closed.
                    db.endTransaction()
                    updateStatement.release(statement)
                }
            }
        }
    }
}
