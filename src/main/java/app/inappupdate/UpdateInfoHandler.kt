/*
 * Acts on update info for the update activity: mode 0 starts the immediate flow, and any other
 * mode starts the flexible one. A flow that starts keeps the activity open and raises that mode's
 * popup counter. Null info, a false result or a SendIntentException finishes the activity instead.
 */
package app.inappupdate

import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.pelsavio.tmmssuite.inappupdate.InAppUpdateHandlingActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.AppContextHolder
import app.Utils

class UpdateInfoHandler(private val activity: InAppUpdateHandlingActivity, private val mode: Int) : (AppUpdateInfo?) -> Unit {
    override fun invoke(info: AppUpdateInfo?) {
        when (mode) {
            0 -> {
                if (info != null) {
                    val mgr = InAppUpdateHelper.getAppUpdateManager()
                    Utils.logNoticeTagged("TMMSInAppUpdate", "start showing immediate update page.")
                    FireBaseTracker.getInstance(AppContextHolder.context)
                            .trackInAppUpdateStart("immediate", 170105512, info.availableVersionCode())
                    // 201 is the request code the activity gets back with the immediate flow's
                    // result.
                    val result = try { mgr.startUpdateFlowForResult(
                            info,
                            AppUpdateType.IMMEDIATE,
                            activity,
                            201
                    ) } catch (e: IntentSender.SendIntentException) { e.printStackTrace(); false }

                    if (result) {
                        InAppUpdateStore.dataStore.encode(InAppUpdateHelper.KEY_PREFIX_IMMEDIATE + "popup_count", InAppUpdateStore.dataStore.getInt(InAppUpdateHelper.KEY_PREFIX_IMMEDIATE + "popup_count", 0) + 1)
                        return
                    }
                }
                // Reached on null info or when the flow did not start, so the activity is not left
                // open with nothing shown.
                activity.finish()
            }
            else -> {
                if (info != null) {
                    // A download that already finished goes straight to the install dialog instead
                    // of starting another flow.
                    if (info.installStatus() == InstallStatus.DOWNLOADED) {
                        activity.showFlexibleUpdateInstallDialog()
                        return
                    }

                    var result = false

                    // Unregisters the previous shared listener first so progress events are not
                    // delivered to two listeners at once.
                    InAppUpdateHelper.flexibleListener?.let {
                        InAppUpdateHelper.getAppUpdateManager().unregisterListener(it)
                    }

                    InAppUpdateHelper.flexibleListener = FlexibleUpdateListener(activity)
                    InAppUpdateHelper.flexibleListener?.let {
                        InAppUpdateHelper.getAppUpdateManager().registerListener(it)
                    }

                    try {
                        Utils.logNoticeTagged("TMMSInAppUpdate", "start showing flexible update popup.")
                        FireBaseTracker.getInstance(AppContextHolder.context)
                                .trackInAppUpdateStart("flexible", 170105512, info.availableVersionCode())
                        // 202 is the request code returned with the flexible flow's result, kept
                        // apart from the immediate flow's 201.
                        result = InAppUpdateHelper.getAppUpdateManager().startUpdateFlowForResult(
                                info,
                                AppUpdateType.FLEXIBLE,
                                activity,
                                202
                        )
                        Utils.logNoticeTagged("TMMSInAppUpdate", "start flexible update popup result: $result")
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }

                    if (result) {
                        // Raised here and lowered again by FlexibleUpdateListener once the
                        // download completes.
                        InAppUpdateStore.dataStore.encode(InAppUpdateHelper.KEY_PREFIX_FLEXIBLE + "download_popup_count", InAppUpdateStore.dataStore.getInt(InAppUpdateHelper.KEY_PREFIX_FLEXIBLE + "download_popup_count", 0) + 1)
                        return
                    }

                }
                activity.finish()
            }
        }
    }

}
