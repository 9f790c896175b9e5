/*
 * Copies each reported call state straight into the activity's currentState, whatever the kind, so
 * the screen always holds the latest state.
 */
package telephony;

import android.telephony.PhoneStateListener;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;

/**
 * Follows the call state for the lost device lock screen (kind 1), which keeps it in
 * currentState (0 idle, 1 ringing, 2 in a call).
 */
public final class DialogController extends PhoneStateListener {
    public final LockScreenActivity activity;
    public final int kind;

    public DialogController(LockScreenActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        activity.currentState = state;
    }
}
