/*
 * Closes the activity when an unlock event names this page (its underscore-prefixed class name
 * plus an optional key), or one fixed package name.
 */
package app.lock

import androidx.core.app.ComponentActivity
import app.lock4.UnlockListener

class KeyedActivityFinisher(val activity: ComponentActivity, val lockKey: String?) : UnlockListener {
    val playVersionPackage = "com.pelsavio.tmmspersonal.jp.googleplayversion"

    override fun finishIfMatch(pkgName: String) {
        // A null or empty key leaves just "_" plus the class name, so a keyless page matches the
        // same string as ActivityFinisher.
        val prefix: String = if (lockKey.isNullOrEmpty()) {
            "_" + activity.javaClass.canonicalName
        } else {
            "_" + activity.javaClass.canonicalName + "_" + lockKey
        }

        if (pkgName == prefix || pkgName == playVersionPackage) {
            activity.finish()
        }
    }
}
