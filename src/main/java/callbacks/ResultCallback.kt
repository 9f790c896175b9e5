/*
 * Single-method callback: the checker hands all four results over in one invoke call, with message
 * and info possibly null.
 */
package callbacks

import com.google.android.play.core.appupdate.AppUpdateInfo

/** Told the outcome of an in-app update check: whether an update is there, the availability code, an error text and the update info. */
interface ResultCallback {
    fun invoke(success: Boolean, code: Int, message: String?, info: AppUpdateInfo?)
}
