/*
 * Builds and starts an intent that reopens AppAuthHandleActivity for sign-in or auth verification
 * when it is invoked as a two-argument callback. Both arguments are ignored and every option comes
 * from the constructor, so each call sends the same request.
 */
package app.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
internal class AuthIntentBuilder(
    private val nextPageRequest: Int,
    private val context: Context,
    private val nextPageIntent: Intent?,
    private val inputAk: String?,
    private val forcePrefill: String?,
    private val prefillCaid: String?,
    private val authType: String,
    private val verifyAuth: Boolean,
) : ((Any?, Any?) -> Unit) {

    override fun invoke(exception: Any?, response: Any?) {
        val intent = Intent(context, AppAuthHandleActivity::class.java).apply {
            // Starting an activity from a non-Activity context needs a new task.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // verifyAuth picks which of the two action strings the activity receives.
            putExtra("flag_action", if (verifyAuth) "a_verify_auth_wv" else "a_auth")
            nextPageIntent
                ?.let { putExtra("k_next_page_intent", it) }
            // A zero or negative request code is left out, so the receiver finds no key rather
            // than an unusable code.
            if (nextPageRequest > 0) putExtra("k_next_page_intent_req", nextPageRequest)
            // Empty strings are treated like null and left out of the extras.
            inputAk
                ?.takeIf { it.isNotEmpty() }
                ?.let { putExtra("k_input_ak", it) }
            forcePrefill
                ?.takeIf { it.isNotEmpty() }
                ?.let { putExtra("k_force_prefill", it) }
            prefillCaid
                ?.takeIf { it.isNotEmpty() }
                ?.let { putExtra("k_prefill_signed_caid", it) }
            putExtra("k_auth_type", authType)
        }
        context.startActivity(intent)
    }
}
