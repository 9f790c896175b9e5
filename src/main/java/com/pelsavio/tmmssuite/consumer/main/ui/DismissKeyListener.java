/*
 * Dialog key listener that dismisses the dialog when the back key (code 4) is pressed. It returns
 * true for every key, so the dialog swallows all key events. Every kind value behaves the same
 * way.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DismissKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;

    public DismissKeyListener(int i) {
        this.kind = i;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                if (i == 4) {
                    dialogInterface.dismiss();
                }
                return true;
            case 1:
                if (i == 4) {
                    dialogInterface.dismiss();
                }
                return true;
            default:
                if (i == 4) {
                    dialogInterface.dismiss();
                }
                return true;
        }
    }
}
