/*
 * Runs one of two background jobs on AsyncTask, chosen by which constructor was used. In mode 0,
 * doInBackground downloads params[0] to the file path in params[1]. onPostExecute then compares a
 * value computed from that file with localizedStrings.tag, unzips it into the app's files
 * directory and records the pattern file name and timestamps in CallBlockStore's MMKV store. In
 * mode 1, doInBackground sends a GET for the token, reads the "valid" flag and reports it to a
 * CallbackHolder. The input and output fields carry the URL and path, or the token and client,
 * from the constructor or doInBackground into onPostExecute, so execute must run before those
 * fields mean anything.
 */
package app.lifecycle

import android.os.AsyncTask
import android.text.TextUtils
import androidx.core.app.l0_2
import com.bumptech.glide.SafetyNetTokenClient
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.internal.n_2
import com.tencent.mmkv.MMKV
import com.pelsavio.mpa.feedback.LocalizedStrings
import com.pelsavio.tmmssuite.service.GetPhonePatternInfoRequest
import app.AppContextHolder
import app.Utils
import app.callblock.CallBlockStore
import app.holder.CallbackHolder
import net.lingala.zip4j.ZipFile as ZipFile2
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLConnection
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipFile

class SafetyNetDownloadTask : AsyncTask<String, String, Any?> {
    // 0: pattern file download, 1: SafetyNet token validation
    val mode: Int
    /**
     * Mode 0 sets this to the destination path in doInBackground, and onPostExecute reads it back
     * as a String. Mode 1 sets it to the client in the constructor.
     */
    var output: Any? = null
    /**
     * Mode 0 sets this to the download URL string in doInBackground. Mode 1 sets it to the token,
     * which becomes both the query value and the cache key.
     */
    var input: String? = null
    /**
     * Holds a LocalizedStrings in mode 0 or a CallbackHolder in mode 1, and is cast to the
     * matching type in each branch.
     */
    val callback: Any?

    constructor(holder: SafetyNetTokenClient, token: String?, callback: CallbackHolder) {
        // In mode 1, output holds the SafetyNetTokenClient whose b field supplies the call factory and whose c
        // field caches results.
        this.mode = 1
        this.output = holder
        this.input = token
        this.callback = callback
    }

    /**
     * input and output stay null until doInBackground runs. A null localizedStrings makes
     * onPostExecute skip all work after the download.
     */
    constructor(localizedStrings: LocalizedStrings?) {
        this.mode = 0;
        this.callback = localizedStrings
    }

    public override fun onPreExecute() {
        when (this.mode) {
            0 -> super.onPreExecute()
            else -> super.onPreExecute()
        }
    }

    /**
     * Always returns null. Mode 0 expects params[0] to be a URL and params[1] a writable file
     * path. Mode 1 ignores params.
     */
    public override fun doInBackground(vararg params: String?): Any? {
        when (this.mode) {
            0 -> {
                try {
                    this.input = params[0];
                    val url = URL(params[0])
                    // This instrumented connection is used only for getContentLength. The bytes
                    // themselves come from a separate stream that openStream opens on the same
                    // URL.
                    val connection = FirebasePerfUrlConnection.instrument(
                        url.openConnection()
                    ) as URLConnection
                    connection.connect();
                    val path = params[1]
                    this.output = path
                    val fileLength = connection.getContentLength()
                    val bufferedInputStream =
                        BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192)
                    val fileOutputStream =
                        FileOutputStream(path)
                    val buffer = ByteArray(1024)
                    var total = 0L
                    while (true) {
                        val read = bufferedInputStream.read(buffer)
                        if (read == -1) break
                        total += read.toLong();
                        // The percentage is multiplied before dividing in Long arithmetic to keep
                        // it exact. Example: 512 of 2048 bytes gives 100 * 512 / 2048 = 25,
                        // published as "25".
                        publishProgress("" + (100L * total / fileLength).toInt())
                        fileOutputStream.write(buffer, 0, read)
                    }
                    fileOutputStream.flush()
                    fileOutputStream.close()
                    bufferedInputStream.close()
                } catch (e: Exception) {
                    // Failures are logged and swallowed. onPostExecute still runs with whatever
                    // input and output were set before the failure.
                    Utils.logNoticeTagged("Error: ", e.message)
                }
            }

            else -> {
                // The token is concatenated as it is, so a null token is sent as the text "null".
                val url = "https://safetynet.account.example/api/v1/token/validate?token=" + input
                val requestBuilder = Request.Builder()
                requestBuilder.url(url)
                requestBuilder.method("GET", null)
                val request: Request = requestBuilder.build()
                val tag = "[Safetynet]"
                var isValid = false
                try {
                    // The call runs synchronously on the background thread, and use closes the
                    // response afterwards.
                    FirebasePerfOkHttpClient.execute(
                        ((output as SafetyNetTokenClient).b as OkHttpClient).newCall(
                            request
                        )
                    ).use { response ->
                        val responseBody: ResponseBody? = response.body
                        // A successful result needs a successful status and a body. A missing
                        // "valid" key yields false. A body that is not JSON throws, which is
                        // handled by the catch below.
                        if (response.isSuccessful && responseBody != null) {
                            isValid = JSONObject(responseBody.string()).optBoolean("valid", false)
                            Utils.logSevereTagged(
                                tag,
                                "validateTokenAsync, check from server, isValid=$isValid"
                            );
                            ((output as SafetyNetTokenClient).c as ConcurrentHashMap<String?, Boolean>).put(input, isValid);
                            SafetyNetTokenClient.b(output as SafetyNetTokenClient)
                            (callback as CallbackHolder).onSafetynetTokenChecked(isValid)
                        } else {
                            Utils.logSevereTagged(tag, "validateTokenAsync, check from server, isValid=false");
                            (callback as CallbackHolder).onSafetynetTokenChecked(false)
                            isValid = false;
                        }
                    }
                } catch (e: Exception) {
                    // Failures are reported to the callback as false, and nothing is cached for
                    // that token.
                    Utils.logSevereTagged(tag, "validateTokenAsync, check from server, exception" + e.toString());
                    (callback as CallbackHolder).onSafetynetTokenChecked(false);
                    e.printStackTrace()
                };
                l0_2.x("validateTokenAsync, check from server, isValid=", isValid, tag)
            }
        }
        return null
    }

    /**
     * Mode 0 discards the percentage strings it publishes.
     */
    public override fun onProgressUpdate(vararg values: String?) {
        when (this.mode) {
            0 -> {
                // download progress is not displayed
            }
            else -> super.onProgressUpdate(*values)
        }
    }

    /**
     * Runs on the main thread, so in mode 0 the file comparison and the extraction below also run
     * there.
     */
    public override fun onPostExecute(obj: Any?) {
        when (this.mode) {
            0 -> {
                val localizedStrings = callback as LocalizedStrings?
                if (localizedStrings != null) {
                    val address = input
                    val path = output as String?
                    val request = localizedStrings.requestData
                    Utils.logInfoTagged("_Callblock", "downloadFileTask download success")
                    try {
                        // URL.getFile includes any query string. The last non-empty segment
                        // becomes the file name, for example "/patterns/set1.zip" gives
                        // "set1.zip".
                        val segments = URL(address).getFile().split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val fileName = segments.get(segments.size - 1)
                        // Only the first 20 characters are later used as the archive password. A
                        // shorter value throws at that point, and the outer catch logs it.
                        val zipKey = GetPhonePatternInfoRequest.zipPasswordFor(fileName, localizedStrings.text.toByteArray())
                        val checksum = n_2.s(File(path))
                        Utils.logInfoTagged(
                            "_Callblock",
                            "updateCallerPattern Download file finished : " + address
                        )
                        Utils.logInfoTagged(
                            "_Callblock",
                            "updateCallerPattern file name : " + fileName
                        )
                        // When the value computed from the file differs from localizedStrings.tag,
                        // both are logged and nothing is extracted or stored.
                        if (TextUtils.equals(localizedStrings.tag, checksum)) {
                            Utils.logInfoTagged("_Callblock", "CheckSum passed")
                            val zipFile = ZipFile2(
                                File(
                                    path
                                ), null
                            )
                            // The password is set only when zip4j reports the archive as
                            // encrypted.
                            if (zipFile.isEncrypted()) {
                                zipFile.setPassword(zipKey.substring(0, 20).toCharArray())
                            }
                            // This check runs before extraction. If any entry would resolve
                            // outside filesDir, nothing is extracted and the store is left
                            // unchanged.
                            if (!entriesStayInside(File(path), AppContextHolder.context.filesDir)) {
                                Utils.logNoticeTagged("_Callblock", "pattern unzip failed")
                                return
                            }
                            zipFile.extractAll(
                                AppContextHolder.context.filesDir.toString()
                            )
                            // The archive must contain a text file named after the zip, for
                            // example "set1.zip" gives "set1.txt". replace changes every ".zip" in
                            // the name, not only the last one.
                            val patternFileName = fileName.replace(".zip", ".txt")
                            Utils.logInfoTagged(
                                "_Callblock",
                                "pattern file name : $patternFileName"
                            )
                            // Success is judged only by whether that file exists after extraction.
                            if (File(AppContextHolder.context.filesDir.toString() + "/" + patternFileName).exists()) {
                                Utils.logInfoTagged(
                                    "_Callblock",
                                    "pattern unzip success"
                                )
                                // A requestData of another type throws ClassCastException here,
                                // after extraction. The outer catch logs it and the store is
                                // untouched.
                                val patternRequest = request as GetPhonePatternInfoRequest
                                val key: String =
                                    GetPhonePatternInfoRequest.patternTypeOf(patternRequest) + "_" + GetPhonePatternInfoRequest.patternSuffixOf(
                                        patternRequest
                                    )
                                val store: MMKV = CallBlockStore.store
                                store.putString(
                                    "pattern_file_$key",
                                    patternFileName
                                )
                                // Any pattern type whose name lacks "BLOCK" is also recorded as
                                // the yellow page pattern file.
                                if (!GetPhonePatternInfoRequest.patternTypeOf(patternRequest).contains(
                                        "BLOCK"
                                    )
                                ) {
                                    store.putString(
                                        "yellow_page_pattern_file_name",
                                        patternFileName
                                    )
                                }
                                // This key matches the one built above, so the file name and date
                                // for one request share the same suffix.
                                val dateKey: String =
                                    GetPhonePatternInfoRequest.patternTypeOf(patternRequest) + "_" + GetPhonePatternInfoRequest.patternSuffixOf(
                                        patternRequest
                                    )
                                // localizedStrings.localizedTexts must be a String. If not, the
                                // throw comes after pattern_file_ has been written, leaving that
                                // entry without a date.
                                store.putString(
                                    "last_pattern_date_$dateKey",
                                    localizedStrings.localizedTexts as String
                                )
                                // Written last, as epoch milliseconds, so it is stored only when
                                // every earlier write succeeded.
                                store.putLong(
                                    "last_download_pattern_time",
                                    Date().getTime()
                                )
                                return
                            }
                            // Reached when extraction did not produce the expected .txt file.
                            Utils.logNoticeTagged("_Callblock", "pattern unzip failed")
                        } else {
                            Utils.logNoticeTagged("_Callblock", "CheckSum different")
                            Utils.logNoticeTagged(
                                "_Callblock",
                                "CheckSum : " + localizedStrings.tag
                            )
                            Utils.logNoticeTagged(
                                "_Callblock",
                                "CheckSum Calculated : $checksum"
                            )
                        }
                    } catch (e: Exception) {
                        // Only the exception message is logged. Any store writes made before the
                        // failure remain.
                        Utils.logNoticeTagged("_Callblock", e.message)
                    }
                }
            }
            else -> {
                Utils.logSevereTagged("[Safetynet]", "validateTokenAsync, onPostExecute, result=" + (obj as Boolean?))
            }
        }
    }

    /**
     * Appending File.separator keeps a sibling folder such as "files2" from matching the "files"
     * prefix. Example: an entry "../x.txt" resolves above baseDir, so the method returns false. An
     * archive with no entries returns true. An unreadable archive throws to the caller.
     */
    private fun entriesStayInside(archiveFile: File, baseDir: File): Boolean {
        val basePath = baseDir.canonicalPath + File.separator
        ZipFile(archiveFile).use { archive ->
            for (entry in archive.entries()) {
                if (!File(baseDir, entry.name).canonicalPath.startsWith(basePath)) {
                    return false
                }
            }
        }
        return true
    }
}
