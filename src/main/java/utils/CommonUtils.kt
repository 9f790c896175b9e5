/*
 * Converts dp to pixels with the context's density and passes the account name on to ConfigUtils.
 */
package utils

import android.content.Context
import common.ConfigUtils

/** Small helpers of the main screen and the purchase result. */
object CommonUtils {
    /** dp to whole pixels for this context's density (rounded). */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Stores the signed-in account name (e-mail). */
    @JvmStatic
    fun saveAccountName(account: String?) {
        // A null name is passed on as is.
        ConfigUtils.setAccountName(account)
    }
}
