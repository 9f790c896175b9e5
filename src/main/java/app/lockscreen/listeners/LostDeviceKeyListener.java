/*
 * Key listener for dialogs of LostDeviceProtectionActivity that finishes the activity when the
 * search key reaches the dialog. Every kind, including unknown values handled by the default
 * branch, behaves the same. Each branch returns false, so the key event is not consumed and the
 * dialog's normal key handling, such as back to cancel, still runs.
 */
package app.lockscreen.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity;

public final class LostDeviceKeyListener implements DialogInterface.OnKeyListener {

    public final int kind;

    public final LostDeviceProtectionActivity activity;

    public LostDeviceKeyListener(LostDeviceProtectionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
        int kind = this.kind;
        LostDeviceProtectionActivity activity = this.activity;
        switch (kind) {
            case 0: {
                final String tag = LostDeviceProtectionActivity.TAG;
                // Only KEYCODE_SEARCH finishes, and other keys are ignored here. The event's
                // action is not checked, so both the down and the up event of one press call
                // finish.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    activity.finish();
                }
                return false;
            }
            case 1: {
                final String tag = LostDeviceProtectionActivity.TAG;
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    activity.finish();
                }
                return false;
            }
            case 2: {
                final String tag = LostDeviceProtectionActivity.TAG;
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    activity.finish();
                }
                return false;
            }
            case 3: {
                final String tag = LostDeviceProtectionActivity.TAG;
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    activity.finish();
                }
                return false;
            }
            default: {
                final String tag = LostDeviceProtectionActivity.TAG;
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    activity.finish();
                }
                return false;
            }
        }
    }
}
