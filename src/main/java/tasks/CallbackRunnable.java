package tasks;

import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;

import app.holder.CallbackHolder;

/**
 * Work handed on for later by a CallbackHolder. Kind 7: the welcome screen whose SafetyNet token
 * turned out invalid goes on to its next page.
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
        if (kind == 7) {
            WelcomeActivity.gotoNextPage((WelcomeActivity) holder.owner);
        }
    }
}
