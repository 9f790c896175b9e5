/*
 * Closes the activity when an unlock event names either "_" plus the activity's canonical class
 * name, or one fixed package name.
 */
package app.lock

import android.app.Activity
import app.lock4.UnlockListener

class ActivityFinisher(val activity: Activity) : UnlockListener {
    val playVersionPackage = "com.pelsavio.tmmspersonal.jp.googleplayversion"

    override fun finishIfMatch(pkgName: String) {
        if (pkgName == "_" + activity.javaClass.canonicalName || pkgName == playVersionPackage) {
            activity.finish()
        }
    }
}
