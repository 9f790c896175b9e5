/*
 * Cancel listener for a LicenseExtend dialog. Whatever the type, cancelling the dialog, for
 * example with Back, finishes the LicenseExtend activity.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;

public final class LicenseExtendCancelListener implements DialogInterface.OnCancelListener {
    public final int type;
    public final LicenseExtend licenseExtend;

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (type) {
            case 0:
                this.licenseExtend.finish();
                return;
            default:
                this.licenseExtend.finish();
                return;
        }
    }

    public LicenseExtendCancelListener(LicenseExtend licenseExtend, int n) {
        this.type = n;
        this.licenseExtend = licenseExtend;
    }

}
