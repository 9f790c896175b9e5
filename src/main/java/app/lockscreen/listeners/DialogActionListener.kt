/*
 * Positive-button handler that dismisses the dialog first and then routes by kind; kinds other
 * than 2, 4, 5 and 6 only dismiss it.
 */
package app.lockscreen.listeners

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import app.license.PaymentStatusNotifier

/**
 * The main button of the app's prompts that send the user elsewhere, by kind: 2 the
 * accessibility permission prompt opens the accessibility settings; 4 (account on hold),
 * 5 (subscription paused) and 6 (grace period) open the store's subscription page to fix the
 * payment.
 */
class DialogActionListener(private val context: Context, private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        when (kind) {
            // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the context is not
            // an Activity, such as the application context.
            2 -> context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            4, 5, 6 -> PaymentStatusNotifier.openSubscriptionManagement(context)
        }
    }
}
