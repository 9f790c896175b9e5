/*
 * Collects values from a coroutine flow and draws them onto one of three screens, chosen by the
 * scanType given at construction. A scanType of 0 treats each value as a changed content Uri and
 * forwards screenshot files to the detector's help utilities. A scanType of 1 redraws the combo
 * permissions activity from its UI state, and any other number redraws the combined protection
 * settings fragment. The fragment argument is untyped and is cast inside emit to the class that
 * matches scanType, so a mismatched pair fails with a ClassCastException on the first value. In
 * the settings branch, each emit rewrites the target views from the state and also clears and runs
 * a one-shot pending action.
 */
package landedor

import android.Manifest
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.AppStatus

import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.guide.PreInstallDemoActivity
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import com.pelsavio.tmmssuite.consumer.scanner.gpblocker.StartPreInstallActivity
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain
import com.pelsavio.tmmssuite.consumer.scanner.threat.TrustAppListActivity

import common.AirsupportHelpUtils
import common.Logger

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import app.permission.ComboPermissionsUiState

import threatscan.CombinedProtectionFragment
import threatscan.CombinedProtectionUiState
import threatscan.SdcardScanType
import app.scan.settings.ThreatStatusFragment

import app.config.AppPermissionUtils
import utils.StringUtils

/**
 * Holds the target screen and the branch selector; both are vals, so one instance always drives
 * the same screen with the same branch.
 */
class ScanUiCollector(
        val fragment: Any?,
        val scanType: Int
) : FlowCollector<Any?> {
    /**
     * Dispatches on scanType rather than on the runtime type of value, so the value must already
     * be of the type that the chosen branch casts it to.
     */
    override suspend fun emit(value: Any?) {
        when (scanType) {
            // screenshot detection: the value is the changed content uri
            0 -> {
                // An unchecked cast: a null or non-Uri value throws here, before the foreground
                // check is reached.
                val uri = value as Uri
                // Changes that arrive while the app is not in the foreground are dropped without
                // any callback.
                if (AppStatus.current.inForeground) {
                    val detector = fragment as ScreenshotDetector
                    Log.d("ScreenshotDetection", "onContentChanged: Uri " + uri.path)
                    // Uri paths that begin with "media" are skipped entirely, and so is a null
                    // path; for example "/external/images/media/42" begins with "/" and so passes
                    // this test.
                    if (uri.path != null && !uri.path!!.startsWith("media")) {
                        // Resolves the Uri to a file path; when this yields null, the code falls
                        // back to the Uri-based callback further down instead of giving up.
                        val path: String? = AirsupportHelpUtils.getFilePath(uri, true)
                        val helpUtils = detector.helpUtils
                        if (path != null) {
                            // An empty path, or one containing "LandeDor", is not reported.
                            if (!TextUtils.isEmpty(path) && !path.contains("LandeDor")) {
                                Log.d("ScreenshotDetection", "screenshot file:$path")
                                helpUtils.onScreenCaptured(path)
                            }
                        } else if (uri.path != null && uri.path!!.contains("image")) {
                            // Fallback with no file path: only Uris whose path contains "image"
                            // are reported, and the Uri itself is passed instead of a path string.
                            helpUtils.onScreenCaptured(uri)
                        }
                    }
                }
            }

            // combo permissions screen
            1 -> {
                // The stored target must be the ComboPermissionsActivity that owns the binding,
                // adapter, view model and layout manager used below.
                val state = value as ComboPermissionsUiState
                val activity = fragment as ComboPermissionsActivity
                val binding = activity.binding

                binding.permissionTitle.text = state.title

                // The circle is updated with a factor of 0.5 while a pending group exists and 1
                // once none does; what that factor changes lies in the view's own update method.
                if (activity.viewModel.findPendingGroup() != null) {
                    binding.circlePermission.update(activity, state.progress, 0.5F)
                } else {
                    binding.circlePermission.update(activity, state.progress, 1F)
                }

                val adapter = activity.adapter
                adapter.submit(state.items)

                val viewModel = activity.viewModel
                // The scroll target is looked up in the view model's current state flow value, not
                // in the emitted state.items, so if the flow has moved on since this value was
                // sent, the index refers to the newer list.
                val group = viewModel.findPendingGroup()
                val index = if (group != null) viewModel.stateFlow.value.items.indexOf(group) else -1

                // With no pending group, or a group missing from the list, indexOf gives -1 and
                // the list is left where it is.
                if (index >= 0) activity.layoutManager.scrollToPosition(index)
            }

            // threat scanner settings
            else -> {
                val state = value as CombinedProtectionUiState
                val fragment = fragment as CombinedProtectionFragment

                // binding is read once here, but later lines read fragment.binding again; every
                // view access is a safe call, so each update is skipped when the view is gone.
                val binding = fragment.binding

                val realtimeScanEnabled = state.realtimeEnabled

                // The protection level is matched by enum ordinal: 2 highlights the low button, 0
                // the medium and 1 the maximum; any other ordinal leaves the buttons, labels and
                // info text as they were.
                when (state.protectionLevel.ordinal) {
                    2 -> {
                        // Each case gives exactly one button the drag background and bolds its
                        // label, and resets the other two, so the previously chosen level does not
                        // stay highlighted.
                        fragment.binding?.levelLowButton?.setBackgroundResource(R.drawable.btn_level_control_drag)
                        fragment.binding?.levelMaximumButton?.setBackgroundResource(R.drawable.btn_level_control_unselected)
                        fragment.binding?.levelMediumButton?.setBackgroundResource(R.drawable.btn_level_control_unselected)

                        fragment.binding?.levelMediumLabel?.setTypeface(null, Typeface.NORMAL)
                        fragment.binding?.levelMaximumLabel?.setTypeface(null, Typeface.NORMAL)
                        fragment.binding?.levelLowLabel?.setTypeface(null, Typeface.BOLD)

                        fragment.binding?.levelInfo?.text = fragment.getString(R.string.pkgInstaller_info_low)
                    }

                    0 -> {
                        fragment.binding?.levelLowButton?.setBackgroundResource(R.drawable.btn_level_control_unselected)
                        fragment.binding?.levelMaximumButton?.setBackgroundResource(R.drawable.btn_level_control_unselected)
                        fragment.binding?.levelMediumButton?.setBackgroundResource(R.drawable.btn_level_control_drag)

                        fragment.binding?.levelMediumLabel?.setTypeface(null, Typeface.BOLD)
                        fragment.binding?.levelMaximumLabel?.setTypeface(null, Typeface.NORMAL)
                        fragment.binding?.levelLowLabel?.setTypeface(null, Typeface.NORMAL)

                        fragment.binding?.levelInfo?.text = fragment.getString(R.string.pkgInstaller_info_medium)
                    }

                    1 -> {
                        fragment.binding?.levelLowButton?.setBackgroundResource(R.drawable.btn_level_control_unselected)
                        fragment.binding?.levelMaximumButton?.setBackgroundResource(R.drawable.btn_level_control_drag)
                        fragment.binding?.levelMediumButton?.setBackgroundResource(R.drawable.btn_level_control_unselected)

                        fragment.binding?.levelMediumLabel?.setTypeface(null, Typeface.NORMAL)
                        fragment.binding?.levelMaximumLabel?.setTypeface(null, Typeface.BOLD)
                        fragment.binding?.levelLowLabel?.setTypeface(null, Typeface.NORMAL)

                        fragment.binding?.levelInfo?.text = fragment.getString(R.string.pkgInstaller_info_maximum)
                    }
                }

                binding?.realtimeSwitch?.isChecked = realtimeScanEnabled
                // With realtime on, the result count is formatted with the plural string only when
                // above 1, so 0 and 1 both use the singular form; with realtime off, the disabled
                // string is shown.
                binding?.realtimeStatus?.text = if (realtimeScanEnabled) {
                    val times = state.scanResultCount

                    val str =
                            if (times > 1) fragment.getString(R.string.realtime_scan_result_plural)
                            else fragment.getString(R.string.realtime_scan_result_singular)

                    // For example a count of 3 fills the plural template with 3.
                    String.format(str, times)
                } else fragment.getString(R.string.disabled)
                // The status colour follows the switch: minor text when enabled, orange when
                // disabled.
                fragment.binding?.realtimeStatus?.setTextColor(ContextCompat.getColor(fragment.requireContext(), if (realtimeScanEnabled) R.color.text_minor else R.color.status_orange))

                // Expired premium is tested first, so an expired user sees the expired message in
                // orange even when appPrivacyEnabled is true.
                when {
                    state.premiumExpired -> {
                        fragment.binding?.appPrivacyTitle?.setTextColor(ResourcesCompat.getColor(
                            fragment.resources,
                            R.color.text_minor,
                            null
                        ))
                        // The expired message chooses between two string resources through a
                        // boolean call made on every emit.
                        fragment.binding?.appPrivacyStatus?.text = fragment.getString(if (com.google.gson.internal.n_2.D()) R.string.premium_expired4cessp else R.string.premium_expired)
                        fragment.binding?.appPrivacyStatus?.setTextColor(ResourcesCompat.getColor(
                            fragment.resources,
                            com.pelsavio.landedor_sdk.R.color.orange,
                            null
                        ))
                    }

                    state.appPrivacyEnabled -> {
                        fragment.binding?.appPrivacyTitle?.setTextColor(ResourcesCompat.getColor(
                            fragment.resources,
                            R.color.text_major,
                            null
                        ))
                        fragment.binding?.appPrivacyStatus?.setTextColor(ResourcesCompat.getColor(
                            fragment.resources,
                            R.color.text_major,
                            null
                        ))
                        fragment.binding?.appPrivacyStatus?.text = fragment.getString(R.string.enabled)
                    }

                    else -> {
                        fragment.binding?.appPrivacyTitle?.setTextColor(ResourcesCompat.getColor(
                            fragment.resources,
                            R.color.text_minor,
                            null
                        ))
                        fragment.binding?.appPrivacyStatus?.setTextColor(ResourcesCompat.getColor(
                            fragment.resources,
                            R.color.text_minor,
                            null
                        ))
                        fragment.binding?.appPrivacyStatus?.text = fragment.getString(R.string.disabled)
                    }
                }

                // The switch is set from privacyEnabled before the expiry check, so it keeps the
                // stored value even while hidden below.
                fragment.binding?.privacySwitch?.isChecked = state.privacyEnabled

                when {
                    // Same precedence for the privacy row. Expiry also hides the switch with
                    // INVISIBLE, which keeps its layout space, so the else branch must make it
                    // visible again, because views keep their last state between emits.
                    state.premiumExpired -> {
                        fragment.binding?.privacyTitle?.setTextColor(ResourcesCompat.getColor(
                            fragment.resources,
                            R.color.text_minor,
                            null
                        ))
                        fragment.binding?.privacyStatus?.text = fragment.getString(if (com.google.gson.internal.n_2.D()) R.string.premium_expired4cessp else R.string.premium_expired)
                        fragment.binding?.privacyStatus?.setTextColor(ResourcesCompat.getColor(
                            fragment.resources,
                            com.pelsavio.landedor_sdk.R.color.orange,
                            null
                        ))
                        fragment.binding?.privacySwitch?.visibility = View.INVISIBLE
                    }
                    else -> {
                        fragment.binding?.privacySwitch?.visibility = View.VISIBLE
                        fragment.binding?.privacyTitle?.setTextColor(ResourcesCompat.getColor(
                            fragment.resources,
                            R.color.text_major,
                            null
                        ))
                        // When privacy is on, the status shows the scan description in minor
                        // colour; when off, it shows the disabled text in orange.
                        if ((state.privacyEnabled)) {
                            fragment.binding?.privacyStatus?.setTextColor(ResourcesCompat.getColor(
                                fragment.resources,
                                R.color.text_minor,
                                null
                            ))
                            fragment.binding?.privacyStatus?.text = fragment.getString(R.string.app_privacy_scan_desc)
                        } else {
                            fragment.binding?.privacyStatus?.setTextColor(ResourcesCompat.getColor(
                                fragment.resources,
                                R.color.status_orange,
                                null
                            ))
                            fragment.binding?.privacyStatus?.text = fragment.getString(R.string.disabled)
                        }
                    }
                }

                // The extra row is hidden on every emission, whatever the state holds.
                fragment.binding?.extraRow?.visibility = View.GONE

                binding?.sdcardSwitch?.isChecked = state.sdcardEnabled

                // The permission icon shows only when the sdcard switch is off and storage
                // permission is missing; turning the switch on hides it even without permission.
                binding?.sdcardPermissionIcon?.visibility =
                        if (!state.sdcardEnabled && !fragment.getViewModel().hasStoragePermission())
                            View.VISIBLE else View.GONE

                binding?.sdcardOptions?.visibility =
                        if (state.sdcardEnabled) View.VISIBLE else View.GONE

                binding?.sdcardDescription?.let {
                    // Order matters: enabled wins first, then granted permission picks the off
                    // description, and otherwise a tip asking for storage permission is shown.
                    it.text = when {
                        state.sdcardEnabled -> fragment.getString(R.string.sdcard_switch_on_desc_text)
                        fragment.getViewModel().hasStoragePermission() -> fragment.getString(R.string.sdcard_switch_off_desc_text)
                        else -> fragment.getString(R.string.allow_storage_permission_tip)
                    }
                }

                binding?.sdcardScanTypeText?.let {
                    it.text = fragment.getString(
                        when (state.sdcardScanType) {
                            // Only ANY_FILE shows the all-files label; every other scan type shows
                            // the APK label.
                            SdcardScanType.ANY_FILE -> R.string.sdcard_all_scan
                            else -> R.string.sdcard_apk_scan
                        }
                    )
                }

                val trusted = state.trustedCount
                fragment.binding?.trustedTitle?.setTextColor(ResourcesCompat.getColor(
                    fragment.resources,
                    R.color.text_major,
                    null
                ))
                fragment.binding?.trustedSummary?.setTextColor(ResourcesCompat.getColor(
                    fragment.resources,
                    R.color.text_major,
                    null
                ))
                fragment.binding?.trustedSummary?.let {
                    // Chooses the singular or non-singular resource from the trusted count; the
                    // rule for which counts count as singular lies in StringUtils.
                    it.text = StringUtils.getQuantityString(
                        fragment.requireContext(),
                        R.string.risks_trusted_singular,
                        R.string.risks_trusted_non_singular,
                        trusted
                    )
                }

                // When a listener is attached it is cast to ThreatScannerMain, and the status
                // fragment found by id, if present, refreshes itself after this state is drawn.
                fragment.listener?.let { listener ->
                    ((listener as ThreatScannerMain).supportFragmentManager.findFragmentById(R.id.threat_status_fragment) as ThreatStatusFragment?)?.let {
                        Logger.logVerbose(ThreatStatusFragment.TAG, "onStatusChanged")
                        it.updateStatus()
                    }
                }

                val pendingAction = state.pendingAction
                // A pending action is a one-shot event carried inside the state, not a lasting
                // setting.
                if (pendingAction != null) {
                    // consume the action before handling it
                    fragment.getViewModel().stateFlow
                            .update { it.copy(pendingAction = null) }

                    // If this collector is fed from the same state flow, the cleared copy arrives
                    // as a new value with no action, so the action does not run again. Actions are
                    // matched by ordinal, and unknown ordinals do nothing.
                    when (pendingAction.ordinal) {
                        // Actions 0 and 6 start an intent built by a helper, passing the source
                        // tag "scan_setting_app_privacy" here and "scan_setting_trust_app" for
                        // action 6.
                        0 ->
                                fragment.startActivity(com.bumptech.glide.d_2.m(fragment.requireActivity(), "scan_setting_app_privacy", false))

                        1 ->
                                fragment.startActivity(Intent(fragment.requireActivity(), AllowPermissionsActivity::class.java).apply {
                                    // The extra tells the permissions screen that the request came
                                    // from the memory card row.
                                    putExtra("is_source", "from_memory_card")
                                })

                        // Requests write storage permission with request code 100; the outcome
                        // goes to the activity's permission result callback, not back to this
                        // collector.
                        2 ->
                                AppPermissionUtils.requestPermissions(
                                    fragment.requireActivity(),
                                    listOf(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ).toTypedArray(),
                                    100
                                )

                        // Actions 3 and 4 open the pre-install screen and its demo screen, with no
                        // extras attached.
                        3 ->
                                fragment.startActivity(
                                    Intent(
                                        fragment.requireActivity(),
                                        StartPreInstallActivity::class.java
                                    )
                                )

                        4 ->
                                fragment.startActivity(Intent(fragment.requireActivity(),
                                        PreInstallDemoActivity::class.java))

                        5 -> {
                            // The trust list opens only when at least one app is trusted; with
                            // zero, the action is still cleared and nothing opens.
                            if (trusted > 0) {
                                fragment.startActivity(Intent(fragment.requireActivity(), TrustAppListActivity::class.java))
                            }
                        }

                        6 ->
                                fragment.startActivity(com.bumptech.glide.d_2.m(fragment.requireActivity(), "scan_setting_trust_app", false))

                        else -> Unit
                    }
                }
            }
        }
    }
}
