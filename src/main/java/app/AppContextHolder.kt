/*
 * A companion-only holder. init stores the Application under every context name, and the getters
 * derive their IDs from the context on each read, so nothing is cached. Before init, reading a
 * lateinit name throws, while getContext, guid, userId, name and deviceId return null. The maps,
 * list and flags are plain mutable statics with no locking.
 */
package app

import android.app.Application
import android.content.Context
import app.license.LicenseUtils
import com.pelsavio.tmmssuite.tracker.GuidHelper
import prefs.AppPrefs

/**
 * Process-wide holder of the application context and of the values that many parts read without
 * a context at hand. The Application sets it first thing in onCreate (see [init]).
 */
class AppContextHolder private constructor() {

    companion object {
        /** The application context; all the names below it hold the same object. */
        @JvmStatic
        @get:JvmName("requireContext")
        lateinit var context: Context
        /**
         * These lateinit aliases have only default accessors; reading any of them before init
         * throws UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
        lateinit var INSTANCE: Context
        lateinit var APP_CONTEXT: Context
        lateinit var ctx: Context
        lateinit var data: Context
        lateinit var application: Application

        /** Set once the boot receiver has run. */
        @JvmField
        var ready = false

        /** The System UI package context, made once by the keyguard poll and reused. */
        @JvmField
        var systemUiContext: Context? = null

        /** Pattern name ("Scam Pattern", "Social Pattern", "MarsBitmap" ...) to its version. */
        @JvmField
        val patternVersions = HashMap<String, String?>()

        /** Remote config values of the A/B test keys, as last fetched. */
        @JvmField
        val remoteConfigValues = HashMap<String, String?>()

        /** Packages found trusted after a scan, for this process. */
        @JvmField
        var trustedPackages: MutableList<String>? = ArrayList()

        @JvmStatic
        fun init(app: Application) {
            // application is set first and the six context names after it; when init returns, all
            // seven refer to the same object.
            application = app
            context = app
            appContext = app
            INSTANCE = app
            APP_CONTEXT = app
            ctx = app
            data = app
        }

        /** The application context, or null before the Application has set it. */
        @JvmStatic
        fun getContext(): Context? = if (::context.isInitialized) context else null

        /** The device GUID; null before the Application has set the context. */
        @JvmStatic
        val guid: String?
            get() = getContext()?.let { GuidHelper.getGuid(it) }

        /** The user id sent with analytics: the device GUID. */
        @JvmStatic
        val userId: String?
            get() = guid

        /**
         * name is one more alias of the device GUID, computed again from the context on each read.
         */
        @JvmStatic
        val name: String?
            get() = guid

        /**
         * deviceId comes from LicenseUtils on each read and stays null until init has set the
         * context.
         */
        @JvmStatic
        val deviceId: String?
            get() = getContext()?.let { LicenseUtils.getDeviceId(it) }

        /** The web-guard uid cached in the preferences (see AppPrefs.hasCachedUid). */
        @JvmStatic
        val uid: String?
            get() = AppPrefs.getCachedUid()

        /**
         * storedUid and uid read the same cached preference value on every access; neither depends
         * on the context being set.
         */
        @JvmStatic
        val storedUid: String?
            get() = AppPrefs.getCachedUid()
    }
}
