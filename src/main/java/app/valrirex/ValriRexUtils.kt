/*
 * Static helpers for a scam-pattern library and a companion app. They copy the pattern files out
 * of the installed APK into a folder and read and normalise the pattern version. They also gate a
 * promotion on product id and a remote flag, clear a SIM-lock flag, check whether a package is
 * installed and open its store page. The pattern lookups take baseDir as their first argument, so
 * it has to be assigned before deployPattern, getPatternFolder or readPatternVersion run.
 * deployPattern records its folder in patternPath.
 */
package app.valrirex

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils


import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

import app.AppContextHolder
import app.Utils
import app.config.AppUtils
import app.config.ContextHelper
import app.events.WelleNiaRequest
import app.remoteconfig.RemoteConfigManager
import sss.ResultUtils
import app.url.UrlUtils
import app.util.unzip



import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

import kotlin.math.max
import kotlin.math.min

abstract class ValriRexUtils {

    constructor()

    constructor(variant: Int)

    companion object {
        // This is the root passed first to each pattern path lookup in this class.
        @JvmField
        var baseDir: String? = null
        // Only deployPattern assigns this, using the folder it extracts into.
        @JvmField
        var patternPath: String? = null
        @JvmField
        var appContext: Context? = null
        @JvmField
        var scanEngine: WelleNiaRequest? = null

        // Prefixes the simple class name, so a class Foo gives "MPA.Foo"; an anonymous class has
        // an empty simpleName and gives just "MPA.".
        @JvmStatic
        fun logTag(cls: Class<*>): String = "MPA." + cls.simpleName



        @JvmStatic
        fun deployPattern() {
            Utils.logDiagnosticTagged("UpdateValriRexAgent", "Deploy pattern ...")
            val myPatternPath = getPatternFolder()
            // patternPath is set before the folder is created, so it changes even if the later
            // steps fail.
            patternPath = myPatternPath
            val patternFolder = File(myPatternPath)
            Utils.logDiagnosticTagged("UpdateValriRexAgent", "PatternFolder: $myPatternPath")
            if (!patternFolder.exists()) {
                patternFolder.mkdirs()
            }
            // Passes the installed APK path, the assets prefix and the folder to unzip. The !!
            // throws NullPointerException when getPatternFolder returned null.
            unzip(
                AppContextHolder.application.applicationInfo.sourceDir,
                "assets/Library/scam_pattern/", myPatternPath!!
            )
        }

        @JvmStatic
        fun readPatternVersion(): String {
            val versionFile = com.bumptech.glide.c_2.n(baseDir, "Library", "scam_pattern", "version.txt")
            // Whatever text is read, including null or empty, goes through cleanVersion, so
            // callers always get a non-null string.
            return cleanVersion(AppUtils.readText(versionFile, false))
        }


        @JvmStatic
        fun isPwpPromotionEligible(): Boolean {
            // Promotion stays off for the MS27 product
            val pid =
                PreferenceHelper.getInstance(AppContextHolder.application).pid()

            // Putting the literal first keeps a null pid from throwing, and a matching pid returns
            // before the remote value is fetched. Only the exact string "1" enables the promotion,
            // so "true" or " 1" do not.
            return if ("MS27" == pid) {
                false
            } else when (RemoteConfigManager.getValue("pwp_promotion_type")) {
                "1" -> true
                else -> {
                    // empty or any other value means not enabled
                    false
                }
            }
        }





        @JvmStatic
        fun unlockSim(triggerTracker: Boolean) {
            // Unlock SIM
            ResultUtils.mmkv?.putBoolean("LOCK_SIM", false)

            val appBar = ContextHelper.resolve(AppContextHolder.application)
            ResultUtils.save(appBar)

            // The tracker update runs only on request, after the flag and the resolved value have
            // been saved.
            if (triggerTracker) {
                ResultUtils.update(false)
            }
        }


        @JvmStatic
        fun getPatternFolder(): String? =
            com.bumptech.glide.c_2.n(baseDir, "Library", "scam_pattern")

        // Turns CR, LF and tab into spaces and then trims chars at or below space from both ends,
        // so "1.2.3\r\n" becomes "1.2.3" and "1.2\n3" becomes "1.2 3". Whitespace-only input such
        // as " \n" returns "", not the fallback, because the emptiness check runs before trimming.
        @JvmStatic
        fun cleanVersion(version: String?): String {
            val tmp: String
            if (!TextUtils.isEmpty(version)) {
                val replaced = version!!.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ')
                tmp = replaced.trim { it <= ' ' }
            } else {
                tmp = "1.0.1000"
            }
            return tmp
        }

        @JvmStatic
        fun isAppInstalled(context: Context): Boolean {
            return try {
                // GET_UNINSTALLED_PACKAGES also matches a package that was removed but kept its
                // data, so such a package counts as installed. Only NameNotFoundException is
                // caught.
                context.packageManager.getApplicationInfo(
                    "com.pelsavio.wifiprotection", PackageManager.GET_UNINSTALLED_PACKAGES
                )
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        // Only the interface and abstract flags are checked, so a concrete class passes even
        // without an accessible constructor.
        @JvmStatic
        fun checkInstantiable(paramClass: Class<*>) {
            val modifiers = paramClass.modifiers
            // Interfaces are tested first because they also carry the abstract modifier, and would
            // otherwise get the abstract-class message.
            if (Modifier.isInterface(modifiers)) {
                throw UnsupportedOperationException(
                    "Interface can't be instantiated! Interface name: " + paramClass.name
                )
            } else if (Modifier.isAbstract(modifiers)) {
                throw UnsupportedOperationException(
                    "Abstract class can't be instantiated! Class name: " + paramClass.name
                )
            }
        }

        /**
         * Opens the store page of the Wi-Fi protection app, in Play Store when it can be used,
         * else in a browser.
         *
         * @param context context used to start the activity
         * @param action value passed to the promotion click tracker
         */
        @JvmStatic
        fun openAppRating(context: Context, action: String?) {
            // The tracker call after the branches runs whether the store or the browser opened,
            // and also when no browser was found. An ActivityNotFoundException in the market
            // branch has no catch here and skips the tracker.
            var str: String
            val intent =
                Intent(Intent.ACTION_VIEW)
            // Try Google play
            if (UrlUtils.canOpenMarket(context) && UrlUtils.isGsfInstalled(context)) {
                str = "market://details?id=" + "com.pelsavio.wifiprotection"
                // The referrer value is percent-encoded, so the store gets utm_source, utm_medium
                // and utm_campaign inside one referrer parameter.
                str += "&referrer=utm_source%3DVBM%26utm_medium%3DApp%26utm_campaign%3DVBMWIFI"
                intent.data = Uri.parse(str)
                // Pinning the package means only the store app can resolve the intent, with no
                // chooser.
                intent.setPackage("com.android.vending")
                context.startActivity(intent)
            } else {
                // Could not open Google play, redirect to Google play website.
                try {
                    str = ("https://play.google.com/store/apps/details?id="
                            + "com.pelsavio.wifiprotection")
                    intent.data = Uri.parse(str)
                    // CATEGORY_BROWSABLE limits matches to activities that accept links opened
                    // from a browser.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No browser could be found
                    Utils.logNoticeTagged("MenuCommonOperation", " no browser could be opened for rating")
                }
            }
            // Send tracker event
            FireBaseTracker.getInstance(context).trackClickPWPPromotion(action)
        }
    }

    /**
     * The base returns null, so callers must handle a missing label from any subclass that does
     * not override these hooks.
     */
    open fun primaryLabel(): String? = null

    open fun secondaryLabel(): String? = null

    open fun extraLabel(): String? = null
}
