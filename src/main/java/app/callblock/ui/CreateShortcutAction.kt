/*
 * Callback run from a call-block dialog, typed as a function of the AlertDialog so
 * DialogButtonClickListener and DialogCancelListener can invoke it. `action` 0 logs a close and
 * switches notifications off, and 1 switches them on; both then refresh the fragment state. Any
 * other action places a home-screen shortcut that opens the call-block history marked as coming
 * from the shortcut.
 */
package app.callblock.ui

import android.app.AlertDialog
import android.content.Intent
import app.config.AppUtils
import com.pelsavio.callblock.ui.CallblockHistoryActivity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

class CreateShortcutAction(
    private val owner: CallBlockFragment,
    private val action: Int
) : ((AlertDialog) -> Unit) {
    fun performAction() {
        when (action) {
            0 -> {
                val tracker =
                    FireBaseTracker.getInstance(
                        owner.context
                    )
                tracker.trackCallblockSwitchClicked(
                    "close"
                )
                val defaultValue = CallBlockFragment.defaultValue
                // Updates the switch before refreshing, so refreshCallBlockState sees the new
                // value.
                owner.updateNotificationSwitch(
                    false
                )
                owner.refreshCallBlockState()
            }

            1 -> {
                val defaultValue = CallBlockFragment.defaultValue
                owner.updateNotificationSwitch(
                    true
                )
                owner.refreshCallBlockState()
            }

            else -> {
                val ctx = owner.context
                val code = AppUtils.requestCode
                val intent =
                    Intent(
                        ctx,
                        CallblockHistoryActivity::class.java
                    )
                val defaultValue = CallblockHistoryActivity.DEFAULT_VALUE
                // The history screen can read this extra to tell a shortcut launch from a normal
                // one.
                intent.putExtra(
                    "com.pelsavio.callblock.ui.CallblockHistoryActivity.EXTRA_FROM_SHORTCUT",
                    true
                )
                val shortcutName: String
                val iconRes: Int

                // Picks the icon size from screen height: 1280 or less (for example 1280) uses the
                // small icon, while 1920 uses the regular one. The name is the same in both cases.
                // `ctx!!` throws if the fragment has no context.
                if (AppUtils.getScreenHeight(
                        ctx
                    ) <=
                    1280
                ) {
                    shortcutName =
                        ctx!!.getString(
                            R.string.callblock_shortcut_dialer
                        )
                    iconRes =
                        R.drawable.btn_call_default_small
                } else {
                    shortcutName =
                        ctx!!.getString(
                            R.string.callblock_shortcut_dialer
                        )
                    iconRes =
                        R.drawable.btn_call_default
                }

                AppUtils.createShortcut(
                    iconRes,
                    ctx,
                    intent,
                    shortcutName
                )
            }
        }
    }

    /**
     * Ignores the dialog passed in; the work depends only on `action` and the owning fragment.
     */
    override fun invoke(dialog: AlertDialog) {
        performAction()
    }
}
