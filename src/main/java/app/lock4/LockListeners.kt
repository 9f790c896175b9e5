/*
 * Process-wide listener lists held in CopyOnWriteArrayList. The dispatch loops can therefore
 * iterate while listeners are added or removed, without a ConcurrentModificationException. The two
 * register methods pair each add with a lifecycle observer that removes the listener in onDestroy.
 * The other three lists have no such helper here, so whoever adds to them must also remove.
 */
package app.lock4

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.lock.LockEvent
import app.lock.LockScreenHandler
import app.ui.listeners.AppLockChangeListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app lock's listener lists. Listeners of a screen are registered with its lifecycle and
 * leave the list when it is destroyed.
 */
object LockListeners {
    /** Told of every unlock result (UnlockResultJob). */
    @JvmField
    val packageEventListeners = CopyOnWriteArrayList<PackageEventListener>()

    /** Told when a lock screen is left without unlocking (lockApp, PackageRemovalJob). */
    @JvmField
    val unlockListeners = CopyOnWriteArrayList<UnlockListener>()

    /** Home key while a lock screen is up (runPackageEventJob). */
    @JvmField
    val lockEventHandlers = CopyOnWriteArrayList<LockEvent>()

    /** Show a lock screen for one of the app's own pages (AppLockScreenController.showLockScreen). */
    @JvmField
    val lockScreenHandlers = CopyOnWriteArrayList<LockScreenHandler>()

    /** The app lock pages' view models, told when the user locks or unlocks an app. */
    @JvmField
    val listeners = CopyOnWriteArrayList<AppLockChangeListener>()

    @JvmStatic
    fun registerLockEventHandler(listener: PackageEventListener, owner: LifecycleOwner) {
        packageEventListeners.add(listener)
        // Removal is tied to onDestroy, not onStop, so a screen stays registered while it is in
        // the background.
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                packageEventListeners.remove(listener)
            }
        })
    }

    @JvmStatic
    fun registerActionHandler(listener: UnlockListener, owner: LifecycleOwner) {
        // Same add-then-observe pattern as registerLockEventHandler, but for unlockListeners.
        unlockListeners.add(listener)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                unlockListeners.remove(listener)
            }
        })
    }
}
