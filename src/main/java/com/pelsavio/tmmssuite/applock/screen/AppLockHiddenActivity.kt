/*
 * Ties setup and teardown to this activity's lifetime: onCreate registers a close-system-dialogs
 * receiver and two lock listeners, and onDestroy unregisters that receiver and, while
 * clearPkgOnDestroy is true, launches a PackageRemovalJob for the intent's "_pkg_name" extra.
 */
package com.pelsavio.tmmssuite.applock.screen

import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.applock.AppLockActionHandler
import app.applock.HomeKeyReceiver
import app.lock.LockEventHandler
import app.lock4.LockListeners
import app.lock4.PackageRemovalJob
import com.google.gson.internal.n_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppLockHiddenActivity : FragmentActivity() {
    /**
     * Setting this to false before the activity is destroyed stops onDestroy from launching the
     * package removal.
     */
    @JvmField var clearPkgOnDestroy: Boolean = true
    @JvmField val systemDialogReceiver: HomeKeyReceiver = HomeKeyReceiver(this)

    public override fun onDestroy() {
        // This must pair with the registration in onCreate, because Android throws
        // IllegalArgumentException when unregistering a receiver that was never registered.
        unregisterReceiver(this.systemDialogReceiver)
        if (this.clearPkgOnDestroy) {
            n_2.c().launch(Dispatchers.Main.immediate, block = PackageRemovalJob(intent.getStringExtra("_pkg_name") ?: "", null))
        }
        super.onDestroy()
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        registerReceiver(this.systemDialogReceiver, IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
        LockListeners.registerLockEventHandler(LockEventHandler(this, 2), this)
        LockListeners.registerActionHandler(AppLockActionHandler(this, 0), this)
    }
}
