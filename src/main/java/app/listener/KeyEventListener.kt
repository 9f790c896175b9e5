/*
 * Decides, per mode, whether a key pressed on a dialog dismisses it, finishes a screen or is left
 * to the dialog. It returns true only when the key is consumed. Mode 5 has no branch, so it falls
 * into else along with any other unlisted value.
 */
package app.listener

import android.content.DialogInterface
import android.view.KeyEvent
import app.remoteconfig.ProgressHelper
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WifiScanResultActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiCheckerActivity

/**
 * Handles dialog keys by mode. owner is cast to the type each mode expects, so a mismatched owner
 * throws ClassCastException.
 */
class KeyEventListener(
    @JvmField val owner: Any,
    @JvmField val mode: Int
) : DialogInterface.OnKeyListener {

    override fun onKey(
        dialog: DialogInterface,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Modes 1 and 6 and the else branch never set this, so after finishing their activity they
        // still report the key as unconsumed.
        var result = false
        when (mode) {
            0  -> {
                result = true
                if (event.keyCode != 84 && event.keyCode != 4) {
                    result = false
                } else {
                    dialog.dismiss()
                }
            }

            1  -> if (keyCode == 84) {
                (owner as WifiResultFragment).activity.finish()
            }

            2  -> {
                result = true
                // The progress is dismissed before the finish. A null activity throws
                // NullPointerException after that dismissal has already run.
                if (keyCode == 4) {
                    (owner as ProgressHelper).dismiss()
                    (owner as ProgressHelper).activity!!.finish()
                } else {
                    result = false
                }
            }

            3  -> {
                // Mode 3 reports true for every key, so it consumes even keys it does not act on.
                // Only key 4 dismisses the dialog and then opens the main entry.
                result = true
                if (keyCode == 4) {
                    dialog.dismiss()
                    (owner as CreateAccountBaseInfoPageActivity).openMainEntry()
                }
            }
            4  -> {
                result = true
                if (event.keyCode != 84 && event.keyCode != 4) {
                    result = false
                } else {
                    dialog.dismiss()
                }
            }
            6  -> if (keyCode == 84) {
                (owner as WifiScanResultActivity).finish()
            }
            else -> if (keyCode == 84) {
                (owner as WtpWifiCheckerActivity).finish()
            }
        }
        return result
    }
}
