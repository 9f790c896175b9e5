/*
 * Closes the dialog before acting. Then, by kind, it either opens App info through
 * AllowPermissionsActivity's static helper (kind 0) or asks the activity to request location (any
 * other value).
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import android.content.DialogInterface;

/**
 * OK of AllowPermissionsActivity's location dialogs, by [kind]: 0 precise location was refused, so
 * App info opens; 1 the explanation was read, so location is asked for.
 */
public final class LocationDialogListener implements DialogInterface.OnClickListener {
    public final AllowPermissionsActivity activity;
    public final int kind;

    public LocationDialogListener(AllowPermissionsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first makes sure this dialog is gone before the next step opens another
        // screen or dialog.
        dialog.dismiss();
        if (this.kind == 0) {
            AllowPermissionsActivity.gotoAppDetailSetting(this.activity);
        } else {
            this.activity.requestLocationPermission();
        }
    }
}
