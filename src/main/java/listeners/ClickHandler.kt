/*
 * Routes clicks from many screens through one View.OnClickListener. The integer kind picks a
 * branch of onClick, and that branch's casts of target and data decide which objects that kind
 * must be built with. The branches open activities or system settings, flip selection state, and
 * hand the click to adapters, dialogs, lock screens and an event bus. They also send tracking
 * calls, and the last branch builds a dialog that edits a remote config value. The secondary
 * constructor wraps a plain lambda as kind 19, and nothing beyond the three constructor values is
 * kept between clicks.
 */
package listeners

import app.ui.guide.ContentListAdapter
import alerts.NotificationAlertClosedEvent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.AppContextHolder
import app.lock4.AppLockPrefs
import com.pelsavio.socialprivacyscanner.adapter.PrivacyDialogAdapter
import com.pelsavio.socialprivacyscanner.model.PrivacyItemData
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.antimalware.scan.CloseNotificationAlert
import com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert4PUA
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeaturesGuideView
import com.pelsavio.tmmssuite.consumer.main.ui.guide.EvriVoDemoActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.PreInstallDemoActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.WifiCheckerDemoActivity
import com.pelsavio.tmmssuite.consumer.main.ui.onboarding.MelleRaActivity
import com.pelsavio.tmmssuite.consumer.main.ui.permission.PermissionDescriptionActivity
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC
import com.pelsavio.tmmssuite.consumer.parentalControls.page.WebsiteFilterCategoryActivity
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WebGuardDemoActivity
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.ui.listeners.ControlFragmentB
import app.debug.DebugMenuAdapter
import debugmenu.RemoteConfig
import app.debug.RemoteConfigInfo
import app.debug.RemoteConfigMenuHolder
import dialog.config.DialogConfig
import sellerel.FeatureDemoItem
import ignore.IgnoreEvent
import enums.OrdinalMapper
import popup.SetupPopup
import prefs.AppPrefs
import sss.SssStatus
import mitarix.MitaRixExpiredHolder
import app.config.AppUtils
import app.config.ContextHelper
import utils.UnlockChecker
import mellera.MelleRaMode
import events.CoroutineScopes
import events.EventBus

class ClickHandler
/**
 * [kind] selects the click action; [target] and [data] are the objects it works on.
 */
(val kind: Int, val target: Any?, val data: Any?) : View.OnClickListener {

    /** Runs [action] on click (kind 19). */
    constructor(action: () -> Unit) : this(19, action, null)

    // Kinds without a branch of their own, such as 0 and 15, fall through to the final else
    // branch, which needs a RemoteConfigMenuHolder and a RemoteConfigInfo. A mismatched type
    // throws ClassCastException unless its cast sits inside one of the try blocks.
    override fun onClick(view: View) {
        when (kind) {
            1 -> {
                // The click, together with its view, is handed to the adapter's static handler.
                PrivacyDialogAdapter.onItemClicked(target as PrivacyDialogAdapter, data as PrivacyItemData, view)
            }
            2 -> {
                val alert = target as CloseNotificationAlert
                val packageName = data as String
                val intent = Intent()
                // These are the platform values of Settings.ACTION_APP_NOTIFICATION_SETTINGS and
                // Settings.EXTRA_APP_PACKAGE, so the system notification settings page for
                // packageName opens.
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                alert.startActivity(intent)
                // Listeners on the shared event bus are told the alert closed, then finish removes
                // the alert, so leaving the settings page does not return to it.
                CoroutineScopes.getEventBus().post(NotificationAlertClosedEvent())
                alert.finish()
            }
            3 -> {
                val activity = target as RealtimeAlert4PUA
                val selectView = data as ImageView
                // Each click flips cleanerMode and the icon follows it: false becomes true and
                // shows icon_select, while true becomes false and the image is cleared.
                if (activity.cleanerMode) {
                    activity.cleanerMode = false
                    selectView.setImageBitmap(null)
                } else {
                    activity.cleanerMode = true
                    selectView.setImageResource(R.drawable.icon_select)
                }
            }
            4 -> {
                (target as FeaturesGuideView).run {
                    val adapter = data as ContentListAdapter
                    // This runs on every click, even when no callback is set and no demo opens.
                    AppPrefs.onSelleRelClicked()
                    // lastPosition must be a valid index into this data, or both lookups by it
                    // throw.
                    val content = adapter.data
                    val guideCallback = callback
                    if (guideCallback != null) {
                        val item = content[lastPosition]
                        // The guide card lives in the screen that opens the demo.
                        val demoContext = context
                        // Open the demo screen that matches the selected feature type.
                        when (item.type.ordinal) {
                            0 -> demoContext.startActivity(Intent(demoContext, PreInstallDemoActivity::class.java))
                            1 -> WebGuardDemoActivity.start(demoContext)
                            2 -> WifiCheckerDemoActivity.start(demoContext)
                            3 -> ContextHelper.startSymeNixDemo(demoContext)
                            4 -> EvriVoDemoActivity.start(demoContext)
                        }
                    }
                    // This is sent whether or not a demo opened, with the code of the selected
                    // item's type.
                    FireBaseTracker.getInstance(AppContextHolder.context)
                        .trackFeelingCuriousIntroduceClick(content[lastPosition].type.code)
                }
            }
            5 -> {
                val feature = target as MelleRaMode
                val activity = data as MelleRaActivity
                // Every mode is tracked first, before the branch picks a destination.
                FireBaseTracker.getInstance(AppContextHolder.context)
                    .trackMelleRaBtnClick(feature.trackingName)
                when (feature) {
                    MelleRaMode.FULL_FUNCTION -> {
                        // For example, fromOot true gives f_organic_full_oot and false gives
                        // f_organic_full_classical. The same string goes to the k_from extra and
                        // to the tracking call.
                        val from =
                            if (activity.fromOot) "f_organic_full_oot" else "f_organic_full_classical"
                        // This is taken from the intent that launched this activity, is false when
                        // absent, and is passed on as k_oot_skip.
                        val sSkipOot = activity.intent.getBooleanExtra("k_from_oot_skip", false)
                        // The screen is started for a result, so the activity's onActivityResult
                        // receives request code 103 when the permissions screen returns.
                        activity.startActivityForResult(
                            Intent(activity, ComboPermissionsActivity::class.java).also {
                                it.putExtra("k_from", from)
                                it.putExtra("k_show_back", true)
                                it.putExtra("k_oot_skip", sSkipOot)
                            }, 103
                        )
                        FireBaseTracker.getInstance(activity.applicationContext)
                            .trackComboPermissionShown(from)
                    }
                    MelleRaMode.MAL_PRI_ONLY -> {
                        // This is the same as full mode except for the lite strings, for example
                        // f_organic_lite_oot when fromOot is true.
                        val from =
                            if (activity.fromOot) "f_organic_lite_oot" else "f_organic_lite_classical"
                        val sSkipOot = activity.intent.getBooleanExtra("k_from_oot_skip", false)
                        activity.startActivityForResult(
                            Intent(activity, ComboPermissionsActivity::class.java).also {
                                it.putExtra("k_from", from)
                                it.putExtra("k_show_back", true)
                                it.putExtra("k_oot_skip", sSkipOot)
                            }, 103
                        )
                        FireBaseTracker.getInstance(activity.applicationContext)
                            .trackComboPermissionShown(from)
                    }
                    else -> {
                        // Every other mode opens the main entry screen and finishes this one,
                        // which removes it from the back stack.
                        activity.startActivity(
                            Intent(
                                activity,
                                TmmsSuiteComMainEntry::class.java
                            )
                        )
                        activity.finish()
                    }
                }
            }
            6 -> {
                val activity = target as PermissionDescriptionActivity
                val pkgName = data as String
                FireBaseTracker.getInstance(activity.applicationContext)
                    .trackGotoTMMSFromPermissionDescription(pkgName)
                // This looks up the launcher intent of this app's own package, so the click opens
                // the app at its normal entry point.
                val i = activity.packageManager
                    .getLaunchIntentForPackage(activity.applicationContext.packageName)
                activity.startActivity(i)
            }
            7 -> {
                val activity = target as ComboPermissionsActivity
                val item = data as MenuItem
                // The menu item goes to the activity's options menu handling as if it had been
                // picked from the menu.
                activity.onOptionsItemSelected(item)
            }
            8 -> {
                val context = target as Context
                val lockView = data as AppLockScreenView
                // checkPending is set only when UnlockChecker allows it, and it is set before
                // showFingerprint(true) is called on the lock view.
                if (UnlockChecker.canUnlock(context)) {
                    AppLockPrefs.checkPending.set(true)
                    lockView.showFingerprint(true)
                }
            }
            9 -> {
                val lockView = target as AppLockScreenView
                val dialog = data as DialogInterface
                // The forgot password flow starts before the dialog passed as data is dismissed.
                AppLockScreenView.startForgetPasswordFlow(lockView)
                dialog.dismiss()
            }
            10 -> {
                val context = target as Context
                val lockView = data as ApplockScreenViewOIDC
                // These are the same steps as kind 8, applied to an ApplockScreenViewOIDC.
                if (UnlockChecker.canUnlock(context)) {
                    AppLockPrefs.checkPending.set(true)
                    lockView.showFingerprint(true)
                }
            }
            11 -> {
                val fragment = target as ControlFragmentB
                // The group id may be null and is put under CATEGORY_GROUP_ID exactly as given.
                val groupId = data as Int?
                val intent = Intent(fragment.activity, WebsiteFilterCategoryActivity::class.java)
                intent.putExtra("CATEGORY_GROUP_ID", groupId)
                fragment.startActivity(intent)
            }
            12 -> {
                val config = target as DialogConfig
                val mainButton = data as Button
                // If no onConfirm handler is set, the click does nothing; otherwise the handler
                // gets the button's context and null.
                config.onConfirm?.invoke(mainButton.context, null)
            }
            14 -> {
                (target as DialogConfig).run {
                    // The cancel handler, if set, takes its context from the howItWorksView of the
                    // MitaRixExpiredHolder passed as data.
                    onCancel?.invoke(
                        (data as MitaRixExpiredHolder).howItWorksView.context,
                        null
                    )
                }
            }
            // A null bus posts nothing; otherwise an IgnoreEvent carrying the dialog config's
            // title is posted on it.
            13 -> {
                (target as EventBus?)?.post(IgnoreEvent((data as DialogConfig).title))
            }
            16 -> {
                val closeButton = target as Button
                val popup = data as SetupPopup
                // Status 2 adds two telemetry calls, and the popup closes whatever the status.
                if (SssStatus.getSetupStatus() == 2) {
                    TelemetryCollectionManager.sssGotItClick()
                    TelemetryCollectionManager.sssPopupDoneOK()
                }
                try {
                    // NEW_TASK allows starting from a context that is not an activity. CLEAR_TOP
                    // drops any activities above an existing instance of the target in its task.
                    closeButton.context.startActivity(
                        ContextHelper.buildIntent(
                            1,
                            closeButton.context
                        )
                            .apply {
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            })
                    // The three dismiss steps follow the start call inside the try, so if the
                    // start throws, the popup stays open and the error is only printed.
                    popup.popupWindow.dismiss()
                    popup.stateHolder?.dismissAll()
                    popup.dismissListener?.onDismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            17 -> {
                val popup = target as SetupPopup
                // A null callback is skipped, and a set one runs only after the popup is
                // dismissed.
                val onButtonClick = data as Function0<Unit>?
                try {
                    // Unlike kind 16, no intent flags are added here.
                    popup.context.startActivity(
                        ContextHelper.buildIntent(
                            4,
                            popup.context
                        )
                    )
                    popup.popupWindow.dismiss()
                    popup.stateHolder?.dismissAll()
                    popup.dismissListener?.onDismiss()
                    onButtonClick?.invoke()
                    // Telemetry comes last, so any exception above skips it along with the
                    // remaining steps.
                    TelemetryCollectionManager.sssPopupIDSReviewNow()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            18 -> {
                val adapter = target as DebugMenuAdapter
                val key = data as String
                val activity = adapter.listener.activity
                // A key missing from menuActions makes the click do nothing.
                val function = activity.menuActions[key]
                if (function != null) {
                    try {
                        val result = function.call()
                        val debugAdapter = activity.adapter
                        // The result is stored under its key and the list is redrawn. If the call
                        // throws, values is left unchanged and a short toast is shown.
                        debugAdapter.values[key] = result
                        debugAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(activity, "Error executing function", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
            19 -> {
                // A plain action (the lambda constructor).
                @Suppress("UNCHECKED_CAST")
                (target as () -> Unit).invoke()
            }
            else -> {
                val holder = target as RemoteConfigMenuHolder
                val remoteConfigInfo = data as RemoteConfigInfo

                // The field starts with the current value and becomes the dialog body.
                val editText = EditText(holder.container.context)
                editText.setText(remoteConfigInfo.value)

                val builder = AlertDialog.Builder(holder.container.context)
                builder.setTitle(remoteConfigInfo.keyName)
                // Confirm saves the typed text and sets isEdited to the result of
                // saveUserConfigValue.
                builder.setPositiveButton(
                    "Confirm",
                    DialogInterface.OnClickListener { dialog, which ->
                        remoteConfigInfo.isEdited = RemoteConfig.saveUserConfigValue(
                            remoteConfigInfo.keyName,
                            editText.text.toString()
                        )
                    })
                builder.setNegativeButton(
                    "Cancel",
                    DialogInterface.OnClickListener { dialog, which -> })

                // Reset is offered only if the entry was already edited when the dialog was built.
                // It saves null for the key and leaves isEdited as it is.
                if (remoteConfigInfo.isEdited) {
                    builder.setNeutralButton(
                        "Reset",
                        DialogInterface.OnClickListener { _, _ ->
                            RemoteConfig.saveUserConfigValue(
                                remoteConfigInfo.keyName,
                                null
                            )
                        })
                }

                val alertDialog = builder.create()
                val paddingPx = AppUtils.dpToPx(holder.container.context, 8f)
                // Padding of 8 dp, converted to pixels, goes on the left and right of the field
                // only.
                alertDialog.setView(editText, paddingPx, 0, paddingPx, 0)
                alertDialog.show()
            }
        }
    }
}
