/*
 * Handles a finished remote step according to its kind. For kind 2 it posts a runnable to the main
 * looper, so the screen change runs on the main thread whichever thread invokes the callback.
 * Every other kind only logs the result it was given.
 */
package com.pelsavio.android.base.accessibility

import android.app.ProgressDialog
import android.os.Handler
import android.os.Looper
import app.Utils
import app.ui2.WelcomeLaunchRunnable
import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity

/**
 * A callback run when a remote step finishes. Kind 2: the remote config of the EULA screen has
 * been fetched (or has failed) while the forced opt-out-trial flow waits, so the screen goes on to
 * the purchase page (WelcomeLaunchRunnable case 1) on the main thread. Kind 3: the automatic
 * sign-in of an SSS deep link has finished.
 */
class ServiceConfigTask(private val kind: Int, private val owner: Any?, private val data: Any?) :
    Function1<Any?, Any?> {

    override fun invoke(result: Any?): Any? {
        when (kind) {
            2 -> {
                // These casts are unchecked: kind 2 needs owner to be a WelcomeActivity and data a
                // ProgressDialog, or invoke throws a ClassCastException.
                val activity = owner as WelcomeActivity
                Handler(Looper.getMainLooper()).post(
                    WelcomeLaunchRunnable(activity, data as ProgressDialog, 1)
                )
            }
            else -> Utils.logSevereTagged("SSS_DEEP_LINK", "auto sign-in finished: $result")
        }
        // The callback always returns Unit, so the caller gets nothing back from it.
        return Unit
    }
}
