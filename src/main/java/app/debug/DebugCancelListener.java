/*
 * Reacts to a debug dialog being cancelled, with the type given to the constructor choosing the
 * effect; it reads a value that DebugSpinnerListener writes.
 */
package app.debug;

import android.content.DialogInterface;

import app.AppContextHolder;

import com.pelsavio.tmmssuite.debug.ExtraControlDebug;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity;

public final class DebugCancelListener implements DialogInterface.OnCancelListener {
    public final int type;
    @Override
    public final void onCancel(DialogInterface dialog) {

        switch (this.type) {
            default:
                // Any type other than 0 only clears this running flag.
                AppAuthHandleActivity.isRunning = false;
                break;

            case 0:

                // Type 0 saves the position DebugSpinnerListener last stored in
                // ExtraControlDebug.selectedInterval, so the saved interval is a 0-based spinner
                // index.
                PreferenceHelper.getInstance(AppContextHolder.context).setFetchLicenseIntervalForPaymentFailure(ExtraControlDebug.selectedInterval);
        }
    }

    public DebugCancelListener(int i) {
        this.type = i;
    }
}
