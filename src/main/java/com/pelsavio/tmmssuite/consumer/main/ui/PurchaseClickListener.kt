/*
 * Dispatches a tap on the purchase screen by the action code given at construction. Codes 2 and 3
 * open a URL from c_2 in an outside viewer, falling back to the in-app CommonWebView when no app
 * handles it. Codes 0 and 1 hand control back to the activity, and 4 lists all features. Code 5
 * shows a bottom sheet with activation-code and sign-in rows. Any other code either sends a
 * signed-out user to sign in or opens LicenseExtend.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.bumptech.glide.c_2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.CommonWebView
import com.pelsavio.tmmssuite.service.NetworkJobManager
import app.AppContextHolder
import app.Utils
import app.ui.click2.DebouncedClickListener
import sss.ResultUtils
import navigation.ActivityNavigator

class PurchaseClickListener(val activity: PurchaseActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            3 -> {
                val intent = Intent(Intent.ACTION_VIEW)
                val url = c_2.C(activity.applicationContext, "Full", "LGLPriv")
                intent.setData(Uri.parse(url))
                // ACTION_VIEW throws ActivityNotFoundException when no installed app handles the
                // URL; the same URL is then loaded in CommonWebView inside the app.
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    activity.startActivity(CommonWebView.createIntent(activity, url))
                }
            }
            2 -> {
                val intent = Intent(Intent.ACTION_VIEW)
                val url = c_2.B(activity.applicationContext)
                intent.setData(Uri.parse(url))
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    activity.startActivity(CommonWebView.createIntent(activity, url))
                }
            }
            0 -> {
                activity.onNotNow()
            }
            1 -> {
                activity.onBackPressed()
            }
            4 -> {
                AllFeaturesListActivity.start(activity)
            }
            5 -> {
                val mBottomSheetBehavior = BottomSheetDialog(activity)
                mBottomSheetBehavior.setContentView(R.layout.dialog_purchase_bottom)
                // Clears the sheet container's background so that the layout's own background
                // shows through.
                mBottomSheetBehavior.window?.let {
                    it.findViewById<View>(R.id.design_bottom_sheet)?.let {
                        it.setBackgroundResource(android.R.color.transparent)
                    }
                }
                // Action 0 of PurchaseDialogClickListener opens activation-code entry and then
                // dismisses this sheet.
                mBottomSheetBehavior.findViewById<View>(R.id.use_activation_code)!!
                    ?.setOnClickListener(DebouncedClickListener(PurchaseDialogClickListener(activity,mBottomSheetBehavior,0)))
                (mBottomSheetBehavior.findViewById<View>(R.id.sign_in_tm_account)!! to mBottomSheetBehavior.findViewById<View>(R.id.sign_in_tm_account_line)!!).apply {
                    if (NetworkJobManager.getInstance(AppContextHolder.context).isLogin()) {
                        first?.visibility = View.GONE
                        second?.visibility = View.GONE
                    } else {
                        first?.visibility = View.VISIBLE
                        second?.visibility = View.VISIBLE
                    }
                    first?.setOnClickListener(DebouncedClickListener(PurchaseDialogClickListener(activity,mBottomSheetBehavior,1)))
                }
                mBottomSheetBehavior.show()
            }
            else -> {
                // This is the fallback for every code not matched above. A signed-out user is
                // recorded with the sign-in source fromPurchaseOnline and sent to the main entry
                // screen, while a signed-in user goes to LicenseExtend.
                if (!NetworkJobManager.getInstance(activity).isLogin()) {
                    Utils.logSevereTagged("PurchaseActivityPresenter", "User need sign for buy now")
                    ResultUtils.saveSignInSource(activity, "fromPurchaseOnline")
                    ActivityNavigator.navigateWithDefaults(
                        activity,
                        106,
                        Intent(activity, TmmsSuiteComMainEntry::class.java),
                        0,
                        null,
                        null,
                        null,
                        248
                    )
                } else {
                    activity.startActivity(Intent(activity, LicenseExtend::class.java))
                }
            }
        }
    }
}
