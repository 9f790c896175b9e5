/*
 * Dialog dismiss listener that lets the entry activity's popup queue move on: it clears the
 * queue's showing flag and then asks the queue to show its next popup. Both kind values take the
 * same steps.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;

public final class EntryDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    /**
     * The activity's popupQueue is read at each dismissal, not when the listener is built.
     */
    public final TmmsSuiteComMainEntry entry;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                DialogManager queue = entry.popupQueue;
                queue.showing = false;
                queue.showNext();
                break;

            default:
                final var queue1 = entry.popupQueue;
                queue1.showing = false;
                queue1.showNext();
                break;
        }
    }

    public EntryDismissListener(TmmsSuiteComMainEntry entry, int kind) {
        this.kind = kind;
        this.entry = entry;
    }
}
