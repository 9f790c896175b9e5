/*
 * Passes a dismissal, with the same kind, to EntryDismissListener for the helper's main entry
 * activity; with no activity it does nothing.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;

/**
 * Dismissal of a main entry dialog that is not part of the popup queue: the queue may show its
 * next popup.
 */
public final class HelperDismissListener implements DialogInterface.OnDismissListener {
    public final MainUiHelper helper;
    public final int kind;

    public HelperDismissListener(MainUiHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TmmsSuiteComMainEntry activity = helper.activity;
        if (activity != null) {
            // A new EntryDismissListener is made for each dismissal, so no state carries over
            // between calls.
            new EntryDismissListener(activity, kind).onDismiss(dialog);
        }
    }
}
