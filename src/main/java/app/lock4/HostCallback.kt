/*
 * Interface the app implements so the lock layer can build a LockScreenView for a given package
 * and activity.
 */
package app.lock4

import android.content.Context
import app.applock.LockScreenView

/**
 * The app's side of the app lock: makes the lock screen view shown over a locked package
 * (app.chatbot.AppLockRegistry).
 */
interface HostCallback {
    fun createLockScreenView(context: Context, packageName: String, activityName: String): LockScreenView
}
