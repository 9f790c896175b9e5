/*
 * getInstance returns this object itself. Both methods post to greenrobot's default bus, so
 * subscribers are chosen by the argument's type: Bundle or String.
 */
package app.holder

import android.os.Bundle

/**
 * Hands app events to the process-wide greenrobot bus: log-collection results (a Bundle, which the
 * lock screen and the settings screen receive) and the removal of a package from an app list.
 */
object EventBus {

    @JvmStatic
    fun getInstance(): EventBus = this

    fun dispatch(bundle: Bundle) {
        org.greenrobot.eventbus.EventBus.getDefault().post(bundle)
    }

    fun onPackageRemoved(packageName: String) {
        org.greenrobot.eventbus.EventBus.getDefault().post(packageName)
    }
}
