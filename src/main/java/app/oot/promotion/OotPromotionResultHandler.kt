/*
 * Acts as a one-argument callback for OOTPromotionActivity, and the event code given at
 * construction fixes its reaction. Only event 5 reads the argument. The events finish the screen,
 * route after a purchase, show a wait dialog, start a fake sign-in and finish after a delay, show
 * a download error, re-query trial SKUs, or report that billing is unreachable. Events 3 and 4
 * check the activity's resumed flag, which OotPromotionClickListener sets when it opens
 * InputAKActivity, so that path keeps the screen open.
 */
package app.oot.promotion

import android.content.Intent
import android.view.View
import app.alerts.BillingAlerts
import dialog.AlertDialogBuilder
import app.util.dismissProgressDialog
import app.util.showWaitDialog
import billing2.TextHolder
import com.google.gson.internal.n_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.DialogButtonListener
import com.pelsavio.tmmssuite.consumer.main.ui.KeyDismissListener
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity
import com.pelsavio.tmmssuite.tracker.ABTest
import sellerel.EvriVoConcernCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mellera.MelleRaPrefs

class OotPromotionResultHandler(
    val activity: OOTPromotionActivity,
    val event: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (event) {
            0 -> {
                activity.finish()
            }
            1 -> {
                dismissProgressDialog()
                // Before the main UI has been shown, the post-purchase flow goes through
                // EvriVoConcernCount instead of opening the main entry.
                if (!MelleRaPrefs.isMainUiShown()) {
                    EvriVoConcernCount.launch(
                        activity, 302, "oot_after_purchase", true, false
                    )
                } else {
                    val intent = Intent(
                        activity, TmmsSuiteComMainEntry::class.java
                    )
                    intent.addFlags(1 shl 22)
                    intent.putExtra("from_page", 104)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
            2 -> {
                showWaitDialog(activity)
            }
            3 -> {
                // When resumed is true this event does nothing.
                if (!activity.resumed) {
                    val mode = ABTest.melleRaMode()
                    // Welcome intro modes mapped to 1 or 2 open the intro instead of finishing.
                    when (if (mode == null) -1 else StateSwitchMap.melleRaModeMap[mode.ordinal]) {
                        1,
                        2 -> {
                            EvriVoConcernCount.launch(
                                activity, 236, "oot_launched", true, false
                            )
                        }
                        else -> {
                            // The fake sign-in starts first, and the finish runs 500ms later in a
                            // coroutine; Main.immediate runs that coroutine at once when already
                            // on the main thread.
                            activity.startFakeSignIn()
                            n_2.c().launch(
                                Dispatchers.Main.immediate,
                            ) {
                                DelayedFinishHalfSecond(activity).run()
                            }
                        }
                    }
                }
            }
            4 -> {
                if (!activity.resumed) {
                    activity.startFakeSignIn()
                    n_2.c().launch(
                        Dispatchers.Main.immediate,
                    ) {
                        // This follows the same sequence as event 3's fallback, but with a 300ms
                        // delay and without reading the A/B mode.
                        DelayedFinish300Ms(activity).run()
                    }
                }
            }
            5 -> {
                // Any other value type fails this cast.
                val holder = value as TextHolder
                val builder = AlertDialogBuilder(activity)
                builder.setTitle(R.string.unable_contact_tm)
                val message = activity.getString(R.string.download_failure_toast)
                // For example, holder text "E42" gives the failure string, a blank line, then
                // "#ERROR_CODE# E42".
                builder.message = message + "\n\n#ERROR_CODE# " + holder.text
                builder.cancelable = true
                builder.setPositiveButton(R.string.ok, DialogButtonListener(activity, 3))
                builder.onKeyListener = KeyDismissListener(activity, 2)
                builder.create().show()
            }
            6 -> {
                OOTPromotionActivity.queryTrialSkusFor(activity)
            }
            else -> {
                // Every code not handled above lands here, including negative codes.
                activity.binding.progressBar.visibility = View.GONE
                dismissProgressDialog()
                activity.binding.messageText.visibility = View.VISIBLE
                activity.binding.messageText.text = activity.getString(
                    R.string.in_app_billing_service_unreach_msg
                )
                BillingAlerts.showOotBillingUnsupported(activity)
            }
        }
    }
}
