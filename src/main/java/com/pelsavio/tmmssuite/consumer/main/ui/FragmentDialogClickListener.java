/*
 * Dialog button listener: every kind and every button only dismisses the dialog.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Buttons of a fragment's dialogs. Kind 8: the licence-expired notice of the threat scanner, which
 * only closes.
 */
public final class FragmentDialogClickListener implements DialogInterface.OnClickListener {
    public final Fragment fragment;
    public final int kind;

    public FragmentDialogClickListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
