/*
 * Dialog key listener whose kind picks the behaviour. Kinds 0 and 1 dismiss the dialog on the back
 * key (code 4) and consume every key by returning true. Any other kind finishes the helper's
 * activity on the search key and returns false, so all keys pass through.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ClosingKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;
    public final MainUiHelper helper;

    public ClosingKeyListener(MainUiHelper mainUiHelper, int i) {
        this.kind = i;
        this.helper = mainUiHelper;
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
                // 84 is KeyEvent.KEYCODE_SEARCH.
                if (i == 84) {
                    this.helper.activity.finish();
                }
                return false;
        }
    }
}
