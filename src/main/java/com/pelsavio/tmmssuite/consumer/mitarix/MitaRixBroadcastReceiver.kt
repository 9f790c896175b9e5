/*
 * Handles the two local broadcasts MitaRixActivity registers for and routes the user to SSO login
 * or the general sign-in screen. On credential-query success it parses the result as a JSON array.
 * If that array or the device's SSO accounts are non-empty, it records whether stored credentials
 * exist and opens SsoLoginActivity. On the token-request error, SSO accounts alone decide. Other
 * outcomes of both actions fall through to ActivityNavigator.openSignIn, and any other action is
 * ignored.
 */
package com.pelsavio.tmmssuite.consumer.mitarix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.AppContextHolder
import app.auth.CredentialUtils
import app.util.dismissProgressDialog
import com.pelsavio.tmmssuite.consumer.main.ui.SsoLoginActivity
import com.pelsavio.tmmssuite.service.JobResult
import prefs.AppPrefs
import org.json.JSONArray
import navigation.ActivityNavigator

class MitaRixBroadcastReceiver(val activity: MitaRixActivity)
    : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action.equals("com.pelsavio.tmmssuite.QueryCredentialFromMitaRixDialog.succ")) {
            // Without a job result the receiver returns before dismissing the progress dialog.
            val jobResult = JobResult.getJobResult(intent?.extras) ?: return
            val hasCredentials = jobResult.result as String?

            try {
                // A null or non-JSON result throws here; the exception is printed and flow
                // continues to the dismiss and the sign-in fallback.
                val credentials = JSONArray(hasCredentials)
                val localGoogles = CredentialUtils.getSsoAccounts(AppContextHolder.context)

                if (credentials.length() > 0 || localGoogles.isNotEmpty()) {
                    AppPrefs.setCredentials(credentials.length() > 0)
                    dismissProgressDialog()

                    val intent = Intent(context!!, SsoLoginActivity::class.java)
                    intent.putExtra("from_page", 126)
                    activity.startActivity(intent)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached when the parse failed or neither credentials nor local SSO accounts exist.
            dismissProgressDialog()
        } else if (intent?.action.equals("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro")) {
            val localGoogles = CredentialUtils.getSsoAccounts(AppContextHolder.context)
            dismissProgressDialog()
            if (localGoogles.isNotEmpty()) {
                val intent = Intent(context!!, SsoLoginActivity::class.java)
                intent.putExtra("from_page", 126)
                activity.startActivity(intent)
                return
            }
        } else {
            return
        }

        // Shared fallback for both actions, opening sign-in with the same page code 126 used for
        // SsoLoginActivity.
        ActivityNavigator.openSignIn(context!!, 126)
    }
}
