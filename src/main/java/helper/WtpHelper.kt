/*
 * One lazily created instance holds a shared OkHttpClient for blocking feedback posts; opening the
 * alert page needs no instance. sendFeedback runs the request on the calling thread, so it has to
 * be called off Android's main thread.
 */
package helper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.AppContextHolder
import app.Utils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixAlertActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Web guard's talk with its feedback server (address: string wtp_feedback_url) and the fraud
 * alert page of a risky notification.
 */
class WtpHelper private constructor() {

    /**
     * One client is reused across calls, so they share its connection pool. A connect longer than
     * 10 s, or a read gap longer than 20 s, fails the call, which sendFeedback turns into false.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * Reports [url] as rated wrongly: JSON POST of the rating the user gives ([type]), the block
     * [category], the user's [uid], the [client] name, app [version], [locale] and whether the
     * licence is valid; [key] (the feedback access key, when one is stored) goes as a bearer token.
     * True when the server took it; network errors give false.
     */
    fun sendFeedback(key: String?, url: String, type: Int, category: String?, uid: String, client: String,
                     version: String?, locale: String?, licensed: Boolean): Boolean {
        // Without an app context the server address can't be read, so nothing is sent.
        val context = AppContextHolder.getContext() ?: return false
        val body = JSONObject()
            .put("url", url)
            .put("type", type)
            .put("category", category ?: "")
            .put("uid", uid)
            .put("client", client)
            .put("version", version ?: "")
            .put("locale", locale ?: "")
            .put("licensed", licensed)
        val builder = Request.Builder()
            .url(context.getString(R.string.wtp_feedback_url))
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
        // A null or empty key sends the request without an Authorization header.
        if (!key.isNullOrEmpty()) {
            builder.header("Authorization", "Bearer $key")
        }
        return try {
            // use closes the response. Any status outside 200–299 gives false, just like a thrown
            // error.
            http.newCall(builder.build()).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            Utils.logNoticeTagged(TAG, "send feedback failed: " + e.message)
            false
        }
    }

    companion object {
        private const val TAG = "WtpHelper"

        @JvmStatic
        val instance: WtpHelper by lazy { WtpHelper() }

        /**
         * Opens the fraud alert page for the risky link [content] found in a notification of
         * [pkg] titled [title] (the title stands as the sender; the package when there is none).
         */
        @JvmStatic
        fun startAlert(context: Context, pkg: String, title: String, type: Int, category: Int, content: String) {
            Utils.logSevereTagged(TAG, "startAlert $pkg type=$type category=$category")
            val intent = Intent(context, SymeNixAlertActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val extras = Bundle()
            extras.putString("fraud_buster_alert_msg", content)
            // An empty title falls back to the package name, so the page always has a sender to
            // show.
            extras.putString("fraud_buster_alert_sender_id", title.ifEmpty { pkg })
            intent.putExtras(extras)
            // Started with FLAG_ACTIVITY_NEW_TASK so that a service or receiver context can open
            // it. Assigning flags replaces any flags already on the intent.
            context.startActivity(intent)
        }
    }
}
