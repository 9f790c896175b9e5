/*
 * Key listener for dialogs of an ExtendProtection activity that reacts only to the Search and Back
 * keys; it returns false for every other key so default handling runs. Types 0 and 1 finish the
 * activity. Any other type dismisses the dialog and calls openMainEntry(false).
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ExtendProtectionKeyListener implements DialogInterface.OnKeyListener {
    // Selects which dialog behaviour this listener performs
    public final int type;
    public final ExtendProtection protection;

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        ExtendProtection protection = this.protection;
        switch (type) {
            case 0: {
                String tag = ExtendProtection.TAG;
                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    protection.finish();
                    return true;
                } else {
                    return false;
                }
            }
            case 1: {
                String tag = ExtendProtection.TAG;
                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    protection.finish();
                    return true;
                } else {
                    return false;
                }
            }
            default: {
                String tag = ExtendProtection.TAG;
                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Unlike types 0 and 1, this branch does not finish the activity: it closes
                    // the dialog and hands control to openMainEntry.
                    dialog.dismiss();
                    protection.openMainEntry(false);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * n becomes type; every value other than 0 and 1 selects the default branch.
     */
    public ExtendProtectionKeyListener(ExtendProtection protection, int n) {
        this.type = n;
        this.protection = protection;
    }
}
