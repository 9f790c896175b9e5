/*
 * Acts on package lock events delivered through LockListeners.packageEventListeners, with
 * behaviour fixed by the kind passed in. AppLockManager registers kind 0 and
 * AppLockScreenController kind 1, so one event both records the unlock in appStates and removes
 * the overlay. While no credential is saved, kind 0 also keeps an unlock counter in the settings
 * store and uses it to show a periodic dialog. It then confirms each unlock with a toast or, when
 * resetStreak is set, a reset-password dialog. Both dialogs get overlay window types so they can
 * sit above other apps.
 */
package app.lock

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.callblock.ui.DialogCancelListener
import app.chatbot.AppLockRegistry
import dialog.AlertDialogBuilder
import app.lock2.ActivityLaunchClickListener
import app.lock2.DialogDismissListener
import app.lock4.AppLockPrefs
import app.lock4.PackageEventListener
import com.pelsavio.socialprivacyscanner.view.DialogClickListener
import app.ui.click.ClickHandler
import app.ui.click2.DebouncedClickListener
import com.pelsavio.socialprivacyscanner.adapter.DispatchClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * Handles package events:
 *  kind 0 — marks a package as unlocked, shows the password hint and the unlock toast or reset dialog
 *  kind 1 — removes the lock screen of the package
 *  other  — applies the self-lock state for "_"-prefixed packages
 */
class LockStateListener(private val kind: Int) : PackageEventListener {

    /**
     * With active false, every kind does nothing.
     */
    override fun onEvent(active: Boolean, resetStreak: Boolean, pkg: String, cls: String) {
        when (kind) {
            0 -> {
                // Kind 0 ignores "_"-prefixed packages, while kind 1 and the other kind still act
                // on them.
                if (active && !pkg.startsWith("_")) {
                    // PayActivity is recorded under the wallet package, the same key
                    // PackageChangeTask locks it under.
                    val statePkg = if ("com.google.android.gms.pay.main.PayActivity" == cls)
                        "com.google.android.apps.walletnfcrel"
                    else
                        pkg
                    // State 2 stops PackageChangeTask from locking the package again and lets
                    // deliver skip repeats of the same change.
                    AppLockManager.setAppState(2, statePkg)

                    val store = AppLockPrefs.settingsStore
                    if (store.decodeString("app_lock_credential", null) == null) {
                        val count = store.decodeInt("app_lock_unlock_count_4_hint", 0)
                        // Trace: the count goes 0→1→…→5 over five unlocks. The sixth sees 5,
                        // resets it to 0 and shows the dialog, so the dialog appears on every
                        // sixth unlock. A stored value above 5 is never changed and never shows
                        // it.
                        if (count == 5) {
                            store.encode("app_lock_unlock_count_4_hint", 0)
                            val host = AppLockManager.host
                            // Without a host the count is still reset, but no dialog appears.
                            if (host != null) {
                                val hostCtx = (host as AppLockRegistry).appContext
                                val view = LayoutInflater.from(hostCtx).inflate(
                                    R.layout.app_lock_forget_password_reset_password,
                                    null as ViewGroup?
                                )
                                val builder = AlertDialogBuilder(hostCtx)
                                builder.customView = view
                                val dialog = builder.create()
                                val window = dialog.window
                                // Uses the overlay type from API 26 and the system-alert type
                                // below it, so the dialog can show over the foreground app.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    window?.let { it.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) }
                                } else {
                                    window?.let { it.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) }
                                }
                                val layoutPattern = view.findViewById<RelativeLayout>(R.id.layout_pattern)
                                val layoutPin = view.findViewById<RelativeLayout>(R.id.layout_pin)
                                val layoutCheck = view.findViewById<RelativeLayout>(R.id.layout_check)
                                val imgCheck = view.findViewById<ImageView>(R.id.img_check)
                                val tvClose = view.findViewById<TextView>(R.id.tv_close)

                                // The pattern and PIN rows share one listener type, told apart by
                                // 0 and 1. Every click listener is debounced.
                                layoutPattern.setOnClickListener(DebouncedClickListener(ActivityLaunchClickListener(layoutPattern, hostCtx, dialog, 0)))
                                layoutPin.setOnClickListener(DebouncedClickListener(ActivityLaunchClickListener(layoutPin, hostCtx, dialog, 1)))
                                layoutCheck.setOnClickListener(DebouncedClickListener(ClickHandler(imgCheck, 0x18)))
                                tvClose.setOnClickListener(DebouncedClickListener(DispatchClickListener(1, tvClose, hostCtx, dialog)))
                                dialog.setOnCancelListener(DialogCancelListener(dialog, 4))
                                dialog.show()
                            }
                        } else if (count < 5) {
                            store.encode("app_lock_unlock_count_4_hint", count + 1)
                        }
                    }

                    val host2 = AppLockManager.host
                    // Without a host, neither the toast nor the reset dialog is shown.
                    if (!resetStreak) {
                        if (host2 != null) {
                            Toast.makeText((host2 as AppLockRegistry).appContext, R.string.app_lock_unlock_by_correct_password, 1).show()
                        }
                    } else if (host2 != null) {
                        val hostCtx2 = (host2 as AppLockRegistry).appContext
                        val builder2 = AlertDialogBuilder(hostCtx2, 0)
                        // Two strings joined by a blank line.
                        builder2.message = String.format(
                            "%s\n\n%s",
                            hostCtx2.getString(R.string.app_lock_reset_password_dialog_reset),
                            hostCtx2.getString(R.string.app_lock_reset_password_dialog_new_password)
                        )
                        builder2.setPositiveButton(R.string.ok, DialogClickListener(1))
                        val dialog2 = builder2.create()
                        val window2 = dialog2.window
                        if (Build.VERSION.SDK_INT >= 26) {
                            window2?.let { it.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) }
                        } else {
                            window2?.let { it.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) }
                        }
                        dialog2.setOnDismissListener(DialogDismissListener(hostCtx2, 0))
                        dialog2.show()
                    }
                }
            }

            1 -> {
                if (active) AppLockScreenController.unlockPackage(pkg)
            }

            else -> {
                // Turns self-lock off, and marks the app's own package unlocked when
                // SelfLockManager.accountSource is set. PackageChangeTask turns self-lock back on
                // when any other real package comes to the front.
                if (pkg.startsWith("_") && active) {
                    AppLockPrefs.setSelfLockDisabled(true)
                    if (SelfLockManager.accountSource != null) {
                        AppLockManager.setAppState(2, "com.pelsavio.tmmspersonal.jp.googleplayversion")
                    }
                }
            }
        }
    }
}
