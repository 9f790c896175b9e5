/*
 * Logs where the sign-out came from, then asks NetworkJobManager to register the device again for
 * sign-out, all on the thread that runs the task.
 */
package com.google.firebase.messaging;

import android.content.Context;

import com.pelsavio.tmmssuite.service.NetworkJobManager;

import app.Utils;

/** The sign-out work, run on its own thread: registers the device again without the account. */
public final class SignOutTask implements Runnable {

    public final Context context;
    public final String source;
    public final boolean showLogout;

    public SignOutTask(Context context, String source, boolean showLogout) {
        this.context = context;
        this.source = source;
        this.showLogout = showLogout;
    }

    @Override
    public void run() {
        Utils.logSevereTagged("SignOut", "sign out from " + source);
        NetworkJobManager.getInstance(context).registerWithExistDevice4SignOut();
    }
}
