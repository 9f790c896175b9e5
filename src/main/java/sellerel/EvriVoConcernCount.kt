/*
 * Static helpers that turn the Wi-Fi check's status into a count of 0 or 1 and start two screens.
 * PermissionJumpActivity receives the permission step. MelleRaActivity is started for a result,
 * with its source and out-of-trial flags as extras.
 */
package sellerel

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.AppContextHolder
import app.wifi3.WifiChecker
import com.pelsavio.tmmssuite.consumer.main.ui.onboarding.MelleRaActivity
import com.pelsavio.tmmssuite.consumer.mitarix.permission.PermissionJumpActivity

/**
 * Helpers of the pay guard (EvriVo) and of the onboarding intro:
 * the pay guard's concern count (network risks found by its Wi-Fi check), the permission guide
 * pages (301 notification access, 302 display over other apps, 303 notifications) and the intro
 * screen (MelleRaActivity) opened for a result.
 */
class EvriVoConcernCount(val kind: Int) {

    companion object {
        /** Concerns the pay guard found (0 when none). */
        @JvmStatic
        fun getConcernCount(): Int {
            // With no app context yet, the count is 0 and the Wi-Fi check is not called.
            val context = AppContextHolder.getContext() ?: return 0
            // Any exception from the Wi-Fi check is printed and counted as 0, so callers never see
            // it thrown. A status of 2 gives a count of 1, so the count is never above 1.
            return try {
                // The Wi-Fi check gives 0 for a safe (or unchecked) network, 1 or 2 for a risky one.
                if (WifiChecker.getStatus(context) > 0) 1 else 0
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }

        /** Opens the settings page that grants permission [step] and comes back once it is granted. */
        @JvmStatic
        fun showGuide(step: Int, context: Context) {
            val intent = Intent(context, PermissionJumpActivity::class.java)
            intent.putExtra(PermissionJumpActivity.EXTRA_STEP, step)
            // A context that is not an Activity, such as the application context, has no task to
            // start into, so FLAG_ACTIVITY_NEW_TASK is needed or startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Opens the onboarding intro for a result ([requestCode]). [source] is tracked as where it
         * was opened from; [fromOot] says the out-of-trial flow opened it and [fromOotSkip] that
         * the user skipped that flow's offer.
         */
        @JvmStatic
        fun showConcern(activity: Activity, requestCode: Int, source: String?, fromOot: Boolean, fromOotSkip: Boolean) {
            val intent = Intent(activity, MelleRaActivity::class.java)
            // These extra keys must match the ones MelleRaActivity reads; renaming one here loses
            // that value there.
            intent.putExtra("k_source", source)
            intent.putExtra("k_from_oot", fromOot)
            intent.putExtra("k_from_oot_skip", fromOotSkip)
            // The result comes back to activity.onActivityResult with requestCode, which is how
            // the caller tells this intro's result apart.
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Only forwards to showConcern with the same arguments.
         */
        @JvmStatic
        fun launch(activity: Activity, requestCode: Int, source: String?, fromOot: Boolean, fromOotSkip: Boolean) =
            showConcern(activity, requestCode, source, fromOot, fromOotSkip)
    }
}
