/*
 * Key listeners for dialogs that decide, by a fixed integer type, whether a key press is consumed
 * and whether the dialog is dismissed. Some types only swallow Back and Search so the dialog
 * cannot be closed by key, some dismiss on Back, and one also logs a cancellation. The boolean
 * result follows the listener contract: true consumes the event, false lets the dialog handle it
 * normally.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.SsoLoginActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.TransferDeviceViewHolder;
import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity;

import app.Utils;
import app.ignore.MitaRixSignInFragment;
import app.license.PaymentStatusNotifier;

public final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Selects the branch in onKey; values 0 to 11 have their own cases and any other value uses
     * the default branch.
     */
    public final int type;

    // Key code 84 is KEYCODE_SEARCH, 4 is KEYCODE_BACK.
    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        boolean z10 = false;
        switch (this.type) {
            // Types 0 and 1 consume Back and Search without dismissing, so neither key closes the
            // dialog; other keys get false and pass through.
            case 0:
                if (keyEvent.getKeyCode() == 84 || keyEvent.getKeyCode() == 4) {
                    return true;
                }
                return false;
            case 1:
                if (keyEvent.getKeyCode() == 84 || keyEvent.getKeyCode() == 4) {
                    return true;
                }
                return false;
            // Types 2 and 3 return true for every key, so no other key reaches the dialog; Back
            // additionally dismisses it.
            case 2:
                if (i != 4) {
                    return true;
                }
                dialogInterface.dismiss();
                return true;
            case 3:
                if (i != 4) {
                    return true;
                }
                dialogInterface.dismiss();
                return true;
            // Unlike types 2 and 3, non-Back keys return false here, and a Back press dismisses
            // the dialog and writes a cancellation entry to the log.
            case 4:
                if (i != 4) {
                    return false;
                }
                dialogInterface.dismiss();
                Utils.logSevereTagged("TransferLicense", "user canceled");
                return true;
            // Types 5, 7 and 8 dismiss on either Back or Search.
            case 5:
                if (keyEvent.getKeyCode() == 84 || keyEvent.getKeyCode() == 4) {
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            // Type 6 always returns false, so every key keeps the dialog's default handling.
            case 6:
                String str = DeviceScanActivity.logTag;
                return false;
            case 7:
                int i14 = MitaRixSignInFragment.DEFAULT_INDEX;
                if (keyEvent.getKeyCode() == 84 || keyEvent.getKeyCode() == 4) {
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            case 8:
                if (keyEvent.getKeyCode() == 84 || keyEvent.getKeyCode() == 4) {
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            // Types 9 to 11 and the default dismiss only on Back and return false for other keys;
            // type 11 reaches the same result through the z10 flag.
            case 9:
                PaymentStatusNotifier paymentStatusNotifier = PaymentStatusNotifier.INSTANCE;
                if (i != 4) {
                    return false;
                }
                dialogInterface.dismiss();
                return true;
            case 10:
                PaymentStatusNotifier paymentStatusNotifier2 = PaymentStatusNotifier.INSTANCE;
                if (i != 4) {
                    return false;
                }
                dialogInterface.dismiss();
                return true;
            case 11:
                PaymentStatusNotifier paymentStatusNotifier3 = PaymentStatusNotifier.INSTANCE;
                if (i == 4) {
                    dialogInterface.dismiss();
                    z10 = true;
                }
                return z10;
            default:
                PaymentStatusNotifier paymentStatusNotifier4 = PaymentStatusNotifier.INSTANCE;
                if (i != 4) {
                    return false;
                }
                dialogInterface.dismiss();
                return true;
        }
    }

    public DialogBackKeyListener(int i) {
        this.type = i;
    }
}
