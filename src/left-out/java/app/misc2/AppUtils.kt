// Left out of src/pending/java/app/misc2/AppUtils.kt (first-commit lines that the compiled version no longer has; see src/left-out/README.md).
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import com.pelsavio.tmmssuite.consumer.main.ui.PremiumFeaturesPurchaseActivity
import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity
import constants.ValueHolder
import app.broadcast.ControllerScopeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import uninstall.UninstallProtectionPrefs
    val holderValue = ValueHolder.value
 * Exactly one scope is stored per lifecycle. A thread that loses the race drops its new scope,
 * never registers it, and returns the stored one. SupervisorJob keeps one failing child from
 * cancelling the others.
val LifecycleOwner.lifecycleScope: LifecycleCoroutineScopeImpl
    get() {
        val lifecycle = this.lifecycle
        var coroutineScopeImpl: LifecycleCoroutineScopeImpl
        var stored: Boolean
        do {
            val scopeRef = lifecycle.a_4
            val existing = scopeRef.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) return existing
            stored = true
            coroutineScopeImpl = LifecycleCoroutineScopeImpl(lifecycle, SupervisorJob().plus(Dispatchers.Main.immediate))
            // Retries only while the slot is still null. Once another thread has stored a scope,
            // the outer loop rereads and returns that one.
            while (!scopeRef.compareAndSet(null, coroutineScopeImpl)) {
                if (scopeRef.get() != null) {
                    stored = false
        } while (!stored)
        coroutineScopeImpl.register()
        return coroutineScopeImpl
 * Results are 0 when isTrial is false or on first use, 2 when both permissions hold, usage state
 * changed and protection is enabled, 3 when both permissions hold after first use, and otherwise
 * 1.
fun getUninstallProtectionStatus(context: Context, usageStateIsChanged: Boolean, overlayPermissionGranted: Boolean, isTrial: Boolean): Int {
    val overlayCheckSkipped = ControllerScopeHolder.skipsOverlayCheck()
    var status = 1
    // This is false only when the overlay check applies, overlayPermissionGranted is false and
    // n_2.k(context) is also false.
    val isAlertWindow = !((if (overlayCheckSkipped) false else !overlayPermissionGranted) && !com.google.gson.internal.n_2.k(context))
    val isUsageAccess = com.google.gson.internal.n_2.p(context)
    AppLog.logSevereTagged("---------", "context:$context")
    AppLog.logSevereTagged("---------", "isalertwindow:$isAlertWindow,isUsageAccess:$isUsageAccess")
    if (isTrial) {
        val prefs = UninstallProtectionPrefs.mmkv
        // A missing store counts as first use.
        val firstUse = prefs == null || prefs.getBoolean("is_first_use_uninstall_protection", true)
        if (isAlertWindow && isUsageAccess) {
            if (usageStateIsChanged && UninstallProtectionPrefs.isProtectionEnabled()) {
                status = 2
            } else if (!firstUse) {
                status = 3
                status = 0
        } else if (firstUse) {
            status = 0
        status = 0
    AppLog.logSevereTagged("---------", "uninstall protection status:$status")
    return status
fun showBillingUnsupportedDialog(activity: PremiumFeaturesPurchaseActivity?) {
fun showOotBillingUnsupported(activity: OOTPromotionActivity) {
            break
    } else {
    }
}
    }
}
    } else {
    }
}
/**
 */
