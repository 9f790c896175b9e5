/*
 * Reacts to checkbox and switch toggles on the call-block screen and the scan-test screen;
 * `action` picks the behaviour and what `owner` must be. Actions 0 and 1 turn scam or spam
 * blocking on only when call-block permissions are present. Otherwise they reset the switch and
 * ask for the permission. Either way they store the result and log the tap. Any other action gates
 * the scan-test storage option on storage permission.
 */
package app.callblock.ui

import android.content.Intent
import android.widget.CheckBox
import android.widget.CompoundButton
import app.DeviceUtils
import app.calls.CallBlockUtil
import app.config.AppPermissionUtils
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.callblock.CallBlockStore
import prefs.AppPrefs
import scantest.ScanTestHolder

class CallblockCheckedListener(
    private val owner: Any,
    private val action: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        // `owner` must be a CallBlockFragment for actions 0 and 1 and a ScanTestHolder for any
        // other action, or the cast throws.
        when (action) {
            0 -> {
                val fragment = owner as CallBlockFragment
                val defaultValue = CallBlockFragment.defaultValue
                // Stays false unless the switch was turned on with permissions present. Turning
                // the switch off, or lacking permission, stores false.
                var flag = false

                if (isChecked) {
                    if (CallBlockUtil.hasCallBlockPermissions()) {
                        flag = true
                    } else {
                        val binding = fragment.binding

                        // Resets the switch to off, because blocking cannot run without
                        // permission. Setting isChecked fires the switch's change listeners again
                        // when the state actually changes.
                        binding.scamSwitch.isChecked =
                            flag
                        fragment.requestCallBlockPermission()
                    }
                }

                // Writes the preference on every toggle, so "block_scam" always reflects the last
                // tap combined with the permission check.
                CallBlockStore.store.putBoolean(
                    "block_scam",
                    flag
                )
                // Logs the user's requested state (`isChecked`), not the value that was stored.
                FireBaseTracker
                    .getInstance(fragment.context)
                    .trackCallblockTapTurnOnScam(isChecked)
            }

            // Same flow as action 0, but for the spam switch and the "block_spam" key.
            1 -> {
                val fragment = owner as CallBlockFragment
                val defaultValue = CallBlockFragment.defaultValue
                var flag = false

                if (isChecked) {
                    if (CallBlockUtil.hasCallBlockPermissions()) {
                        flag = true
                    } else {
                        val binding = fragment.binding

                        binding.spamSwitch.isChecked =
                            flag
                        fragment.requestCallBlockPermission()
                    }
                }

                CallBlockStore.store.putBoolean(
                    "block_spam",
                    flag
                )
                FireBaseTracker
                    .getInstance(fragment.context)
                    .trackCallblockTapTurnOnSpam(isChecked)
            }

            else -> {
                val holder = owner as ScanTestHolder
                val option = holder.option

                // The storage option is enabled only when the box is checked and storage
                // permission is already held. Otherwise the box is unchecked and permission is
                // requested.
                if (isChecked) {
                    val activity = holder.activity

                    if (!AppPermissionUtils.hasStoragePermission(
                            activity
                        )
                    ) {
                        val box =
                            holder.binding.storageCheckBox as CheckBox

                        box.isChecked =
                            false

                        // When the permission page is enabled or the device uses scoped storage,
                        // the app's own permission screen is shown. Otherwise the runtime dialog
                        // is requested directly.
                        if (AppPrefs.isPermissionPageEnabled() ||
                            DeviceUtils.isScopedStorage()
                        ) {
                            val intent =
                                Intent(activity, AllowPermissionsActivity::class.java)
                            intent.putExtra(
                                "is_source",
                                "from_memory_card"
                            )
                            activity.startActivity(
                                intent
                            )
                        } else {
                            // Request code 100 is what the activity's permission result callback
                            // receives for this request.
                            AppPermissionUtils.requestPermissions(
                                activity,
                                arrayOf(
                                    "android.permission.WRITE_EXTERNAL_STORAGE"
                                ),
                                100
                            )
                        }
                    } else {
                        option.setEnabled(true)
                    }
                } else {
                    // Unchecking always disables the option, with no permission check.
                    option.setEnabled(false)
                }
            }
        }
    }
}
