/*
 * Binds the debug menu row by giving its action buttons and two switches click handlers. The
 * activity-name switch both shows and flips ActivityNameOverlay.enabled through
 * onActivityNameToggled. Turning the overlay on needs the draw-over-other-apps permission; without
 * it, the user is offered the system settings page instead.
 */
package app.debug

import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import app.AppContextHolder
import app.config.AppPermissionUtils
import app.ui.click2.DebouncedClickListener
import app.ui2.SettingToggleListener
import billing2.BillingDataStore
import com.airbnb.epoxy.EpoxyHolder
import com.pelsavio.socialprivacyscanner.adapter.DispatchClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import listeners.ClickHandler
import ui.actions.ItemClickListener

class DebugMenuHolder : EpoxyHolder() {

    override fun bindView(itemView: View) {
        // Each ItemClickListener gets the whole row plus a number that chooses its action.
        itemView.findViewById<Button>(R.id.extra_controls).setOnClickListener(DebouncedClickListener(ItemClickListener(itemView, 1)))
        itemView.findViewById<TextView>(R.id.rc_menu_action_reset_all).setOnClickListener(DebouncedClickListener(ItemClickListener(itemView, 2)))
        itemView.findViewById<TextView>(R.id.rc_menu_action_info).setOnClickListener(DebouncedClickListener(ItemClickListener(itemView, 3)))
        itemView.findViewById<Switch>(R.id.switch_show_activity_name).run {
            val enabled = ActivityNameOverlay.enabled
            // The switch starts from the current overlay flag, not from saved UI state.
            isChecked = enabled
            setOnClickListener(DebouncedClickListener(DispatchClickListener(7, null, itemView, this)))
            setOnClickListener(DebouncedClickListener(ClickHandler { onActivityNameToggled(itemView) }))
        }
        itemView.findViewById<Switch>(R.id.switch_enable_intro_price_by_force).run {
            // The starting state comes from BillingDataStore; later changes go to
            // SettingToggleListener with selector 2.
            isChecked = BillingDataStore.isIntroEnabledByForce()
            setOnCheckedChangeListener(SettingToggleListener(2))
        }
    }

    companion object {
        fun onActivityNameToggled(view: View): Boolean {
            val activityNameToggle = view.findViewById<Switch>(R.id.switch_show_activity_name)
            val enabled = ActivityNameOverlay.enabled
            // Turning off returns true at once: the flag is cleared, the existing view destroyed
            // and the switch unchecked, so the success block below is never reached on this path.
            val success: Boolean = if (enabled) {
                ActivityNameOverlay.enabled = false
                ActivityNameOverlay.overlayView?.destroy()
                activityNameToggle.isChecked = false
                return true
            } else {
                val context = view.context
                // Permission is checked against the application context held by AppContextHolder,
                // while the dialogs use the row's context.
                val canDrawOverlays = AppPermissionUtils.canDrawOverlays(AppContextHolder.INSTANCE)
                if (!canDrawOverlays) {
                    AlertDialog.Builder(context)
                        .setMessage("Grant the permission first, then try to switch-on again.")
                        .setPositiveButton("Go") { _, _ ->
                            try {
                                val intent = Intent(ACTION_MANAGE_OVERLAY_PERMISSION)
                                context.startActivity(intent)
                            } catch (ex: Throwable) {
                                // An exception without a message falls back to its class name for
                                // the error dialog's text.
                                val message = ex.message ?: ex.javaClass.name
                                ex.printStackTrace()
                                AlertDialog.Builder(context)
                                    .setTitle("Error")
                                    .setMessage(message)
                                    .setPositiveButton("Close", null)
                                    .show()
                            }
                        }
                        .show()

                    // Enabling fails while the permission is missing; the user must grant it and
                    // then tap the switch again.
                    false
                } else {
                    // The flag is set before showOverlay, because showOverlay returns early unless
                    // enabled is true.
                    ActivityNameOverlay.enabled = true
                    ActivityNameOverlay.showOverlay()
                    true
                }
            }
            return if (success) {
                activityNameToggle.isChecked = true
                true
            } else {
                false
            }
        }
    }
}
