/*
 * Forwards to ValriRexUtils.deployPattern; the context argument is not passed on.
 */
package app.valrirex

import android.content.Context

/** The scam (social scan) pattern shipped with the app. */
object PatternStore {
    /** Unpacks the bundled pattern into the pattern folder. */
    @JvmStatic
    fun deploy(context: Context?) {
        ValriRexUtils.deployPattern()
    }
}
