/*
 * Static entry points for Java callers that forward straight to app.util's wait dialog functions.
 */
package app.progress

import android.content.Context

/** The shared "please wait" dialog (app.util's). */
object WaitDialogHelper {
    @JvmStatic
    fun showWaitDialog(context: Context) = app.util.showWaitDialog(context)

    @JvmStatic
    fun dismissWaitDialog() = app.util.dismissProgressDialog()
}
