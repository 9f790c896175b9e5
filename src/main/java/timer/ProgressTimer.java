/*
 * Turns a CountDownTimer into callbacks on an owner that is cast according to kind, so the owner
 * passed in must be of the class that kind expects or the cast throws ClassCastException. Kinds 3
 * and 6 act only at the end, and kinds 8 and 9 also act on every tick; other kinds do nothing.
 * Like any CountDownTimer, it runs only after start().
 */
package timer;

import android.os.CountDownTimer;

import com.pelsavio.tmmssuite.consumer.main.ui.TransferLicense;
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView;
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC;

import app.remoteconfig.ProgressHelper;

/**
 * The app's countdowns; kind says whose and what happens:
 * 3 caps a ProgressHelper wait dialog (dismissed when time is up),
 * 6 caps TransferLicense's request (the wait ends with the cannot-connect message),
 * 8 and 9 run a PIN lock-down of the app lock screens (AppLockScreenView, ApplockScreenViewOIDC):
 * each tick refreshes the minutes left, and the end lifts the lock-down.
 */
public final class ProgressTimer extends CountDownTimer {
    /** How long a PIN lock-down lasts. */
    public static final long LOCK_DOWN_MILLIS = 300000L;

    public final Object owner;
    public final int kind;

    /**
     * millisInFuture is the total length and countDownInterval the gap between ticks, both in
     * milliseconds.
     */
    public ProgressTimer(Object owner, long millisInFuture, int kind, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.kind = kind;
    }

    /** A PIN lock-down countdown (kinds 8 and 9), ticking every second. */
    public ProgressTimer(Object owner, int kind) {
        // 300000 ms in 1000 ms steps gives about 300 ticks, one for each second of the five
        // minutes.
        this(owner, LOCK_DOWN_MILLIS, kind, 1000L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (kind) {
            case 8:
                ((AppLockScreenView) owner).updateLockdownState(true, false);
                break;
            case 9:
                ((ApplockScreenViewOIDC) owner).updateLockdownState(true, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish() {
        switch (kind) {
            case 3:
                ((ProgressHelper) owner).dismiss();
                break;
            case 6: {
                // Calls the activity's two static helpers in this order with the owner itself, so
                // kind 6 must be given a TransferLicense owner.
                TransferLicense activity = (TransferLicense) owner;
                TransferLicense.dismissProgressDialog(activity);
                TransferLicense.showErrorDialog(0, activity, false);
                break;
            }
            case 8:
                // The five minutes are over: the view lifts the lock-down and drops this timer.
                ((AppLockScreenView) owner).updateLockdownState(true, false);
                break;
            case 9:
                ((ApplockScreenViewOIDC) owner).updateLockdownState(true, false);
                break;
            default:
                break;
        }
    }
}
