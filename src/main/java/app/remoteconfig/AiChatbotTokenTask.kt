/*
 * Builds the chatbot page URL for AiChatbotActivity and then hands control back to its UI thread.
 * For bot type 0 it reuses a token kept in the default SharedPreferences. When that token is
 * missing, or the last fetch is more than an hour old, it posts to a token service with a
 * decrypted bearer credential and stores the returned token and conversation id. It then derives a
 * license type and an account id, appends them as query parameters, and records launch telemetry.
 * run() blocks on the HTTP call, so it has to run off the main thread, where Android rejects
 * network calls.
 */
package app.remoteconfig

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.activity.b_2
import app.Global
import app.Utils
import app.auth.AppAuthUtils
import app.chatbot.ChatbotPrefs
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.pelsavio.tmmssuite.AiChatbotActivity
import com.pelsavio.tmmssuite.encrypt.TmEncrypt
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import mediatype.MediaTypeParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import requestbody.RequestBodyFactory

class AiChatbotTokenTask(private val activity: AiChatbotActivity) : Runnable {
    override fun run() {
        val test = 0

        var decryptStrToken: String? = null
        var responseToken = ""

        // Bot type 0 is the only type that fetches a token; any other type gets the literal "null"
        // as its token.
        if (activity.botType == test) {
            val test = "!CRYPT!83AF70708025C3F06F3897DF677B5F7FE81C5A7EB899E699A040FC3FA9F76ED8006B83DD2F4C43EC3A18B55645643792EF8F012D59857573894222A01C0F6D44FB6344A4279"

            val endpoint = "https://directline.botframework.com/v3/directline/tokens/generate"
            val client = OkHttpClient()
            val JSON = MediaTypeParser.parse("application/json; charset=utf-8")
            val body = RequestBodyFactory.create("", JSON)
            val content_length = body.contentLength()
            Utils.logSevere("[AiChatbot]fetchAccessToken++")
            // The decrypted literal is used only as the bearer credential of the token request.
            val decryptStr = TmEncrypt.decryptStr(test)
            val sharedPref: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(Global.appContext)
            decryptStrToken = sharedPref.getString("tomo_token", "")

            // Times are in epoch seconds. A missing entry reads as 0, so timeGap equals the
            // current time and a fetch happens. Example: stored 1000 and now 4000 gives 3000,
            // which is not over 3600, so a non-empty stored token is reused.
            val lastRunTime = sharedPref.getLong("lastRunTimeGotTomoTokenSuccess", 0)
            val currentTime = System.currentTimeMillis() / 1000
            val timeGap = currentTime - lastRunTime
            val oneHour = 3600 // 1 hours

            // Fetch a new token when the stored one is older than an hour or missing
            if (timeGap > oneHour || decryptStrToken == null || decryptStrToken == "") {
                val request = Request.Builder()
                    .url(endpoint)
                    .addHeader("Content-Length", content_length.toString())
                    .addHeader("Authorization", "Bearer ${decryptStr}")
                    .post(body)
                    .build()
                try {
                    // Any exception, including a missing body hitting the !! below or a JSON parse
                    // error, goes to the catch and leaves responseToken empty.
                    FirebasePerfOkHttpClient.execute(client.newCall(request)).use { response ->
                        val responseCode = response.code
                        if (response.isSuccessful) {
                            Utils.logSevere("[AiChatbot] fetchAccessToken Success. Response Code: $responseCode")

                            val responseData = response.body?.string()

                            val jsonObject = JSONObject(responseData!!)
                            val list = mutableMapOf<String, Any?>()
                            // Copies every top-level field into a map, but only token and
                            // conversationId are read from it.
                            for (key in jsonObject.keys()) {
                                val value = jsonObject[key]
                                list[key] = value
                            }

                            // A missing or JSON-null token field becomes the string "null" here,
                            // which is not empty and so is passed to saveTomoToken.
                            val accessToken = list["token"].toString()
                            Utils.logSevereTagged("_SymeNixObserver", "[AiChatbot]fetchAccessToken accessToken ok")
                            responseToken = accessToken
                            if (accessToken.isNotEmpty()) {
                                ChatbotPrefs.saveTomoToken(accessToken)
                            }

                            // The same conversion applies as for the token; a non-empty id is
                            // written to tomo_conversationId through an asynchronous apply().
                            val conversationId = list["conversationId"].toString()
                            if (conversationId.isNotEmpty()) {
                                val conversationEditor: SharedPreferences.Editor = sharedPref.edit()
                                conversationEditor.putString("tomo_conversationId", conversationId)
                                conversationEditor.apply()
                            }
                        } else {
                            Utils.logNotice("[AiChatbot]fetchAccessToken Error: $responseCode")
                        }
                    }
                } catch (e: Exception) {
                    println("Error during the network request: ${e.message}")
                }
                // After a failed or erroring request responseToken is still empty, so the URL
                // carries an empty token.
                decryptStrToken = responseToken

                // The fetch time is written after every attempt, whatever its outcome, so the next
                // fetch waits for another hour.
                val editor: SharedPreferences.Editor = sharedPref.edit()
                editor.putLong(
                    "lastRunTimeGotTomoTokenSuccess",
                    System.currentTimeMillis() / 1000
                )
                editor.apply()
            }
        } else {
            decryptStrToken = "null"
            Utils.logSevereTagged("TAG", "skip fetch token")
        }

        val instance = NetworkJobManager.getInstance(activity.applicationContext)
        val licenseStatus = instance.licenseStatus
        var licenseType = "null"
        // Only "T" and "F" map to a license type; any other value leaves "null".
        val bizType = licenseStatus.bizType
        if (bizType.equals("T")) {
            licenseType = "trial"
        } else if (bizType.equals("F")) {
            licenseType = "full"
        }
        // caid: consumer account id
        var caid: String? = Global.accountId
        if (TextUtils.isEmpty(caid)) {
            caid = "null"
        }
        // Full licenses replace the default account id with the first non-empty value from
        // AppAuthUtils, then the PreferenceHelper consumer account id, then Global.accountId, and
        // otherwise the literal "null".
        if (bizType.equals("F")) {
            caid = AppAuthUtils.getAccountId()
            if (TextUtils.isEmpty(caid)) {
                // Consumer Account
                caid = PreferenceHelper.getInstance(activity.applicationContext)
                    .consumerAccountId()
                if (TextUtils.isEmpty(caid)) {
                    caid = Global.accountId
                    if (TextUtils.isEmpty(caid)) {
                        caid = "null"
                    }
                }
            }
        }
        // Bot type 1 loads the remote page and every other type loads the bundled asset page, so
        // bot type 0 pairs a fetched token with the local page.
        val bot_url = if(activity.botType == 1) "https://mobile-endpoint.example/chatbot/chatbot-jp.html" else "file:///android_asset/chatbot/customize_bot.html" // local
        // The userAccount and isJPBuild parameters are fixed values, while the other parameters
        // come from the steps above.
        activity.chatbotUrl =
            "$bot_url?token=$decryptStrToken" +
                    "&userAccount=null&license_type=$licenseType" +
                    "&resource=TMMS_MainConsole" +
                    "&caid=$caid" +
                    "&isJPBuild=true"

        // This work is queued only after chatbotUrl has been assigned.
        activity.runOnUiThread(
            b_2(activity, 23)
        )

        // Both telemetry events are recorded on every run, whether or not a token was obtained.
        TelemetryCollectionManager.aiChatbotLaunch()
        TelemetryCollectionManager.aiChatbotPageView()
    }
}
