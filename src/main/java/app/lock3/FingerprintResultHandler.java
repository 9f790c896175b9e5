/*
 * Maps a fingerprint result code to lock-screen actions on the owning AppForegroundMonitor. Code
 * -1 cancels the host and posts an UnlockDetectedEvent. Code 7 shows the lockout state, posts a
 * LockStateEvent and queues work on the main thread through the shared SingletonHolder. Every
 * other code is ignored.
 */
package app.lock3;

import android.os.Handler;
import android.os.Looper;

import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenFingerprintView;

import events.CoroutineScopes;
import events.EventBus;

import app.lock2.LockStateEvent;
import app.lock2.SingletonHolder;

public final class FingerprintResultHandler {
    public final AppForegroundMonitor host;

    public FingerprintResultHandler(AppForegroundMonitor AppForegroundMonitor) {
        this.host = AppForegroundMonitor;
    }

    public final void onFingerprintResult(int result) {
        AppForegroundMonitor host = this.host;
        if (result != -1) {
            if (result == 7) {
                // host.view must be an AppLockScreenFingerprintView in this branch; any other type
                // makes the cast throw ClassCastException.
                AppLockScreenFingerprintView appLockScreenFingerprintView = (AppLockScreenFingerprintView) host.view;
                appLockScreenFingerprintView.showLockout();
                EventBus.post(CoroutineScopes.getEventBus(), new LockStateEvent());
                // Lazily creates the shared instance with double-checked locking
                if (SingletonHolder.instance == null) {
                    // Locking on the class means two threads racing here create at most one
                    // SingletonHolder; the inner check catches the thread that lost the race.
                    synchronized (SingletonHolder.class) {
                        if (SingletonHolder.instance == null) {
                            SingletonHolder.instance = new SingletonHolder();
                        }
                    }
                }
                SingletonHolder singletonHolder = SingletonHolder.instance;
                new Handler(Looper.getMainLooper()).post(new com.google.android.exoplayer2.audio.d_2(singletonHolder, 30000L, 2));
                return;
            }
            return;
        }
        host.cancel();
        EventBus.post(CoroutineScopes.getEventBus(), new UnlockDetectedEvent());
    }
}
