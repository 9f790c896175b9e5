/*
 * Negates TmA11yService's enabled check, so callers get true exactly when the service still needs
 * turning on.
 */
package app.accessibility

import android.content.Context
import com.pelsavio.android.base.accessibility.TmA11yService

object A11yPermissionUtils {
    /** The app's accessibility service is turned off in the settings. */
    @JvmStatic
    fun isA11yPermissionMissing(context: Context): Boolean = !TmA11yService.isServiceEnabled(context)
}
