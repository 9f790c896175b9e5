/*
 * Dispatches purchase-page events to the IntroPricePopActivity held by the target holder, choosing
 * the branch by the index fixed at construction rather than by the payload's type. Each branch
 * casts the payload to the type its index expects, so a mismatched payload throws
 * ClassCastException. Branches 1 and 2 hide the progress dialog and then close the activity.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.widget.Toast
import app.AppContextHolder
import billing2.AccountEvent
import billing2.PageDismissEvent
import billing2.PurchaseFailEvent
import billing2.TextHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

class IntroPriceCallback (
    private val target: PurchaseJobHolder,
    private val index: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(index) {
            0-> {
                val event = p1 as PageDismissEvent
                val holder = target

                (holder.handler as IntroPricePopActivity).showProgressDialog(false)
            }
            1-> {
                val event = p1 as AccountEvent
                val holder = target

                val activity = holder.handler as IntroPricePopActivity
                activity.dismissProgressDialog()
                activity.finish()
            }
            2-> {
                val event = p1 as PurchaseFailEvent
                val holder = target

                val activity = holder.handler as IntroPricePopActivity
                activity.dismissProgressDialog()
                Toast.makeText(AppContextHolder.context, R.string.wait, Toast.LENGTH_LONG).show()
                activity.finish()
            }
            3-> {
                val textHolder = p1 as TextHolder
                val holder = target
                (holder.handler as IntroPricePopActivity).showErrorDialog(textHolder.text)
            }
            else-> {
                // Any other index treats the payload as a numeric error code shifted by 5000, e.g.
                // 3 is shown as "5003".
                val errCode = (p1 as Number).toInt()
                val holder = target
                (holder.handler as IntroPricePopActivity).showErrorDialog( (errCode + 5000).toString() )
            }
        }
    }
}
