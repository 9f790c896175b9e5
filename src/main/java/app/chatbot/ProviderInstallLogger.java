/*
 * Receives the result of an asynchronous security provider install and only logs success or
 * failure under the MainService tag, taking no recovery step.
 */
package app.chatbot;

import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

import app.Utils;

public final class ProviderInstallLogger implements ProviderInstaller.ProviderInstallListener {
    @Override
    public final void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Utils.logNoticeTagged("MainService", "installIfNeededAsync onProviderInstallFailed");
    }

    @Override
    public final void onProviderInstalled() {
        Utils.logNoticeTagged("MainService", "installIfNeededAsync onProviderInstalled");
    }
}
