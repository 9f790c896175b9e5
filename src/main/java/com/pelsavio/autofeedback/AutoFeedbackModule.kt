/*
 * Uploads every zip file in the app's files/zip directory on a single background thread, oldest
 * first, one POST per file. After each accepted upload the file is deleted, and the token from the
 * last response that carried one is kept. Exactly one result broadcast is sent to
 * LogCollectionCallbackReceiver for each call, whether it succeeds, fails on I/O, is refused or
 * finds nothing to send.
 */
package com.pelsavio.autofeedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.AppContextHolder
import app.Utils
import app.util.BillingLogger
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.supporttool.receiver.LogCollectionCallbackReceiver
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Sends the zipped logs (files/zip) to the log upload server (string log_upload_url): one POST of
 * each zip, marked with its kind ("Manual" ...). The server answers {"token": ...}; a sent zip is
 * deleted. The outcome goes to LogCollectionCallbackReceiver as the support tool's callback
 * (CALLBACK_BUNDLE_WHAT_KEY 36865 with the token, 36869 no network, 36864 refused or nothing to send).
 */
class AutoFeedbackModule private constructor() {

    /**
     * A single shared client with a 10 s connect timeout and a 60 s read timeout for larger
     * uploads.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    fun sendFeedbackWithType(type: String) {
        // The single-thread executor runs sends one at a time, so overlapping requests cannot
        // upload or delete the same zip concurrently.
        EXECUTOR.execute { send(type) }
    }

    private fun send(type: String) {
        val context = AppContextHolder.getContext() ?: return
        // listFiles returns null when the directory is missing, so a missing directory and an
        // empty one both end up in the no-logs callback.
        val zips = File(BillingLogger.getDataDir() + "/files/zip").listFiles { file -> file.name.endsWith(".zip") }
        if (zips.isNullOrEmpty()) {
            callback(context, 36864, "no logs", null)
            return
        }
        var token: String? = null
        try {
            // Files go out oldest first, by last-modified time. If one fails, the files before it
            // are already uploaded and deleted, and the rest stay for a later call.
            for (zip in zips.sortedBy { it.lastModified() }) {
                val request = Request.Builder()
                    .url(context.getString(R.string.log_upload_url) + "?type=" + type + "&name=" + zip.name)
                    .post(zip.asRequestBody("application/zip".toMediaType()))
                    .build()
                http.newCall(request).execute().use { response ->
                    val body = response.body?.string() ?: ""
                    if (!response.isSuccessful) {
                        throw IllegalStateException("HTTP " + response.code)
                    }
                    // When a response lacks "token", the previous token is kept. An empty body is
                    // parsed as an empty object, so no JSON exception is raised for it.
                    token = JSONObject(body.ifEmpty { "{}" }).optString("token", token ?: "")
                }
                // The delete happens only after a successful response, because a failed status
                // throws before reaching it.
                zip.delete()
            }
        } catch (e: IOException) {
            Utils.logNoticeTagged(TAG, "upload failed: " + e.message)
            callback(context, 36869, "network error", null)
            return
        } catch (e: Exception) {
            Utils.logNoticeTagged(TAG, "upload refused: " + e.message)
            callback(context, 36864, e.message, null)
            return
        }
        callback(context, 36865, "success", token)
    }

    private fun callback(context: Context, what: Int, result: String?, token: String?) {
        val bundle = Bundle()
        bundle.putInt("CALLBACK_BUNDLE_WHAT_KEY", what)
        bundle.putString("CALLBACK_BUNDLE_RESULT_KEY", result)
        bundle.putString("CALLBACK_BUNDLE_TOKEN_KEY", token)
        val intent = Intent(ACTION_CALLBACK)
        intent.setClass(context, LogCollectionCallbackReceiver::class.java)
        intent.putExtra("CALLBACK_BUNDLE_KEY", bundle)
        context.sendBroadcast(intent)
    }

    companion object {
        private const val TAG = "AutoFeedbackModule"
        const val ACTION_CALLBACK = "com.pelsavio.tmmssuite.supporttool.ACTION_CALLBACK"
        private val EXECUTOR = Executors.newSingleThreadExecutor()
        /**
         * The instance is created lazily on first use and then shared. All instances share the
         * single executor anyway.
         */
        private val module by lazy { AutoFeedbackModule() }

        @JvmStatic
        fun getInstance(): AutoFeedbackModule = module
    }
}
