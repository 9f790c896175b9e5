/*
 * Looks up an app's reputation by its name and developer before install, then hands the outcome to
 * ScanBlockerAnimationCoroutine on the main dispatcher. run() first posts InstallCompleteAction on
 * two event buses. Unless the developer text is filtered out, it builds a signed GET query against
 * the server from BuildFlags and maps fields of the JSON response into an AppInfo, whose cloudInfo
 * carries the type, category, vendor and privacy level. Non-success responses add to
 * AppVersion.failureCount, and the fifth one without a success in between triggers the
 * DispatcherHolder callback. The result is delivered no earlier than 1400 ms after startTime.
 */
package app.notify

import actions.InstallCompleteAction
import android.net.ConnectivityManager
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import app.AppContextHolder
import app.Utils
import app.worker.BuildFlags
import issue.report.AppInfo
import app.broadcast.AppVersion
import app.scan.detail.ScanDetail
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.internal.n_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import services.AppServiceLocator
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import events.CoroutineScopes
import events.EventBus
import runtime.DispatcherHolder
import app.scan2.ScanSettings
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException

class PreInstallRequest(
    private val appName: String,
    private val appDeveloper: String?,
    private val startTime: Long,
    private val resultView: View,
    private val rootView: View,
    private val animation: Animation
) {

    suspend fun run() {
        val onFailure = DispatcherHolder.instance
        EventBus.post(AppServiceLocator.getEventBus(), InstallCompleteAction())
        EventBus.post(CoroutineScopes.getEventBus(), InstallCompleteAction())
        // Stays null when the developer text is skipped, there is no context, or the request
        // throws. Offline gives type (answer code) 0. An unusable response gives 404.
        var scanResult: AppInfo? = null
        // Developer texts that are empty, end with an ellipsis or carry a leading/trailing percentage are not looked up
        if (!(appDeveloper.isNullOrEmpty() || appDeveloper.endsWith("\u2026") || appDeveloper.endsWith("...")
                    || Regex("[0-9]+%$").containsMatchIn(appDeveloper) || Regex("^[0-9]+%").containsMatchIn(appDeveloper))
        ) {
            val context = AppContextHolder.appContext
            if (context != null) {
                // The AppInfo is assigned to scanResult before any network work, so offline and
                // non-success outcomes still deliver a non-null result that carries only the
                // cloudInfo type.
                val appInfo = AppInfo()
                appInfo.cloudInfo = ScanDetail()
                scanResult = appInfo
                val connectivityManager =
                    context.applicationContext.getSystemService("connectivity") as ConnectivityManager
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    val serverUrl = BuildFlags.marsServerUrl
                    val serverUser = BuildFlags.marsServerUser
                    val serverPwd = BuildFlags.marsServerPwd
                    // Uri.EMPTY.buildUpon yields a URI with no scheme or host, so the built value
                    // is only a path and query that is later appended to serverUrl.
                    val buildUpon = Uri.EMPTY.buildUpon()
                    buildUpon.appendPath("app").appendPath("tmmi")
                    var curLocal = context.resources.configuration.locale.toString()
                    // Locale strings longer than five characters are cut, e.g. en_US_POSIX becomes
                    // en_US, while shorter ones such as fr pass unchanged.
                    if (!TextUtils.isEmpty(curLocal) && curLocal.length > 5) {
                        curLocal = curLocal.substring(0, 5)
                    }
                    Utils.logSevere("Google Play Pre-Install:mapLocal:" + context.resources.configuration.locale + ";" + curLocal)
                    buildUpon.appendQueryParameter("0501", appName).appendQueryParameter("0502", appDeveloper).appendQueryParameter("0503", curLocal).appendQueryParameter("010e", "GooglePlay").appendQueryParameter("Version", "1.0").appendQueryParameter("Uid", AppContextHolder.uid)
                    // Both builds come from the same builder, so the sent URI equals the signed
                    // query with UserName added as its last parameter.
                    val baseQuery = buildUpon.build().toString()
                    buildUpon.appendQueryParameter("UserName", serverUser)
                    val result = buildUpon.build()
                    // The security code signs the query without the user name, followed by the user name
                    val signSource = baseQuery + serverUser
                    var securityCode: String
                    // A signing failure does not stop the request; it is sent with an empty
                    // SecurityCode value.
                    try {
                        securityCode = app.config.AppUtils.sign(serverPwd, signSource)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        securityCode = ""
                    } catch (e: GeneralSecurityException) {
                        e.printStackTrace()
                        securityCode = ""
                    }
                    val requestUrl = serverUrl + result + "&SecurityCode=" + securityCode
                    try {
                        val curCall = OkHttpClient()
                        // toHttpUrlOrNull gives null for text OkHttp cannot parse as an http or
                        // https URL, and that case is treated as status 400 without any network
                        // call.
                        val curUri = requestUrl.toHttpUrlOrNull()
                        val code2: Int
                        val body2: String
                        if (curUri != null) {
                            val builder2 = Request.Builder()
                            builder2.url(curUri)
                            builder2.get()
                            val request2 = builder2.build()
                            // The call runs synchronously on the current thread; a network error
                            // throws and is caught below, which nulls scanResult.
                            val async2 = FirebasePerfOkHttpClient.execute(curCall.newCall(request2))
                            code2 = async2.code
                            body2 = async2.body!!.string()
                        } else {
                            code2 = 400
                            body2 = ""
                        }
                        Utils.logWarningTagged("Pre-Install-Scan", "Google Play Pre-Install:app name:" + appName + ";app dev:" + appDeveloper + ";statusCode:" + code2 + ";mapLocal=" + curLocal + ";response:" + body2)
                        Utils.logSevere("Google Play Pre-Install: request:" + requestUrl + "\nresponse:" + body2)
                        // 202 is excluded from success: 200 parses the body, while 202, 400 or 500
                        // take the failure branch that sets type 404.
                        if (code2 >= 200 && code2 < 300 && code2 != 202) {
                            AppVersion.failureCount = 0
                            // The body must be a JSON object holding an object under app0;
                            // otherwise a JSONException is thrown and the outer catch makes the
                            // result null.
                            val appJson = JSONObject(body2).getJSONObject("app0")
                            val binaryTrustScore = appJson.optString("a113")
                            val richSingnatureScore = appJson.optInt("8102")
                            // The a114 score is used only when a113 is an integer with its lowest
                            // bit set, e.g. "3" reads a114 while "2" or an empty string gives 0;
                            // non-numeric text throws NumberFormatException, which is caught
                            // below.
                            val signScore = if (!TextUtils.isEmpty(binaryTrustScore) && BigInteger(binaryTrustScore).testBit(0)) {
                                appJson.optInt("a114")
                            } else {
                                0
                            }
                            val aptName = appJson.optString("8103")
                            // packageName holds the threat name here: a score of -1 clears it, and
                            // 8102 equal to 300 appends a PUA marker and optional family, e.g.
                            // name X and family F give "X,PUA,F"; otherwise the plain 8103 value
                            // is used.
                            if (signScore == -1) {
                                appInfo.packageName = null
                            } else if (richSingnatureScore == 300) {
                                val familyName = appJson.optString("8105")
                                appInfo.packageName = aptName + ",PUA" + (if (!TextUtils.isEmpty(familyName)) "," + familyName else "")
                            } else {
                                appInfo.packageName = aptName
                            }
                            // When isPuaCleanerScan is false, a threat name containing
                            // AndroidOS_FakeAdAlertCleaner in any letter case is cleared.
                            if (!ScanSettings.isPuaCleanerScan()) {
                                val threatName = appInfo.packageName
                                if (threatName != null && threatName.contains("AndroidOS_FakeAdAlertCleaner", true)) {
                                    appInfo.packageName = null
                                }
                            }
                            appInfo.appVersion = appJson.optString("0103")
                            val cloudInfo = appInfo.cloudInfo
                            cloudInfo.type = richSingnatureScore
                            cloudInfo.category = appJson.optString("8110")
                            appInfo.cloudInfo.vendor = appJson.optString("8112")
                            val detail = appInfo.cloudInfo
                            // activityName copies the vendor that was just stored in cloudInfo, so
                            // this line must stay after the vendor assignment.
                            appInfo.activityName = detail.vendor
                            val advScore = appJson.optInt("a102")
                            // a102 maps to privacyLevel as 200 to 1, 250 to 2 and 300 to 3; 100, a
                            // missing key (optInt gives 0) and any other value give 0.
                            detail.privacyLevel = if (advScore != 100) {
                                if (advScore == 200) {
                                    1
                                } else if (advScore == 250) {
                                    2
                                } else if (advScore == 300) {
                                    3
                                } else {
                                    0
                                }
                            } else {
                                0
                            }
                        } else {
                            // The counter lives in AppVersion, so failures from earlier requests
                            // add up; the fifth without a success in between invokes the callback
                            // and restarts the count.
                            if (++AppVersion.failureCount >= 5) {
                                onFailure.invoke()
                                AppVersion.failureCount = 0
                            }
                            appInfo.cloudInfo.type = 404
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any exception, including parse errors after some fields were already
                        // set, discards the AppInfo by nulling scanResult.
                        scanResult = null
                    }
                } else {
                    appInfo.cloudInfo.type = 0
                    Utils.logSevere("network is not connected")
                }
            }
        }
        // With 500 ms already elapsed since startTime the method waits 900 ms, while with 1600 ms
        // elapsed it continues at once.
        val elapsedTime = System.currentTimeMillis() - startTime
        val remainingTime = 1400L - elapsedTime
        if (remainingTime > 0L) {
            delay(remainingTime)
        }
        // scanResult may be null here, which happens when the lookup was skipped, had no context
        // or threw.
        n_2.c().launch(Dispatchers.Main) {
            ScanBlockerAnimationCoroutine(scanResult, resultView, rootView, animation, appName, appDeveloper, null).invokeSuspend(Unit)
        }
    }
}
