/*
 * kind, fixed at construction, decides both the action and what owner must be: an AlertDialog for
 * 0 and 1, an ExoVideoViewActivity for 2. A mismatched owner throws ClassCastException on click.
 * Any other kind does nothing.
 */
package com.pelsavio.landedor_sdk.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handlers of the chat screens, by kind: 0 closes the disconnect confirm dialog, 1 the
 * fakedoor dialog, 2 is the video viewer's download button.
 */
class IndexedClickListener implements View.OnClickListener {
    private final Object owner;
    private final int kind;

    IndexedClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
            case 1:
                ((AlertDialog) owner).dismiss();
                break;
            case 2:
                ExoVideoViewActivity.onDownloadClick((ExoVideoViewActivity) owner, view);
                break;
            default:
                break;
        }
    }
}
