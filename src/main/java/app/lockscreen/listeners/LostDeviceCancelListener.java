/*
 * Cancel listener for dialogs of LostDeviceProtectionActivity: cancelling the dialog, for example
 * with the back key or a tap outside where the dialog allows it, finishes the activity. The kind
 * given at construction picks a branch, and every branch, including the default for unlisted
 * kinds, finishes the activity.
 */
package app.lockscreen.listeners;

import android.content.DialogInterface;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity;

public final class LostDeviceCancelListener implements DialogInterface.OnCancelListener {

    public final int kind;

    public final LostDeviceProtectionActivity activity;

    public LostDeviceCancelListener(LostDeviceProtectionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int kind = this.kind;
        LostDeviceProtectionActivity activity = this.activity;
        switch (kind) {
            case 0: {
                final String tag = LostDeviceProtectionActivity.TAG;
                // Finishing here makes a cancelled dialog end the screen behind it as well,
                // instead of leaving the activity open without its dialog.
                activity.finish();
                break;
            }
            case 1: {
                final String tag = LostDeviceProtectionActivity.TAG;
                activity.finish();
                break;
            }
            case 2: {
                final String tag = LostDeviceProtectionActivity.TAG;
                activity.finish();
                break;
            }
            case 3: {
                final String tag = LostDeviceProtectionActivity.TAG;
                activity.finish();
                break;
            }
            default: {
                final String tag = LostDeviceProtectionActivity.TAG;
                activity.finish();
            }
        }
    }
}
