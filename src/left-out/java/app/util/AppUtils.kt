/*
 * Collects app-wide helpers: log formatting, building the renewal web address from stored
 * preferences and device values, reading the signed-in account name, and extracting zip files,
 * where each entry is checked by isInsideDir before it is written. It also includes lazy setup of
 * the Wi-Fi database, parsing OIDC id-token claims, recursive file listing, update-result messages
 * and sign-out. The top-level progressDialog is the one piece of shared state. showScanningDialog
 * and showWaitDialog set or reuse it, and dismissProgressDialog clears it, so once a dialog is
 * tracked, a fresh scanning dialog appears only after a dismiss call. listFilesRecursively and
 * unzip rely on java.io.File, and unzip reports its outcome as a Boolean instead of throwing.
 */
package app.util

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.Toast

import app.HashUtil
import app.Utils
import app.auth.AppAuthUtils
import app.broadcast.AppVersion
import app.config.AppUtils
import app.data.store.WifiStore
import app.ui.handlers.ClickHandler
import app.worker.TaskExecutors

import com.google.firebase.messaging.SignOutTask
import com.google.gson.internal.n_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.SendLogsClickListener
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.sso.OIDCState
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.GuidHelper
import com.pelsavio.tmmssuite.tracker.MemoryUsage
import com.pelsavio.tmmssuite.wifisecurity.internel.database.WifiDataBase

import oidc.IdToken

import prefs.AppPrefs

import streams.BroadcastHelper

import tasks.LogMessage
import tasks.LogSource
import tasks.LoggerHolder

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Arrays
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.zip.ZipInputStream

/**
 * One dialog is shared by the show and dismiss functions below.
 */
@JvmField
var progressDialog: ProgressDialog? = null

/**
 * The output is the source's name, a space, the padded str, a colon and the message, all sent at
 * fine level through the shared logger.
 */
fun logFine(logMessage: LogMessage, logSource: LogSource, str: String) {
    // "%-22s" pads str on the right to 22 characters so messages line up; longer values are not
    // cut.
    LoggerHolder.logger.fine("${logSource.name} ${String.format("%-22s", str)}: ${logMessage.message}")
}

/**
 * Entries are copied in iteration order into a read-only map. Any key found in set_ aborts the
 * whole call with IllegalArgumentException, so a partly filtered map is never returned.
 */
fun filterAdditionalParams(map_: Map<String?, String?>, set_: Set<String?>): Map<String, String> {
    val out_ = LinkedHashMap<String, String>()
    for ((key_, value_) in map_.entries) {
        n_2.n(key_, "additional parameter keys cannot be null")
        n_2.n(value_, "additional parameter values cannot be null")
        // Allowed keys are copied and the loop moves on, so reaching the throw below means key_ is
        // in set_.
        if (!set_.contains(key_)) {
            out_[key_!!] = value_!!
            continue
        }
        throw IllegalArgumentException(
            String.format(
                "Parameter %s is directly supported via the authorization request builder, use the builder method instead",
                key_
            )
        )
    }
    // The map wrapped here is a fresh local that nothing else references, so callers get a
    // snapshot that keeps the input's iteration order.
    return Collections.unmodifiableMap(out_)
}

fun buildRenewUrl(context: Context, region: String?, authkey: String?): String {
    var authkey = authkey
    try {
        // The value is encoded twice, so "a+b" becomes "a%2Bb" and then "a%252Bb".
        authkey = URLEncoder.encode(URLEncoder.encode(authkey, "utf-8"), "utf-8")
    } catch (e: UnsupportedEncodingException) {
        // UTF-8 is a charset every Java platform must support, so this branch is not expected. If
        // it ran, authkey would keep its earlier value.
        e.printStackTrace()
    }
    val telstra = PreferenceHelper.getInstance(context).isTelstra
    val channel = PreferenceHelper.getInstance(context).channel
    val channelId: String
    val gkFunId: String
    // The carrier flag takes precedence over a stored channel. An empty channel falls back to the
    // MobileGKRenew target.
    if (telstra) {
        channelId = "PartnerCarrier"
        gkFunId = "RenewPageRedirect"
    } else if (TextUtils.isEmpty(channel)) {
        // For example, with no carrier flag and an empty or null channel, the address starts
        // "Target=MobileGKRenew&FUNID=MOSA&" before the SN field.
        channelId = "MobileGKRenew"
        gkFunId = "MOSA"
    } else {
        // A non-empty stored channel becomes the Target value as it is stored.
        channelId = channel
        gkFunId = "RenewPageRedirect"
    }
    // Only this one "&" is added in code, so the separators before the later fields come from the
    // url_parameter string resources. Only authkey is encoded; every other value is appended as it
    // is.
    var url_ = StringBuilder("https://gr.renewal.example/GREntry/NonPayment?Target=")
        .append(channelId)
        .append("&FUNID=")
        .append(gkFunId)
        .append("&")
        .append(context.getString(R.string.url_parameter_SN))
        .append(NetworkJobManager.getInstance(context).defaultSn)
        .append(context.getString(R.string.url_parameter_PID))
        .append(NetworkJobManager.getInstance(context).pid())
        .append(context.getString(R.string.url_parameter_VID))
        .append(MemoryUsage.getUsage())
        .append(context.getString(R.string.url_parameter_UID))
    val guid = GuidHelper.getGuid(context)
    val guidHash = if (null != guid) {
        // The GUID is sent only as an MD5 hash of its default-charset bytes.
        HashUtil.hash("MD5", guid.toByteArray(Charset.defaultCharset()))
    } else {
        null
    }
    url_ = url_.append(guidHash)
    url_ = url_.append(context.getString(R.string.url_parameter_AUTHKEY)).append(authkey)
        .append(context.getString(R.string.url_parameter_LOCALE)).append(region)
        .append(context.getString(R.string.url_parameter_APPVER))
        .append(AppVersion.getVersionName())
        .append(context.getString(R.string.url_parameter_CID))
        .append("InAppJP")
        .append(context.getString(R.string.url_parameter_SRC))
        .append(context.getString(R.string.url_parameter_SRC_value))
        .append(context.getString(R.string.url_parameter_devicecountID))
        .append(AppUtils.getDeviceCountryId(context))
    return url_.toString()
}

fun getAccountName(): String {
    val prefs = AppAuthUtils.prefs
    // The stored value is tested with contains, so any value containing "passwordless-sms" selects
    // the phone-number branch.
    val authMethods = prefs.j("support_auth_methods", null)
    // For passwordless SMS accounts, a stored phone number is returned untrimmed. Every other case
    // returns the trimmed account name, or "" if none is stored.
    if (null != authMethods && authMethods.contains("passwordless-sms")) {
        prefs.j("password_less_country_code", null)
        val phoneNumber_ = prefs.j("password_less_phone_number", null)
        // A missing or empty phone number falls back to the trimmed account name, the same result
        // as a non-SMS account.
        return if (phoneNumber_.isNullOrEmpty()) {
            (prefs.j("account_name", null) ?: "").trim()
        } else {
            AppPrefs.getRegion().equals("cht")
            phoneNumber_.toString()
        }
    }
    return (prefs.j("account_name", null) ?: "").trim()
}

fun getRelativePath(file: File, rootPath: String): String {
    val rootDir = File(rootPath)
    // The walk starts at the parent, so a file that is itself rootDir still yields just its own
    // name.
    var parent = file.parentFile
    var relativePath = file.name
    // File.equals compares path strings, not canonical files, so rootPath must be spelled like the
    // file's ancestors. For example, "/a/b/c.txt" with root "/a" gives "b/c.txt".
    while (parent != null && parent != rootDir) {
        relativePath = parent.name.plus(File.separator).plus(relativePath)
        parent = parent.parentFile
    }
    // If rootPath is never met, the loop climbs to the top. For example, "/x/y.txt" with root "/a"
    // passes "/x" and "/", whose name is empty, and returns "/x/y.txt".
    return relativePath
}

fun getWifiRepository(context: Context): WifiStore {
    val applicationContext = context.applicationContext
    // Only the application context is stored, so the cached database does not hold on to a
    // shorter-lived context.
    WifiDataBase.appContext = applicationContext
    // The database is built once and cached on WifiDataBase.
    val database = WifiDataBase.instance ?: synchronized(WifiDataBase.Companion) {
        val builder = AppVersion.databaseBuilder(
            applicationContext.applicationContext,
            WifiDataBase::class.java,
            "wifi.db"
        )
        builder.c()
        builder.a(WifiDataBase.migration)
        // The result of b() is cast to WifiDataBase and stored in WifiDataBase.instance, so later
        // calls take the cached value and skip this block.
        val created = builder.b() as WifiDataBase
        WifiDataBase.instance = created
        created
    }
    val executors = TaskExecutors.getInstance()
    val appContext = context.applicationContext
    val wifiDao = database.wifiDao()
    // The store gets the application context, the DAO from the cached database and the shared
    // executors.
    return WifiStore.getInstance(appContext, wifiDao, executors)
}

/**
 * name_ limits extraction to entries that start with it and is removed from the written paths.
 * tarDir is the target root. The result is true only when the archive is read to its end and at
 * least one entry was written.
 */
fun unzip(zipFileName: String, name_: String, tarDir: String): Boolean {
    var s: String
    Utils.logDiagnosticTagged("ZipUtil", "Unzipping $zipFileName --> $tarDir")
    // fin is declared outside the try so the finally block can close it after any failure,
    // including one while opening.
    var fin: ZipInputStream? = null
    var success = false
    try {
        // A missing or unreadable zip file makes FileInputStream throw FileNotFoundException,
        // which ends the call with false before any entry is read.
        fin = ZipInputStream(FileInputStream(zipFileName))
        var ze = fin.nextEntry
        while (ze != null) {
            var fileName = ze.name
            // Only entries under the requested prefix are extracted.
            if (!TextUtils.isEmpty(name_) && !fileName.startsWith(name_)) {
                // Skipped entries still advance the stream, because ZipInputStream reads entries
                // strictly in sequence.
                ze = fin.nextEntry
                continue
            }
            s = "entry: $fileName"
            Utils.logSevereTagged("ZipUtil", s)
            fileName = ze.name
            if (!TextUtils.isEmpty(name_)) {
                val index_ = fileName.indexOf(name_)
                if (index_ >= 0) {
                    // Entries here already start with name_, so this drops the prefix. With name_
                    // "assets/", "assets/img/a.png" becomes "img/a.png". With an empty name_, full
                    // entry names are kept.
                    fileName = fileName.substring(index_ + name_.length)
                }
            }
            Utils.logSevereTagged("ZipUtil", "tarName: $fileName")
            // The check runs on the name left after prefix stripping, which is the path actually
            // written. Entries that fail it are skipped, and the rest of the archive is still
            // extracted.
            if (!isInsideDir(tarDir, File(tarDir, fileName))) {
                Utils.logWarningTagged("ZipUtil", "Skipping entry outside target dir: $fileName")
                ze = fin.nextEntry
                continue
            }
            // A directory entry only creates the folder. A file entry also creates any missing
            // parent folders, so archives that list files without their directories still extract.
            if (ze.isDirectory) {
                val f_ = File(tarDir, fileName)
                if (!f_.exists()) {
                    f_.mkdirs()
                    Utils.logSevereTagged("ZipUtil", "mkdirs: " + f_.canonicalPath)
                }
            } else {
                val tarF = File(tarDir, fileName)
                val parent = tarF.parentFile
                if (parent != null && !parent.exists()) {
                    parent.mkdirs()
                    Utils.logSevereTagged("ZipUtil", "mkdirs: " + parent.canonicalPath)
                }
                Utils.logDiagnosticTagged("ZipUtil", "file created: " + tarF.canonicalPath)

                // An existing file at this path is overwritten.
                val fos = FileOutputStream(tarF)
                // copy reads fin only up to the end of the current entry, and the next nextEntry
                // call continues from there.
                BroadcastHelper.copy(fin, fos)
                // Only the per-entry output is closed here. fin must stay open for the next entry,
                // and the finally block closes it on every path.
                BroadcastHelper.closeQuietly(fos)

                s = "file uncompressed: " + tarF.canonicalPath
                Utils.logDiagnosticTagged("ZipUtil", s)
            }
            // This is set once any entry is extracted, so an empty archive, or one with no entry
            // under name_, returns false.
            success = true

            ze = fin.nextEntry
        }

        s = if (success) "Succeeded" else "Failed"
        Utils.logDiagnosticTagged("ZipUtil", "$s to unzip $zipFileName")
        return success
    } catch (e: FileNotFoundException) {
        // FileNotFoundException is a subclass of IOException, so it must be caught first to get
        // its own message.
        Utils.logWarningTagged("ZipUtil", "Failed to unzip $zipFileName, FileNotFound. " + e.message)
        return false
    } catch (e: IOException) {
        // isInsideDir resolves canonical paths, which can throw IOException. That aborts the rest
        // of the archive with false, even if earlier entries were already written.
        Utils.logWarningTagged("ZipUtil", "Failed to unzip $zipFileName, IOException. " + e.message)
        e.printStackTrace()
        return false
    } catch (e: Exception) {
        Utils.logWarningTagged("ZipUtil", "Failed to unzip $zipFileName")
        e.printStackTrace()
        return false
    } finally {
        BroadcastHelper.closeQuietly(fin)
    }
}

private fun isInsideDir(dir: String, target: File): Boolean {
    // Both paths are canonical, so ".." segments and symbolic links are resolved before comparing.
    // The base directory itself counts as inside.
    val base = File(dir, ".").canonicalFile
    // For example, dir "/data/out" and entry "../x" resolve to "/data/x". That does not start with
    // "/data/out/", so the entry is skipped.
    val canonical = target.canonicalFile
    if (canonical == base) {
        return true
    }
    // The trailing separator stops a sibling such as "/data/out2" from passing as inside
    // "/data/out". A base that already ends with one, such as the filesystem root, is used as it
    // is.
    val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
    // Because startsWith compares path text, case and separators must match exactly after
    // canonicalisation.
    return canonical.path.startsWith(prefix)
}

/**
 * A null receiver does nothing. When cause is null, a close failure propagates. Otherwise the
 * failure is attached to cause as suppressed, so the first exception stays the one that is seen.
 */
fun Closeable?.closeFinally(cause: Throwable?) {
    if (this == null) {
        return
    }
    if (cause == null) {
        this.close()
    } else {
        try {
            this.close()
        } catch (closeException: Throwable) {
            // Throwable is caught, including Errors, so nothing from close replaces cause while it
            // is propagating.
            cause.addSuppressed(closeException)
        }
    }
}

/**
 * A null, empty or unparseable token yields a state holding only the raw string. Each claim
 * missing from a parsed token is null on its own.
 */
fun parseOidcState(encodedString: String?): OIDCState {
    if (null != encodedString && 0 != encodedString.length) {
        try {
            // Any failure in IdToken.from or in reading claims falls through to the plain state
            // built at the end.
            val idtoken = IdToken.from(encodedString)
            val claims = idtoken.additionalClaims
            // toString turns a claim that is not a string into its text form. A missing map or
            // claim gives null through the safe calls.
            val firstName = claims?.get("FirstName")?.toString()
            val lastName = claims?.get("LastName")?.toString()
            val email = claims?.get("email")?.toString()
            val ConsumerAccountID = claims?.get("ConsumerAccountID")?.toString()
            // The account id goes second, ahead of the name and email fields.
            return OIDCState(encodedString, ConsumerAccountID, firstName, lastName, email)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return OIDCState(encodedString, null, null, null, null)
}

fun sleepQuietly(milliSecond: Long) {
    try {
        // An interrupt ends the sleep early and is swallowed, so the caller just returns sooner.
        Thread.sleep(milliSecond)
    } catch (e: Exception) {
        // A negative duration makes Thread.sleep throw IllegalArgumentException, which is caught
        // here too, so the call returns at once.
        e.printStackTrace()
    }

}

fun dismissProgressDialog() {
    // The reference is cleared even when dismiss throws, because the show functions only create a
    // new dialog while it is null.
    if (null != progressDialog) {
        try {
            // The safe call reads the top-level var again, since a smart cast is not possible on a
            // mutable top-level property.
            progressDialog?.dismiss()
            progressDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
            progressDialog = null
        }

    }
}

/**
 * For example, 999_499 ns gives "999 µs", 999_500 ns gives "1 ms" rather than "1000 µs", and
 * -1_500 ns gives "-2 µs". Each threshold sits 500 below a unit boundary, so rounding never shows
 * 1000 of the smaller unit.
 */
fun formatDuration(nanos: Long): String {
    // Rounds half away from zero to the nearest second, millisecond or microsecond.
    val str_ = if (nanos <= -999500000L)
        ((nanos - 500000000) / (1000 * 1000 * 1000)).toString() + " s "
    else if (nanos <= -999500L)
        ((nanos - 500000) / (1000 * 1000)).toString() + " ms"
    else if (nanos <= 0L)
        ((nanos - 500) / 1000).toString() + " \u00B5s"
    else if (nanos < 999500L)
        ((nanos + 500) / 1000).toString() + " \u00B5s"
    else if (nanos < 999500000L)
        ((nanos + 500000) / (1000 * 1000)).toString() + " ms"
    else
        ((nanos + 500000000) / (1000 * 1000 * 1000)).toString() + " s "
    // This right-aligns the text to at least six characters and never cuts longer strings. The
    // trailing space after "s" keeps seconds as wide as "ms" and "µs".
    return String.format("%6s", str_)
}

fun listFilesRecursively(targetFiles: File): ArrayList<File> {
    val fileList = ArrayList<File>()
    // A target that is not a directory, or cannot be read, yields an empty list.
    val files_ = targetFiles.listFiles()
    // Results follow the order listFiles returns, which java.io.File does not promise to sort.
    if (files_ != null) {
        for (i in files_.indices) {
            val file_ = files_[i] ?: continue
            // An entry that is neither a file nor a directory is left out.
            if (file_.isFile) {
                fileList.add(files_[i])
                Utils.logSevereTagged("ZipUtil", "add file: " + files_[i].name)
            }
            if (files_[i].isDirectory) {
                // An empty or unlistable directory is added as an entry itself. A non-empty
                // directory contributes its contents instead.
                if (null == files_[i].listFiles() || files_[i].listFiles().size.toLong() == 0L) {
                    fileList.add(files_[i])
                    Utils.logSevereTagged("ZipUtil", "add empty dir: " + files_[i].name)
                } else {
                    // Recursion adds the subtree's files and empty folders straight into this flat
                    // list, so folders with contents never appear as entries themselves.
                    fileList.addAll(listFilesRecursively(files_[i]))
                }
            }
        }
    }
    return fileList
}


fun getUpdateMessage(updateResult: Int, context: Context): String {
    val message: String
    // Codes 10, 20, 21, 27 and 30 have their own messages; every other value reports failure.
    if (updateResult == 10) {
        // For example, 10 gives update_success and an unlisted code such as 0 gives update_failed.
        message = context.getString(R.string.update_success)
    } else if (updateResult == 21) {
        message = context.getString(R.string.update_cancel)
    } else if (updateResult == 20) {
        message = context.getString(R.string.update_no_need)
    } else if (updateResult == 30) {
        message = context.getString(R.string.update_network_error)
    } else if (updateResult == 27) {
        message = context.getString(R.string.update_limited_storage)
    } else {
        message = context.getString(R.string.update_failed)
    }
    return message
}

fun showScanningDialog(context: Context) {
    // While a dialog is tracked, this call does nothing, even if that dialog shows a different
    // message.
    if (progressDialog == null) {
        // The dialog is stored before show, so if show throws, it stays tracked, and later show
        // calls do nothing until dismissProgressDialog clears it.
        progressDialog = ProgressDialog(context, R.style.UpDialog)
        progressDialog?.let {
            it.setMessage(context.getString(R.string.app_man_scannig))
            it.isIndeterminate = true
            it.setCanceledOnTouchOutside(false)
            try {
                it.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * The returned dialog is not stored in progressDialog, so dismissProgressDialog never closes it.
 * The caller keeps the returned reference to close it.
 */
fun showLicenseFoundDialog(context: Context, isMobileValidated: Boolean,
                                   function: (data: Any?) -> Unit?): AlertDialog {

    // Passing a null root to inflate means the layout's root layout parameters are not applied to
    // a parent.
    val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val popupView = inflater.inflate(R.layout.sss_license_found_dialog, null)
    val alertDialog = AlertDialog.Builder(context, R.style.SssContentDialog).setView(popupView).create()
    val window = alertDialog.window
    // The window background is set before show, and the returned dialog is already showing.
    if (window != null) {
        window.setBackgroundDrawableResource(R.drawable.new_style_alert_dialog_bg)
    }
    val cancelBtn = popupView.findViewById<Button>(R.id.cancel_btn)
    val okayBtn = popupView.findViewById<Button>(R.id.ok_btn)

    cancelBtn.setOnClickListener(ClickHandler(alertDialog, 1))

    // The OK button's listener gets the validation flag, the callback, the dialog and the context,
    // so its behaviour is decided there rather than in this function.
    okayBtn.setOnClickListener(SendLogsClickListener(isMobileValidated, function, alertDialog, context))
    alertDialog.show()
    return alertDialog
}

fun showWaitDialog(context: Context) {
    var scanningDialog_: ProgressDialog? = null
    // A tracked dialog is reused and its message replaced. The dialog cannot be cancelled with
    // back.
    if (progressDialog == null) {
        // A new wait dialog uses the default theme, but a scanning dialog that is already tracked
        // keeps its R.style.UpDialog style when reused here.
        scanningDialog_ = ProgressDialog(context)
        progressDialog = scanningDialog_
    } else {
        scanningDialog_ = progressDialog
    }

    scanningDialog_!!.setMessage(context.getString(R.string.wait))
    scanningDialog_.isIndeterminate = true
    // This applies to the shared dialog as well, so a scanning dialog reused here also stops
    // responding to back.
    scanningDialog_.setCancelable(false)
    try {
        // show is called even when the reused dialog is already visible, which only updates its
        // message.
        scanningDialog_.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

fun signOut(context: Context, source: String?, showLogout: Boolean) {
    // The sign-out event is tracked before any token is cleared or the task starts.
    FireBaseTracker.getInstance(context).trackSignOutEvent(source, showLogout)
    // Referrer tokens are cleared on the calling thread before the sign-out thread starts.
    PreferenceHelper.getInstance(context).accessTokenByReferrer = null
    PreferenceHelper.getInstance(context).safetynetAccessTokenByReferrer = null
    PreferenceHelper.getInstance(context).consumerAccountIdByReferrer = null
    if (showLogout) {
        // Toast.makeText needs a thread with a Looper, so with showLogout true this function must
        // be called from such a thread.
        Toast.makeText(context, R.string.wait, Toast.LENGTH_LONG).show()
    }

    // The work runs on a new thread that is not pooled, and signOut returns without waiting for it
    // or seeing its result.
    val signOutThread = Thread(
        SignOutTask(context, source, showLogout))
    signOutThread.start()
}

/**
 * Duplicates collapse into one element. With no arguments, the shared empty set is returned.
 */
fun asUnmodifiableSet(vararg set: String): Set<String> {
    return when (set.size) {
        // A non-empty result wraps a HashSet, so iteration order does not follow the argument
        // order.
        0 -> Collections.emptySet()
        else -> Collections.unmodifiableSet(HashSet(Arrays.asList(*set)))
    }
}

/**
 * On a top-level function this locks the file's facade class, so logDebug calls run one at a time.
 */
@Synchronized
fun logDebug(tag_: String, string_: String) {
    // The message is logged at severe level despite the function's name.
    Utils.logSevereTagged(tag_, string_)
}
