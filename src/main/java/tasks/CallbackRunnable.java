/*
 * A Runnable that dispatches on kind; for kind 7, holder.owner must be a WelcomeActivity.
 */
package tasks;

import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;

import app.holder.CallbackHolder;
import app.listener.CallbackFunction;
import app.remoteconfig.RemoteConfigManager;

/**
 * Work handed on for later by a CallbackHolder. Kind 7: the welcome screen whose SafetyNet token
 * turned out invalid (the usual first launch) accepts the EULA and goes on through the trial check
 * and intro of CallbackFunction case 7, told whether the remote config is ready.
 */
public final class CallbackRunnable implements Runnable {
    public final CallbackHolder holder;
    public final int kind;

    public CallbackRunnable(CallbackHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any other kind does nothing when run.
        if (kind == 7) {
            WelcomeActivity.acceptEula((WelcomeActivity) holder.owner);
            // The readiness flag is read when this runs, not when it was posted, so it reflects
            // the config state at that moment.
            new CallbackFunction(holder, 7).invoke(RemoteConfigManager.initialized);
        }
    }
}
