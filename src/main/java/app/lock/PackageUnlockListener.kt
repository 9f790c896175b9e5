package app.lock

import app.lock4.UnlockListener

/**
 * Removes the lock screen of a package once it is unlocked.
 */
class PackageUnlockListener : UnlockListener {

    override fun finishIfMatch(pkgName: String) {
        // Registered from AppLockScreenController's companion init.
        AppLockScreenController.unlockPackage(pkgName)
    }
}
