/*
 * When the dynamic-link lookup fails, logs the exception and passes the original launcher Uri,
 * which may be null, to Login.handleLauncherUri.
 */
package com.pelsavio.tmmssuite.consumer.login.ui

import android.net.Uri
import app.Utils
import com.google.android.gms.tasks.OnFailureListener

/** The dynamic-link lookup failed: the launcher Uri is handled as a normal launch. */
class DynamicLinkFailureListener(private val login: Login, private val linkUri: Uri?) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Utils.logWarningTagged(Login.TAG, "getDynamicLink:onFailure $e")
        login.handleLauncherUri(linkUri)
    }
}
