/*
 * Runs one blocking HTTP check on whatever thread calls run, then reports through a Handler
 * message. context, callback and account must be set before run. A null account makes run return
 * without sending anything, and a null callback drops the result.
 */
package jobs

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import app.Utils
import app.worker.BuildFlags
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Pay Guard's app check (kind 1): asks the cloud server (BuildFlags.marsServerUrl, a setting)
 * whether the payment app [account] (a package name) is the genuine one, and hands the answer to
 * [callback] as message 100 with key_pkg_name, key_success, key_category (1: a known app) and,
 * for a known app, key_isOri / key_oriurl / key_orilabel (whether it is the original, and the
 * original's address and name). No answer (no server, no network, a bad reply) gives
 * key_success false.
 */
class AccountCheckJob(@JvmField val kind: Int) : Runnable {
    @JvmField var context: Context? = null
    @JvmField var callback: Handler? = null
    @JvmField var account: String? = null

    override fun run() {
        val pkg = account ?: return
        // The bundle starts with key_success false, so every failure path sends a failed answer
        // with no extra code.
        val data = Bundle()
        data.putString("key_pkg_name", pkg)
        data.putBoolean("key_success", false)
        try {
            val url = (BuildFlags.marsServerUrl.trimEnd('/') + "/app/check").toHttpUrlOrNull()
                ?.newBuilder()?.addQueryParameter("package", pkg)?.build()
            if (url != null) {
                // Builds a new client on every run, with a 15-second limit on the whole call.
                // execute blocks, so run must not be called on the main thread.
                val client = OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build()
                client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                    if (response.isSuccessful) {
                        // An empty or non-JSON body throws JSONException, which is handled below
                        // as a failure, and a non-2xx reply skips parsing. Missing fields fall
                        // back to 0 or empty text, so {"category":1} gives key_isOri 0 and an
                        // empty oriurl and orilabel.
                        val json = JSONObject(response.body?.string() ?: "")
                        data.putBoolean("key_success", true)
                        data.putInt("key_category", json.optInt("category", 0))
                        data.putInt("key_isOri", json.optInt("isOri", 0))
                        data.putString("key_oriurl", json.optString("oriurl", ""))
                        data.putString("key_orilabel", json.optString("orilabel", ""))
                    }
                }
            }
        } catch (e: Exception) {
            // Network errors, timeouts and parse errors all end here and are only logged; the
            // message is still sent, with key_success false.
            Utils.logWarningTagged("AccountCheckJob", "app check failed: $e")
            data.putBoolean("key_success", false)
        }
        val handler = callback ?: return
        // Message.obtain takes a pooled message already targeted at the handler, so sendMessage
        // delivers what 100 with the bundle on the handler's thread.
        val message = Message.obtain(handler, 100)
        message.data = data
        handler.sendMessage(message)
    }
}
