/*
 * Dialog key listener for TmmsSuiteComMainEntry that consumes every key, whatever its type. Back
 * finishes the activity, and all other keys are swallowed without action because onKey returns
 * true for them too.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class TmmsSuiteEntryKeyListener implements DialogInterface.OnKeyListener {
    public final int type;
    public final TmmsSuiteComMainEntry activity;

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (type) {
            case 0:
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // An exception from finish() is printed and dropped, and the key is still
                    // reported as handled.
                    try {
                        this.activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            default:
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        this.activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
        }
    }

    public TmmsSuiteEntryKeyListener(TmmsSuiteComMainEntry activity, int n) {
        this.type = n;
        this.activity = activity;
    }

}
