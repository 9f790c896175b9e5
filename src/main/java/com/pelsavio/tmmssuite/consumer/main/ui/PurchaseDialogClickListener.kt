/*
 * Handles the two rows of the purchase bottom sheet: action 0 opens activation-code entry, any
 * other action starts sign-in through the presenter's helper, and both close the sheet.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Intent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity

class PurchaseDialogClickListener(val activity: PurchaseActivity, val dialog: BottomSheetDialog, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                InputAKActivity.start(activity)
                dialog.dismiss()
            }
            else -> {
                val presenter = activity.presenter
                val context = presenter.context
                // The presenter is marked as signing in only when the helper reports that the flow
                // started; the sheet is dismissed regardless.
                if (presenter.signInHelper.startCredentialFlow(context, Intent(context, TmmsSuiteComMainEntry::class.java), "fromNewPurchase")) {
                    presenter.isSigningIn = true
                }
                dialog.dismiss()
            }
        }
    }
}
