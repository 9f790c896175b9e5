/*
 * Gathers stateless helpers and one lazily set flag: getFilter always returns the same filter
 * object, which accepts only enabled components of this package and rejects actions that are null,
 * manifest-only or under the app's own package prefix.
 */
package app.broadcast

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.TypedValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope

/**
 * Small shared helpers: the coroutine scope of a view model, device checks, and the filter that
 * decides which declared receivers MainService registers at runtime.
 */
object ControllerScopeHolder {

    /**
     * Actions that a receiver declared in the manifest still gets on Android 8 and later; they are
     * left to the manifest so that they are not delivered twice.
     */
    private val manifestOnlyActions = setOf(
        "android.intent.action.BOOT_COMPLETED",
        "android.intent.action.LOCKED_BOOT_COMPLETED",
        "android.intent.action.QUICKBOOT_POWERON",
        "android.intent.action.MY_PACKAGE_REPLACED",
        "android.intent.action.TIMEZONE_CHANGED",
        "android.intent.action.TIME_SET",
        "android.intent.action.LOCALE_CHANGED",
        "com.android.vending.INSTALL_REFERRER"
    )

    private val receiverFilter = object : ReceiverFilter {
        override fun isAllowed(info: ActivityInfo?): Boolean {
            // A missing or disabled component is never registered.
            if (info == null || !info.enabled) {
                return false
            }
            // No application context yet means nothing can be matched, so the component is
            // refused.
            val context = AppContextHolder.getContext() ?: return false
            return info.packageName == context.packageName
        }

        // Example: null and BOOT_COMPLETED are blocked, as is any action starting with the app's
        // own package prefix; a platform action outside the set, such as SCREEN_ON, passes.
        override fun isBlockedAction(action: String?): Boolean =
            action == null || manifestOnlyActions.contains(action) || action.startsWith("com.pelsavio.")
    }

    /**
     * Volatile so a thread sees the flag that another thread set after MMKV was initialized.
     */
    @Volatile
    private var initialized = false

    @JvmStatic
    fun getFilter(): ReceiverFilter = receiverFilter

    /**
     * scopeOf and getScope return the same scope, which is cancelled when the view model is
     * cleared.
     */
    @JvmStatic
    fun scopeOf(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope

    @JvmStatic
    fun getScope(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope

    /** Makes sure the key-value store is ready before a setting is read. */
    @JvmStatic
    fun ensureInitialized() {
        if (!initialized) {
            // Without a context the flag stays false, so the next call tries again.
            val context = AppContextHolder.getContext() ?: return
            MMKV.initialize(context)
            initialized = true
        }
    }

    /**
     * The float result is truncated toward zero: 10.4 dp at density 2.0 is 20.8 px and returns 20.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    /** True when the maker matches and the model matches too, or when the model asked for is "". */
    @JvmStatic
    fun isDevice(manufacturer: String, model: String): Boolean =
        Build.MANUFACTURER.equals(manufacturer, ignoreCase = true) &&
            (model.isEmpty() || Build.MODEL.equals(model, ignoreCase = true))

    /**
     * Same test as isDevice under a second name; both compare ignoring letter case.
     */
    @JvmStatic
    fun isDeviceModel(manufacturer: String, model: String): Boolean = isDevice(manufacturer, model)

    /** Before Android 6 there is no overlay permission to check. */
    @JvmStatic
    fun skipsOverlayCheck(): Boolean = Build.VERSION.SDK_INT < 23

    /** java.util.Base64 exists from Android 8. */
    @JvmStatic
    fun useJavaBase64(): Boolean = Build.VERSION.SDK_INT >= 26

    /** From Android 10 an app in the background can't bring an activity to the front. */
    @JvmStatic
    fun isTrackingBlocked(): Boolean = Build.VERSION.SDK_INT >= 29
}
