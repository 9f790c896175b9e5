/*
 * Gathers static helpers for a background collection-and-reporting controller, reached through
 * getMpaController, plus package and process inspection, zip header lookup, size formatting and
 * drawable loading. startMpa builds a LocalScanDao config and a LocalizedStrings setting and hands
 * both to the controller before initializing, starting and registering it; stopMpa stops the
 * controller and wipes its preferences. uploadFeedback reads day counts from the shared
 * EventRepository singleton, switching its mode between reads, and posts them as JSON through the
 * same controller. Some state is shared across calls: AppPrefs caches total memory and holds the
 * normal-mode flag. VECTOR_DRAWABLE_SUPPORTED moves loadDrawable to a fallback path for good once
 * vector loading fails with a missing class.
 */
package com.pelsavio.mpa

import android.accessibilityservice.AccessibilityService
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.ComponentInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Process
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.emoji2.text.FeedbackUserInfo
import product.ProductDetails
import app.AppContextHolder
import app.AppLog
import app.HashUtil
import com.pelsavio.tmmssuite.consumer.main.ui.BooleanCallback
import charsets.CharsetConstants
import app.feature.DataCollectWrapper
import com.pelsavio.mpa.feedback.LocalizedStrings
import com.pelsavio.mpa.feedback.ServerStage
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.util.usagedata.UsageDataBase
import com.pelsavio.tmmssuite.consumer.vpn.VpnAgentActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.GuidHelper
import com.pelsavio.tmmssuite.tracker.VidHelper
import compat.PermissionCompat
import app.privacy.AesCrypto
import androidx.constraintlayout.core.motion.utils.CurveFit
import androidx.constraintlayout.core.motion.utils.LinearCurveFit
import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit
import curve.ConstantInterpolator
import app.worker.TaskExecutors
import app.callblock.ui.DialogButtonClickListener
import app.callblock.ui.DialogButtonListener
import events.EventRepository
import app.callback.ExceptionCallback
import app.callback.ResultCallback
import app.database.DataHolder
import app.misc2.CrossPromotionUtils
import navigation.ActivityNavigator
import model.PageData
import model.PageStatus
import paging.ResultSettingsFragment
import prefs.AppPrefs
import androidx.core.content.res.ResourcesCompat
import scam.ScamPatterns
import localscan.LocalScanDao
import localscan.ServerGroups
import settings.AppSettings
import sizes.SizeText
import storage.SQLiteStream
import okio.Buffer
import androidx.appcompat.view.ContextThemeWrapper
import app.torrilio.TorriLioRepository
import util.Converters
import app.broadcast.AppVersion
import app.security.VpnStatus
import wrapper.ArrayWrapper
import net.lingala.zip4j.model.FileHeader
import net.lingala.zip4j.model.ZipModel
import java.io.Closeable
import java.io.EOFException
import java.math.RoundingMode
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.security.SecureRandom
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.ServiceConfigurationError
import net.lingala.zip4j.exception.ZipException
import org.json.JSONObject

/**
 * Holds no instance state. Every helper lives in the companion and is exposed to Java as a static
 * method, while subclasses only supply handleLocation.
 */
abstract class MpaUtils {

    companion object {

        var debugFlag: Boolean = false

        @JvmStatic
        fun getTotalMemory(): Long {
            val sp = AppPrefs.store
            // The total is cached in preferences, and 0 means not yet stored. The first call asks
            // ActivityManager and writes the value, for example 8589934592 on a device reporting
            // that totalMem, and later calls return it without querying the system.
            var totalSize = sp.getLong("optimizer_total_memory_size", 0)
            if (totalSize == 0L) {
                val manager = AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                manager.getMemoryInfo(memoryInfo)
                totalSize = memoryInfo.totalMem
                sp.putLong("optimizer_total_memory_size", totalSize)
            }
            return totalSize
        }

        @JvmStatic
        fun startMpa(context: Context) {
            // Any Throwable during startup is printed and swallowed, so the caller is never told,
            // and a failure leaves the controller in whatever partial state it reached.
            try {
                FireBaseTracker.getInstance(AppContextHolder.context).trackMpaStart()
                val controller = getMpaController(context.applicationContext)
                // Startup runs only in normal mode and only when the controller is not already
                // started; a running controller is left untouched.
                if (isMpaNormalMode() && !controller.isStarted) {
                    AppLog.logNotice("Mpa starting ...")
                    // The salt is derived once and kept in SQLiteStream.deriveSalt, then copied
                    // into AesCrypto.salt on every start so both hold the same value.
                    if (SQLiteStream.deriveSalt == null) {
                        SQLiteStream.deriveSalt = Converters.computeSalt("ExampleVendor/salt")
                    }
                    AesCrypto.salt = SQLiteStream.deriveSalt
                    // Config and the localized setting are assigned before initComponents and
                    // startService; the warning below states that the setting is refused once the
                    // controller runs, so this order has to stay.
                    val config = buildMpaConfig(context)
                    controller.config = config
                    val sep = buildSpnSetting()
                    val tag = PowerSipper.TAG
                    if (CrossPromotionUtils.debugLog) {
                        Log.d(tag, "setSpnSetting")
                    }
                    if (controller.isStarted) {
                        if (CrossPromotionUtils.debugWarn) {
                            Log.w(tag, "MPA is started, so setSpnSetting is cancelled. It must be called before start MPA.")
                        }
                    } else {
                        controller.spnController.setSpnSetting(sep)
                    }
                    // Initialization, service start, receiver registration and monitoring follow
                    // in this order, all after config and setting are in place.
                    controller.initComponents()
                    controller.startService()
                    controller.registerReceivers()
                    controller.startMonitoring()
                }
            } catch (th: Throwable) {
                th.printStackTrace()
                return
            }
        }

        @JvmStatic
        fun isDisabledApp(context: Context, pkg: String): Boolean {
            val pm = context.packageManager
            var result = false
            try {
                val status = pm.getApplicationEnabledSetting(pkg)
                if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                ) {
                    result = true
                }
            } catch (nnfe: IllegalArgumentException) {
                result = false
                AppLog.logSevereTagged("PkgUtil", pkg + " can not be found on the system! isDisabledApp return FALSE")
                return result
            }
            AppLog.logSevereTagged("PkgUtil", pkg + " is " + (if (result) "disabled" else "NOT disabled"))
            return result
        }
        @JvmStatic
        fun stopMpa(context: Context) {
            FireBaseTracker.getInstance(AppContextHolder.context).trackMpaStop()
            val controller = getMpaController(context.applicationContext)
            // When the controller was never started, only the tracking call above happens.
            if (controller.isStarted) {
                AppLog.logNotice("Mpa stopping ...")
                // Collection and the localized-setting controller are stopped before preferences
                // are touched. The controller's preference file then gets is_started written as
                // false and is cleared entirely afterwards, so no key remains after a stop.
                controller.engine.stopCollection()
                controller.spnController.stop()
                val prefs = controller.prefs
                prefs.b.edit().putBoolean("is_started", false).commit()
                prefs.b.edit().clear().commit()
            }
        }


        /** MPA may collect and upload (normal mode). */
        @JvmStatic
        fun isEnabled(): Boolean = isMpaNormalMode()

        /** The MPA controller, which uploads reports. */
        @JvmStatic
        fun getClient(context: Context): PowerSipper = getMpaController(context)

        /** The basic device profile sent with an MPA device report, as JSON. */
        @JvmStatic
        fun getDeviceInfo(context: Context): String {
            val info = JSONObject()
            info.put("manufacturer", android.os.Build.MANUFACTURER)
            info.put("model", android.os.Build.MODEL)
            info.put("sdk", android.os.Build.VERSION.SDK_INT)
            // Only the first locale in the configuration's list is reported, in Locale.toString
            // form such as en_US.
            info.put("locale", context.resources.configuration.locales.get(0).toString())
            info.put("version_name", AppVersion.getVersionName())
            return info.toString()
        }

        /**
         * Membership test tolerant of nulls: a null name or a null list gives false instead of
         * throwing.
         */
        @JvmStatic
        fun containsPackage(packageName: String?, packages: List<String>?): Boolean =
            packageName != null && packages != null && packages.contains(packageName)

        /** Marks each listed package as protected again. */
        @JvmStatic
        fun refreshPackages(packages: Collection<String>?) {
            if (packages == null) {
                return
            }
            // The list handed on is a copy of the input, so every package is found in it and
            // enableProtectionFor writes true under the package name itself; the vpn_ prefixed key
            // is never written from here.
            val list = java.util.ArrayList(packages)
            for (pkg in packages) {
                enableProtectionFor(pkg, list)
            }
        }

        @JvmStatic
        fun isMpaNormalMode(): Boolean {
            // Before AppPrefs is ready this reports false, so startMpa and uploadFeedback do
            // nothing. Once it is ready, a missing key defaults to true.
            return if (AppPrefs.isReady()) {
                AppPrefs.store.getBoolean("mpa_normal", true)
            } else {
                false
            }
        }


        @JvmStatic
        fun isTrustedPackage(packageName: String): Boolean {
            var found = false
            // An empty name skips the exact-match scan of VpnStatus.trustedPackages but is still
            // passed to ScamPatterns.matches, so for it the result rests on that check alone.
            if (!packageName.isEmpty()) {
                for (trusted in VpnStatus.trustedPackages) {
                    if (trusted == packageName) {
                        found = true
                        break
                    }
                }
            }
            return found || ScamPatterns.matches(packageName)
        }

        @JvmStatic
        fun isMainProcess(context: Context): Boolean {
            val packageName = context.packageName
            // Finds the running process whose pid equals this one and compares its name with the
            // package name, the name Android gives an app's default process. A process declared
            // under its own name, such as one suffixed with a colon part, gives false, as does a
            // null list or a pid not found.
            val pid = Process.myPid()
            val manager =  context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appProcs = manager.runningAppProcesses
            var procName: String? = null
            if (appProcs != null) {
                for (procInfo in appProcs) {
                    if (procInfo.pid == pid) {
                        procName = procInfo.processName
                        break
                    }
                }
            }
            if (procName == null || procName.isEmpty()) return false
            return procName == packageName
        }

        @JvmStatic
        fun sendRequest(paramFragment: ResultSettingsFragment, data: ByteArray, handler: ExceptionCallback) {
            val buffer = java.nio.ByteBuffer.allocate(data.size)
            buffer.put(data)
            // flip sets the limit to data.size and the position to 0, so readers of the buffer see
            // exactly the copied bytes.
            buffer.flip()
            val pageData = PageData()
            pageData.add(buffer)
            val dataHolder = DataHolder(paramFragment, pageData, handler)
            paramFragment.submit(dataHolder)
            // The holder is submitted to the fragment first and onComplete is called only after
            // submit returns.
            dataHolder.onComplete()
        }

        @JvmStatic
        fun isInputMethod(context: Context, whiteListPackage: String?, params: String?, maps: HashMap<String, Boolean>?): Boolean {
            var result = false
            // Empty values and several sentinel names are rejected before the cache or
            // PackageManager is consulted, so they are never stored in maps.
            if (whiteListPackage == null ||
                whiteListPackage.isEmpty() ||
                whiteListPackage == "none" ||
                whiteListPackage == "null" ||
                whiteListPackage == "SCREEN_OFF" ||
                whiteListPackage == "dismissed" ||
                whiteListPackage == "com.google.android.googlequicksearchbox") {
                return false
            }
            // Settings counts as an input method whenever params contain password; the match is
            // case-sensitive because ignoreCase is false, and it bypasses the cache and the
            // package lookup.
            if (whiteListPackage == "com.android.settings" && params != null && !params.isEmpty()) {
                if (params.contains("password", false)) {
                    return true
                }
            }
            // maps caches results per package: a stored true or false is returned without querying
            // PackageManager.
            if (maps != null && maps.containsKey(whiteListPackage)) {
                return maps[whiteListPackage]!!
            }
            val pm = context.packageManager
            try {
                // A package counts as an input method if any of its services requires
                // BIND_INPUT_METHOD, the permission input method services declare. A package that
                // resolves but has no such service returns false without a cache entry and is
                // looked up again next time; a lookup failure is cached as false.
                val pkgInfo = pm.getPackageInfo(whiteListPackage, PackageManager.GET_SERVICES)
                val services = pkgInfo.services
                if (services != null) {
                    for (service in services) {
                        if (service?.permission != null && service.permission == "android.permission.BIND_INPUT_METHOD") {
                            result = true
                            if (maps != null) {
                                maps[whiteListPackage] = true
                            }
                            break
                        }
                    }
                }
            } catch (ex: Exception) {
                if (maps != null) {
                    maps[whiteListPackage] = false
                }
                ex.printStackTrace()
            }
            return result
        }

        @JvmStatic
        fun isPlainText(source: Buffer): Boolean {
            try {
                val prefix = Buffer()
                // Samples at most the first 64 bytes through copyTo, so the source is not
                // consumed, and decodes up to 16 code points. Any control character other than
                // whitespace marks the data as binary: "ab\n" passes while a 0x00 byte fails.
                val byteCount = if (source.size > 64L) 64L else source.size
                source.copyTo(prefix, 0, byteCount)
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                return true
            } catch (ex: EOFException) {
                return false
            }

        }


        @JvmStatic
        fun isSystemApp(context: Context, pkg: String): Boolean {
            var result = false
            var pi: ApplicationInfo? = null
            try {
                pi = context.packageManager.getApplicationInfo(pkg, 0)
            } catch (localException: Exception) {
                return result
            }
            // Bit 1 of flags is ApplicationInfo.FLAG_SYSTEM. A package that cannot be found has
            // already returned false through the catch above.
            if ((pi!!.flags and 1) > 0) {
                result = true
            }
            return result
        }

        @JvmStatic
        fun pumpData(emitter: PageStatus, data: PageData) {
            var handler: ResultCallback? = null
            // Hands data to the emitter's current handler repeatedly while the emitter is not
            // exhausted, a handler exists and bytes remain. Each pass must either consume bytes or
            // change the current handler. If remaining is unchanged and the same handler is still
            // current, the data is released and a RuntimeException ends the loop instead of
            // spinning forever.
            while (!emitter.isExhausted && emitter.current().also { handler = it } != null && data.remaining > 0) {
                val prbs1 = data.remaining
                handler!!.onResult(emitter, data)
                val prbs2 = data.remaining
                if (prbs1 == prbs2 && handler === emitter.current()) {
                    if (!emitter.isExhausted) {
                        println("handler: $handler")
                        data.release()
                        throw RuntimeException("mDataHandler failed to consume data, yet remains the mDataHandler.")
                    }
                }
            }
            // When bytes are left, the emitter is still live and there is no current handler, the
            // state is printed and the data released rather than kept.
            if (data.remaining == 0 || emitter.isExhausted) {
                return
            }
            println("handler: $handler")
            println("emitter: $emitter")
            data.release()
        }


        @JvmStatic
        fun getStringByName(pkgName: String?, resources: Resources?, strId: String): String? {
            if (resources == null || pkgName == null) {
                return null
            }
            // getIdentifier returns 0 for an unknown name, which is turned into null here instead
            // of letting getString throw.
            val resId = resources.getIdentifier(strId, "string", pkgName)
            return if (resId == 0) {
                null
            } else resources.getString(resId)
        }



        @JvmStatic
        fun getDefaultLauncherPackage(context: Context?): String? {
            try {
                // getPreferredActivities fills allActivities with filters and activityInfoList
                // with components in parallel, so index i in both lists refers to the same
                // preferred entry.
                val allActivities = ArrayList<IntentFilter>()
                val activityInfoList = ArrayList<ComponentName>()
                if (context == null) {
                    return null
                }
                val pm = context.packageManager
                val homeIntent = Intent(Intent.ACTION_MAIN)
                homeIntent.addCategory(Intent.CATEGORY_HOME)
                homeIntent.addCategory(Intent.CATEGORY_DEFAULT)
                // Resolves every home activity, then checks each one's package for a preferred
                // entry whose filter has MAIN, HOME and DEFAULT. The first such entry's package is
                // the launcher the user chose.
                val resolveInfos = pm.queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY)
                for (homeApp in resolveInfos) {
                    val pkgName = homeApp.activityInfo.packageName
                    if (!TextUtils.isEmpty(pkgName)) {
                        pm.getPreferredActivities(allActivities, activityInfoList, pkgName)
                        val optionCount = activityInfoList.size
                        for (i in 0 until optionCount) {
                            val filter = allActivities[i]
                            if (filter.hasAction(Intent.ACTION_MAIN) &&
                                filter.hasCategory(Intent.CATEGORY_HOME) &&
                                filter.hasCategory(Intent.CATEGORY_DEFAULT)
                            ) {
                                AppLog.logDiagnostic("launcher pkgname launcher:$pkgName")
                                return activityInfoList[i].packageName
                            }
                        }
                    }
                }
                // If the launcher string can not be obtained, returns the first one directly.
                return if (resolveInfos.size > 0) {
                    resolveInfos[0].activityInfo.packageName
                } else null
            } catch (th: Throwable) {
                // Any failure during resolution is printed and falls through to null.
                th.printStackTrace()
            }
            return null
        }



        @Throws(ZipException::class)
        @JvmStatic
        fun getFileHeader(model: ZipModel?, fileName: String): FileHeader? {
            // Tries the name as given, then with backslashes turned into forward slashes, then
            // with every separator turned into a backslash. Example: "docs/a.txt" is tried as is,
            // stays the same after the first replace, and is finally tried as "docs\a.txt".
            // ZipExceptions from getFileHeaderExact propagate.
            var fileHeader = getFileHeaderExact(model, fileName)
            // Handle case where zip archive is created on windows and the filenames
            // are inside the zip file with backward slash
            if (fileHeader == null) {
                var fileNameWithSlash = fileName.replace("\\", "/")
                fileHeader = getFileHeaderExact(model, fileNameWithSlash)
                if (fileHeader == null) {
                    fileNameWithSlash = fileNameWithSlash.replace("/", "\\")
                    fileHeader = getFileHeaderExact(model, fileNameWithSlash)
                }
            }
            return fileHeader
        }

        @Throws(ZipException::class)
        @JvmStatic
        fun getFileHeaderExact(model: ZipModel?, fileName: String): FileHeader? {
            // A null model, an empty name, a missing central directory or a null header list
            // throws ZipException. An empty header list is not an error and returns null.
            if (model == null) {
                throw ZipException(
                    "zip model is null, cannot determine file header with exact match for fileName: " +
                        fileName
                )
            }
            if (!Converters.isNotEmptyString(fileName)) {
                throw ZipException("file name is null, cannot determine file header with exact match for fileName: $fileName")
            }
            val centralDirectory = model.centralDirectory
                ?: throw ZipException("central directory is null, cannot determine file header with exact match for fileName: $fileName")
            val value = centralDirectory.fileHeaders
                ?: throw ZipException("file Headers are null, cannot determine file header with exact match for fileName: $fileName")
            if (value.size == 0) {
                return null
            }
            // Matching ignores case and skips headers with empty names, so the first header in
            // central-directory order wins when several names differ only in case.
            for (fileHeader in value) {
                val currentFileName = fileHeader.fileName
                if (Converters.isNotEmptyString(currentFileName)) {
                    if (fileName.equals(currentFileName, ignoreCase = true)) {
                        return fileHeader
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun wrapArray(array: Array<Any?>): ArrayWrapper {
            return ArrayWrapper(array)
        }

        @JvmStatic
        fun toBytes(s: String, charset: Charset?): ByteArray {
            // A null charset falls back to CharsetConstants.DEFAULT, not the platform default.
            return if (charset == null)
                s.toByteArray(CharsetConstants.DEFAULT)
            else
                s.toByteArray(charset)
        }

        @JvmStatic
        fun decodeBytes(data: ByteArray, forceUtf8: Boolean, fileNameCharset: Charset?): String {
            // Picks a charset by priority: an explicit file-name charset, then UTF-8 when
            // forceUtf8 is set, otherwise Cp437. If the runtime lacks Cp437, String(data) decodes
            // with the platform default charset.
            var charset: Charset? = null
            if (fileNameCharset != null) {
                charset = fileNameCharset
            } else if (forceUtf8) {
                charset = CharsetConstants.UTF8
            } else {
                try {
                    charset = Charset.forName("Cp437")
                } catch (e: UnsupportedCharsetException) {
                    charset = null
                }

            }
            return if (charset != null) String(data, charset) else String(data)
        }

        @JvmStatic
        fun formatSize(context: Context, size: Long): SizeText {
            val result = SizeText(9)
            val format = DecimalFormat("0.0")
            format.roundingMode = RoundingMode.HALF_UP
            val unitRes: Int
            // Picks the largest 1024-based unit the size reaches and formats it to one decimal
            // place with HALF_UP rounding; values under 1024 stay whole bytes. Example: 1572864
            // gives 1.5 with the megabyte string, 1536 gives 1.5 with the kilobyte string, and 500
            // gives 500 with the bytes string.
            if (size >= 1073741824L) {
                result.value = format.format((size / 1.0737418E9f).toDouble())
                unitRes = R.string.gigabyte
            } else if (size >= 1048576L) {
                result.value = format.format((size / 1.048576E6f).toDouble())
                unitRes = R.string.megabyte
            } else if (size >= 1024L) {
                result.value = format.format((size / 1024.0f).toDouble())
                unitRes = R.string.kikobyte
            } else {
                result.value = size.toString()
                unitRes = R.string.bytes
            }
            result.unit = context.getString(unitRes)
            return result
        }

        /**
         * Synchronized on the companion, so concurrent callers reach PowerSipper.getInstance one
         * at a time; every helper in this object gets the controller through here.
         */
        @Synchronized
        @JvmStatic
        fun getMpaController(context: Context): PowerSipper {
            return PowerSipper.getInstance(context)
        }


        @JvmStatic
        fun getLauncherComponent(context: Context, pkgname: String?): ComponentName? {
            // Returns the first LAUNCHER activity found for the package, using serviceInfo when a
            // result carries no activityInfo. A null or empty name, a package with no launcher, or
            // a query failure gives null.
            if (!pkgname.isNullOrEmpty()) {
                try {
                    val pkgManager = context.packageManager
                    val mainIntent = Intent(Intent.ACTION_MAIN)
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                    mainIntent.setPackage(pkgname)
                    val activitis = pkgManager.queryIntentActivities(mainIntent, 0)
                    AppLog.logSevereTagged("PkgUtil", pkgname + " has launcher: " + activitis.size)
                    for (info in activitis) {
                        var curInfo: ComponentInfo? = info.activityInfo
                        if (curInfo == null) {
                            curInfo = info.serviceInfo
                        }
                        AppLog.logSevereTagged("PkgUtil", pkgname + " has launcher: " + curInfo!!.name)
                        return ComponentName(pkgname, curInfo.name)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return null
        }


        @JvmStatic
        fun generateRandomToken(): String {
            // 16 random bytes encode to a 22-character URL-safe Base64 string with no padding and
            // no line break.
            val rand = SecureRandom()
            val bytes = ByteArray(16)
            rand.nextBytes(bytes)
            return Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)
        }

        @JvmStatic
        fun getThemedDrawable(context: Context, drawableId: Int, t: Resources.Theme?): Drawable? {
            // With a theme, the drawable is resolved through a ContextThemeWrapper carrying that
            // theme and its resources' configuration, so themed attributes resolve against it.
            // Without a theme, the given context is used as is.
            var c: Context = context
            if (t != null) {
                val wrapper = ContextThemeWrapper(context, t)
                wrapper.applyOverrideConfiguration(t.getResources().getConfiguration())
                c = wrapper
            }
            return ActivityNavigator.getDrawable(c, drawableId)
        }

        /**
         * Show confirmation message when delete select item.
         */
        @JvmStatic
        fun showDeleteContactDialog(context: Context, del: Function1<*, *>) {
            val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val confirm = inflater.inflate(R.layout.callblock_confirm_dialog, null)
            val builder = AlertDialog.Builder(context, R.style.SssContentDialog)
            builder.setView(confirm)

            val dialog: AlertDialog = builder.create()
            // getWindow can return null, hence the check; the background is applied after create
            // and before show.
            if (dialog.getWindow() != null) {
                dialog.getWindow()!!.setBackgroundDrawableResource(R.drawable.new_style_alert_dialog_bg)
            }
            val title = confirm.findViewById<TextView>(R.id.tv_title)
            title.setText(R.string.callblock_add_contact_delete)

            val content = confirm.findViewById<TextView>(R.id.tv_desc)
            content.setText(R.string.callblock_add_contact_delete_desc)

            val btnCancel = confirm.findViewById<Button>(R.id.cancel_btn)
            val btnOk = confirm.findViewById<Button>(R.id.ok_btn)
            // Cancel gets no action, while OK runs del with the dialog. del has to accept an
            // AlertDialog, because the unchecked cast below is only checked when the function is
            // invoked.
            btnCancel.setOnClickListener(DialogButtonListener(null, dialog, 5))
            btnOk.setText(R.string.delete)
            @Suppress("UNCHECKED_CAST")
            btnOk.setOnClickListener(DialogButtonClickListener(del as Function1<AlertDialog, Unit>, dialog, context, 1))
            dialog.show()

            // The deletion prompt is tracked as soon as it is shown, whatever the user then picks.
            FireBaseTracker.getInstance(context).trackCallblockContactDel()
        }

        @JvmStatic
        fun isProtectedPackage(pkgName: String?, renewalPkgNames: List<String>?): Boolean {
            // Null inputs give false. A listed package is decided by AppSettings.isAllowed through
            // matchesPackageRule. An unlisted one counts only while the VPN is enabled and
            // AppSettings.isDenied holds for it, so with the VPN off any unlisted package gives
            // false.
            if (renewalPkgNames == null || pkgName == null) {
                return false
            }
            if (renewalPkgNames.contains(pkgName)) {
                return matchesPackageRule(pkgName, renewalPkgNames)
            }
            return if (VpnStatus.isVpnEnabled() && matchesPackageRule(pkgName, renewalPkgNames)) {
                true
            } else {
                false
            }
        }

        @JvmStatic
        fun matchesPackageRule(packageName: String, protectedPackages: List<String>?): Boolean {
            // A null or empty list gives false before AppSettings is consulted. Otherwise listed
            // packages use isAllowed and unlisted ones isDenied.
            if (protectedPackages == null || protectedPackages.size == 0) {
                return false
            }
            return if (protectedPackages.contains(packageName)) {
                AppSettings.isAllowed(packageName)
            } else {
                AppSettings.isDenied(packageName)
            }
        }


        @JvmStatic
        fun createInterpolator(splineInterpolatorType: Int, x: DoubleArray, y: Array<DoubleArray>): CurveFit {
            var type = splineInterpolatorType
            // A single sample point always selects the constant interpolator, whatever type was
            // requested. Otherwise type 0 selects MonotonicCurveFit, 2 a ConstantInterpolator
            // built from the first point, and any other value LinearCurveFit.
            if (x.size == 1) {
                type = 2
            }
            when (type) {
                0 -> return MonotonicCurveFit(x, y)
                2 -> return ConstantInterpolator(y[0], x[0])
                else -> return LinearCurveFit(x, y)
            }
        }


        @JvmStatic
        fun instantiateProvider(implClass: Class<*>, providerClass: Class<*>): Any? {
            try {
                // asSubclass throws ClassCastException when implClass is not a subtype of
                // providerClass. That error, a missing public no-argument constructor or a failing
                // constructor is wrapped into ServiceConfigurationError, keeping the original as
                // cause.
                return implClass.asSubclass(providerClass).getConstructor().newInstance()
            } catch (e: Exception) {
                throw ServiceConfigurationError("Provider " + implClass.name + " could not be instantiated.", e)
            }
        }

        @JvmStatic
        fun closeQuietly(vararg closeables: Closeable?) {
            // Closes each non-null closeable in order, swallowing its Exception so the rest are
            // still closed. Throwables that are not Exceptions still propagate.
            for (closeable in closeables) {
                if (closeable != null) {
                    try {
                        closeable.close()
                    } catch (e: Exception) {
                    }
                }
            }
        }

        @JvmStatic
        fun rethrowFatal(fatal: Throwable) {
            // Only VirtualMachineError, ThreadDeath and LinkageError are rethrown. Any other
            // throwable returns normally, so a catch-all handler can call this first and then deal
            // with the rest.
            when (fatal) {
                is VirtualMachineError -> throw fatal
                is ThreadDeath -> throw fatal
                is LinkageError -> throw fatal
            }

        }

        @JvmStatic
        fun buildSpnSetting(): LocalizedStrings {
            // Builds a mapping from locales to tags. Every English locale listed shares the tag
            // set on the object, and each other language group maps its locales to its own tag.
            val localized = LocalizedStrings()

            localized!!.text = "tmms900.cert"
            localized!!.tag = "fb-en.vendor.example"
            localized!!.putLocalized(localized!!.tag, Locale("en", "AU"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "BZ"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "CA"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "CB"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "IE"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "JM"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "NZ"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "PH"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "ZA"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "TT"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "GB"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "US"))
            localized!!.putLocalized(localized!!.tag, Locale("en", "ZW"))

            localized!!.putLocalized("fb-jp.vendor.example", Locale("ja", "JP"))
            localized!!.putLocalized("fb-tc.vendor.example", Locale("zh", "HK"))
            localized!!.putLocalized("fb-tc.vendor.example", Locale("zh", "TW"))
            localized!!.putLocalized("fb-tc.vendor.example", Locale("zh", "MO"))
            localized!!.putLocalized("fb-sc.vendor.example", Locale("zh", "CN"))
            localized!!.putLocalized("fb-sc.vendor.example", Locale("zh", "SG"))

            localized!!.putLocalized("fb-kr.vendor.example", Locale("ko", "KR"))
            localized!!.putLocalized("fb-it.vendor.example", Locale("it", "IT"))
            localized!!.putLocalized("fb-it.vendor.example", Locale("it", "CH"))

            localized!!.putLocalized("fb-de.vendor.example", Locale("de", "DE"))
            localized!!.putLocalized("fb-de.vendor.example", Locale("de", "AT"))
            localized!!.putLocalized("fb-de.vendor.example", Locale("de", "LI"))
            localized!!.putLocalized("fb-de.vendor.example", Locale("de", "LU"))
            localized!!.putLocalized("fb-de.vendor.example", Locale("de", "CH"))

            localized!!.putLocalized("fb-fr.vendor.example", Locale("fr", "FR"))
            localized!!.putLocalized("fb-fr.vendor.example", Locale("fr", "BE"))
            localized!!.putLocalized("fb-fr.vendor.example", Locale("fr", "LU"))
            localized!!.putLocalized("fb-fr.vendor.example", Locale("fr", "CH"))
            localized!!.putLocalized("fb-fr.vendor.example", Locale("fr", "MC"))
            localized!!.putLocalized("fb-fr.vendor.example", Locale("fr", "CA"))

            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "ES"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "AR"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "BO"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "CL"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "CO"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "CR"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "DO"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "EC"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "GT"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "HN"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "MX"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "NI"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "PA"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "PE"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "PR"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "PY"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "SV"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "UY"))
            localized!!.putLocalized("fb-sp.vendor.example", Locale("es", "VE"))

            localized!!.putLocalized("fb-pt.vendor.example", Locale("pt", "PT"))
            localized!!.putLocalized("fb-pt.vendor.example", Locale("pt", "BR"))

            localized!!.putLocalized("fb-nl.vendor.example", Locale("nl", "NL"))
            localized!!.putLocalized("fb-nl.vendor.example", Locale("nl", "BE"))

            localized!!.putLocalized("fb-ru.vendor.example", Locale("ru", "RU"))
            localized!!.putLocalized("fb-ru.vendor.example", Locale("ru", "MO"))

            localized!!.putLocalized("fb-tr.vendor.example", Locale("tr", "TR"))
            localized!!.putLocalized("fb-th.vendor.example", Locale("th", "TH"))
            // A language-only locale is registered as well as the country form.
            localized!!.putLocalized("fb-th.vendor.example", Locale("th"))

            localized!!.putLocalized("fb-vi.vendor.example", Locale("vi", "VN"))

            localized!!.putLocalized("fb-id.vendor.example", Locale("id", "ID"))
            // Indonesian is registered under both id and in, the two codes Java's Locale has used
            // for that language.
            localized!!.putLocalized("fb-id.vendor.example", Locale("in", "ID"))
            localized!!.putLocalized("fb-id.vendor.example", Locale("in"))
            return localized
        }

        @JvmStatic
        fun buildMpaConfig(context: Context): LocalScanDao {
            val config = LocalScanDao(15, 0)
            var pid = NetworkJobManager.getInstance(context).pid()
            // An empty pid from NetworkJobManager is replaced by a fixed default.
            if (TextUtils.isEmpty(pid)) {
                pid = "MS21"
            }

            var version = AppVersion.getVersionName()
            if (!TextUtils.isEmpty(version)) {
                // Keeps only major.minor: 10.2.1075 becomes 10.2. A name with fewer than two
                // parts, such as 10, becomes null and then takes the 9.0 fallback below.
                val parts = version.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts != null && parts.size >= 2) {
                    version = parts[0] + "." + parts[1]
                } else {
                    version = null
                }
            }
            if (TextUtils.isEmpty(version)) {
                version = "9.0"
            }

            // Product identity sent with reports: fixed code, lpid and production stage, plus the
            // trimmed version, the vid and the pid chosen above.
            val apiContext = ProductDetails(4)
            apiContext.code = "TMMS"
            apiContext.version = version
            apiContext.vid = VidHelper.getVid()
            apiContext.lpid = "569"
            apiContext.pid = pid
            apiContext.stage = ServerStage.PRODUCTION
            config.productInfo = apiContext

            val adapter = FeedbackUserInfo()
            val guid = GuidHelper.getGuid(context)
            // Only an MD5 digest of the GUID's bytes goes into the user info; with no GUID the
            // field is null. The consumer account id is stored as returned.
            if (guid != null) {
                adapter.a = HashUtil.digest("MD5", guid.toByteArray())
            } else {
                adapter.a = null
            }
            adapter.d = PreferenceHelper.getInstance(context).consumerAccountId()
            config.userInfo = adapter

            // Both channel names are fixed constants.
            val ipc = ServerGroups(9)
            ipc.channel = "platinum_004"
            ipc.lock = "platinum_003"
            config.ipc = ipc
            return config
        }

        @JvmStatic
        fun uploadFeedback(context: Context) {
            if (!isMpaNormalMode()) {
                return
            }

            // Counts whole days between the stored last feedback time and a calendar with its
            // hour, minute, second and millisecond fields cleared, returning early when under 1.
            // Example: a time stored 3 days earlier gives lastDay 3, and every count below covers
            // those 3 days. A missing key reads as 0, so the count then runs from the epoch.
            val endTime = Calendar.getInstance()
            endTime.clear(Calendar.HOUR)
            endTime.clear(Calendar.MINUTE)
            endTime.clear(Calendar.SECOND)
            endTime.clear(Calendar.MILLISECOND)
            val lastMillis = endTime.timeInMillis
            val sp = AppPrefs.store
            // Get last feedback time, and compute the day count
            val lastTime = sp.getLong("UsageCounter_LastFeedBackTime", 0)
            val dayInterval = (lastMillis - lastTime) / 86400000L
            var lastDay = dayInterval.toInt()
            if (lastDay < 1) {
                return
            }

            // getEventRepositoryForQuery and getEventRepository return the same singleton, so the
            // app counts have to be read here before setMode(2) switches that instance to web data
            // below.
            val defaultRepo = getEventRepositoryForQuery(context)
            val scanAppMap = defaultRepo.getScannedCounts(lastDay)
            val malwareAppMap = defaultRepo.getMaliciousCounts(lastDay)
            var dangerAppMap: Map<*, *>?
            if (lastDay < 1) {
                dangerAppMap = null
            } else {
                // The high-risk range runs from the start of the day lastDay days ago up to one
                // millisecond before today's start. A null result from the DAO becomes an empty
                // map.
                val start = EventRepository.toDayStart(System.currentTimeMillis() - 86400000L * lastDay)
                val end = EventRepository.toDayStart(System.currentTimeMillis()) - 1L
                dangerAppMap = defaultRepo.dao.getRangeCounts(start, end) ?: HashMap<Any, Any>()
            }
            // get WF data
            val wfRepository = getEventRepository(context)
            wfRepository.setMode(2)
            val wfScannedMap = wfRepository.getScannedCounts(lastDay)
            val wfMaliciousMap = wfRepository.getMaliciousCounts(lastDay)
            // When all five maps are empty, only a no-events tracking call is made and nothing is
            // posted.
            if (scanAppMap.isEmpty() && malwareAppMap.isEmpty() && dangerAppMap!!.isEmpty() &&
                wfScannedMap.isEmpty() && wfMaliciousMap.isEmpty()
            ) {
                FireBaseTracker.getInstance(AppContextHolder.context).trackMpaFeedback("no_events_feedback")
                return
            }

            // Build JSON Object
            val jObj = HashMap<String, Any>()
            jObj["pid"] = NetworkJobManager.getInstance(context).pid()
            jObj["vid"] = VidHelper.getVid()
            jObj["hashedpackagekey"] = ""
            jObj["version_name"] = AppVersion.getVersionName()
            val jStatsObj = HashMap<String, Any>()
            jStatsObj["scanned_app"] = JSONObject(scanAppMap)
            jStatsObj["app_malware"] = JSONObject(malwareAppMap)
            jStatsObj["app_high_risk"] = JSONObject(dangerAppMap)
            jStatsObj["scanned_url"] = JSONObject(wfScannedMap)
            jStatsObj["url_malicious"] = JSONObject(wfMaliciousMap)
            jObj["stat"] = JSONObject(jStatsObj)
            FireBaseTracker.getInstance(AppContextHolder.context).trackMpaFeedback("events_feedback")

            getMpaController(context).postFeedback("events_feedback", JSONObject(jObj).toString(),
                    DataCollectWrapper(endTime, 8))
        }

        /**
         * Returns the event repository switched to the counting mode.
         */
        @JvmStatic
        fun getEventRepositoryForQuery(context: Context): EventRepository {
            val repository = getEventRepository(context)
            repository.setMode(1)
            return repository
        }

        @JvmStatic
        fun getEventRepository(context: Context): EventRepository {
            val taskExecutors = TaskExecutors.getInstance()
            val applicationContext = context.applicationContext
            // Double-checked creation under the class monitor and EventRepository.lock. The
            // application context is stored so the singleton does not keep an activity alive.
            // Every caller gets this one instance, and its mode is shared state.
            synchronized(EventRepository::class.java) {
                AppLog.logSevereTagged("c", "Getting the repository")
                if (EventRepository.instance == null) {
                    synchronized(EventRepository.lock) {
                        EventRepository.instance = EventRepository(applicationContext, taskExecutors)
                        AppLog.logSevereTagged("c", "Made new repository")
                    }
                }
                return EventRepository.instance!!
            }
        }

        @JvmStatic
        fun getUsageRepository(context: Context): TorriLioRepository? {
            // Follows the same singleton pattern as getEventRepository. The DAO from the
            // application-scoped UsageDataBase is used only when the repository is first created.
            val database = UsageDataBase.getInstance(context.applicationContext)
            TaskExecutors.getInstance()
            val dao = database.torriLioDao
            synchronized(TorriLioRepository::class.java) {
                AppLog.logSevereTagged("d", "Getting the repository")
                if (TorriLioRepository.instance == null) {
                    synchronized(TorriLioRepository.lock) {
                        TorriLioRepository.instance = TorriLioRepository(dao)
                        AppLog.logSevereTagged("d", "Made new repository")
                    }
                }
                return TorriLioRepository.instance
            }
        }

        @JvmStatic
        fun stopVpnService(context: Context) {
            VpnStatus.stopVpn(context)
            VpnAgentActivity.start(context, false)
        }
        @JvmStatic
        fun getBrowserPackages(context: AccessibilityService): ArrayList<String> {
            // Resolves activities that can VIEW a browsable http URL; from Android M, MATCH_ALL
            // also returns non-default matches. Only results with the same priority and isDefault
            // as the first result are kept, and of those only system apps, each package once.
            val emailIntent = Intent(Intent.ACTION_VIEW)
            emailIntent.addCategory(Intent.CATEGORY_DEFAULT)
            emailIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            emailIntent.data = Uri.parse("http://www.vendor.example")
            val flags: Int
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                flags = PackageManager.MATCH_ALL
            } else {
                flags = PackageManager.MATCH_DEFAULT_ONLY
            }
            val appList = ArrayList<String>()
            val pkgmgr = context.applicationContext.packageManager
            val resInfos = pkgmgr.queryIntentActivities(emailIntent, flags)
            if (resInfos.size > 0) {
                val prociority = resInfos[0]
                for (ri in resInfos) {
                    if (prociority.priority != ri.priority ||
                            prociority.isDefault != ri.isDefault) {
                        continue
                    }

                    val pkg = ri.activityInfo.packageName
                    if (isSystemApp(context, pkg)) {
                        if (!appList.contains(ri.activityInfo.packageName)) {
                            appList.add(ri.activityInfo.packageName)
                        }
                    }
                }
            }
            return appList
        }
        
        @JvmStatic
        fun getMemoryUsagePercent(context: Context): Float {
            // Used percentage is 100 minus available memory as a percentage of the cached total.
            // Example: 2 GB available of 8 GB gives 100 - 25 = 75.0.
            val memUsagePercent = 100f - ((getAvailableMemory(context) * 100L).toDouble() / getTotalMemory()).toFloat()
            return memUsagePercent
        }

        @JvmStatic
        fun getAvailableMemory(context: Context): Long {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            manager.getMemoryInfo(memoryInfo)
            return memoryInfo.availMem
        }
        @JvmStatic
        fun getAppResources(ctx: AccessibilityService, pkgName: String): Resources? {
            try {
                // An unknown package raises NameNotFoundException and quietly yields null. Any
                // other failure is printed and also yields null.
                return ctx.applicationContext.packageManager.getResourcesForApplication(pkgName)
            } catch (e: PackageManager.NameNotFoundException) {
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        fun multiplyExact(a: Int, b: Int): Int {
            // Multiplies in 64 bits and checks that narrowing to Int keeps the value. Example:
            // 65536 * 65536 = 4294967296 does not fit and throws, while 46340 * 46340 = 2147395600
            // fits.
            val r = a.toLong() * b.toLong()
            val ra = r.toInt()
            if (ra.toLong() != r) {
                throw ArithmeticException("Multiplication overflows an int: $a * $b")
            }
            return ra
        }

        @JvmStatic
        fun loadDrawable(ctx: Context, src: Context, resId: Int, theme: Resources.Theme?): Drawable? {
            try {
                // The themed path is tried while VECTOR_DRAWABLE_SUPPORTED holds. A
                // NoClassDefFoundError turns the flag off for all later calls and falls through.
                // An IllegalStateException is rethrown when src belongs to this app and otherwise
                // loads through PermissionCompat. The final path uses ResourcesCompat with the
                // given theme or src's own theme.
                if (VECTOR_DRAWABLE_SUPPORTED) {
                    return getThemedDrawable(src, resId, theme)
                }
            } catch (e: NoClassDefFoundError) {
                VECTOR_DRAWABLE_SUPPORTED = false
            } catch (iae: IllegalStateException) {
                if (ctx.packageName == src.packageName) {
                    throw iae
                }
                return PermissionCompat.getDrawable(src, resId)
            } catch (nfe: Resources.NotFoundException) {
                // Fall back to loading through the resources below
            }

            val t = theme ?: src.theme
            return ResourcesCompat.getDrawable(src.resources, resId, t)
        }

        /**
         * Shared by all callers on any thread, hence volatile; nothing here sets it back to true
         * once it is false.
         */
        @Volatile
        var VECTOR_DRAWABLE_SUPPORTED = true
        @JvmStatic
        fun enableProtectionFor(packageName: String,
                renewalPkgNames: java.util.ArrayList<String>?) {
            // A null or empty list stores nothing. A listed package writes true under its own
            // name, an unlisted one under vpn_ plus the name; for example, an unlisted a.b sets
            // the key vpn_a.b.
            if (renewalPkgNames == null || renewalPkgNames.size == 0) {
                return
            }
            if (renewalPkgNames.contains(packageName)) {
                AppSettings.instance
                        .putBoolean(packageName, true)
            } else {
                AppSettings.instance
                        .putBoolean("vpn_" + packageName, true)
            }
        }
    }

    /**
     * The only abstract member: a concrete subclass decides what a location and the enabled flag
     * mean, since every other helper here is static and needs no instance.
     */
    abstract fun handleLocation(location: Location, enabled: Boolean)

}
