/*
 * Handles the JSON response to a confirm-command request. It posts an InstallCompleteAction on the
 * event bus, parses the response into a ConfirmCommandResult, and then branches on the response
 * code and the sub-command. On a 200 code with LDP enabled, some commands queue a background job
 * by class name, using a fresh push job id, and set the executor's accepted flag. In real-account
 * mode, it also checks what the device can do before reporting the command through
 * sendLdpRemoteCommandEvent. Any code other than 200 throws ConfirmCommandException. Otherwise, a
 * true accepted flag on the shared executor finally hands the command to AcceptedCommandExecutor.
 */
package app.command

import actions.InstallCompleteAction
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.os.Build
import androidx.core.app.l0_2
import androidx.work.t_2
import app.AppContextHolder
import app.DetectionHolder
import app.Utils
import app.config.AppUtils
import app.config.AppPermissionUtils
import app.optimizer.DeviceUtil
import com.google.gson.JsonObject
import com.pelsavio.android.base.accessibility.TmA11yService
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PmacUpgrade
import com.pelsavio.tmmssuite.service2.AcceptedCommandExecutor
import com.pelsavio.tmmssuite.service2.ConfirmCommandExecutor
import com.pelsavio.tmmssuite.service2.entity.ConfirmCommandResult
import deviceadmin.DeviceAdminManager
import errors.ConfirmCommandException
import events.CoroutineScopes
import events.EventBus

/**
 * Implementing the function type (JsonObject) -> Unit lets an instance be passed directly wherever
 * a response callback of that shape is expected.
 */
class ConfirmCommandHandler(
    private val executor: ConfirmCommandExecutor,
    private val deviceId: String
) : (JsonObject) -> Unit {

    /**
     * The install-complete action is posted before parsing, so it fires even for responses that
     * later throw ConfirmCommandException.
     */
    override fun invoke(response: JsonObject) {

        // Post the action to the event bus
        EventBus.post(
            CoroutineScopes.getEventBus(),
            InstallCompleteAction()
        )

        // Parse response
        val result = ConfirmCommandResult()
        result.parse(response)

        // One job id is generated per response and reused by whichever job the sub-command queues.
        val jobId = NetworkJobManager.genJobID(NetworkJobManager.JobTrigType.PUSH)
        // Read once up front, because both the PASSWORD case and the second dispatch block below
        // depend on it.
        val isRealAccount = executor.isRealAccountMode(false)

        // Process based on response code
        @Suppress("NAME_SHADOWING") when {
            // Case order matters: this one needs code 200 and LDP enabled, the next catches 200
            // without LDP, and every other code falls to the throwing else.
            result.getCode() == "200" && DetectionHolder.isLdpEnabled() -> {
                // Check for sub-command in result
                val command = result.getCommand()
                // Commands not listed here, such as LOCK or LOCATE, leave the accepted flag
                // untouched and are handled only by the real-account block below.
                when (command) {
                    "PMAC" -> {
                        // The job is named by its fully qualified class string, and its arguments
                        // are positional: the flag true, the device id and the shared job id.
                        executor.serviceDelegate.storeAndExecuteJob(
                            "com.pelsavio.tmmssuite.start.GetPopupByDeviceRequest",
                            arrayOf(true, deviceId, jobId)
                        )
                        executor.accepted = true
                    }
                    "UPGRADE" -> {
                        // The upgrade URL is built from the delegate plus the locale and pid read
                        // from its preference helper.
                        executor.serviceDelegate.storeAndExecuteJob(
                            "com.pelsavio.tmmssuite.start.PmacUpgrade",
                            arrayOf(true,
                                PmacUpgrade.genPmacURL(
                                    executor.serviceDelegate, executor.serviceDelegate.prefHelper.locale(),
                                    executor.serviceDelegate.prefHelper.pid()),
                                jobId)
                        )
                        executor.accepted = true
                    }
                    "LICENSE" -> {
                        executor.serviceDelegate.storeAndExecuteJob(
                            "com.pelsavio.tmmssuite.start.GetLicenseRequest",
                            arrayOf(true, jobId)
                        )
                        executor.accepted = true
                    }
                    "PASSWORD" -> {
                        // PASSWORD queues nothing and sets no flag unless the account is in
                        // real-account mode.
                        if (isRealAccount) {
                            executor.serviceDelegate.storeAndExecuteJob(
                                "com.pelsavio.tmmssuite.start.SyncPasswordRequest",
                                arrayOf(true, jobId)
                            )
                            executor.accepted = true
                        }
                    }
                }

                // This block runs independently of the one above, and shouldSendEvent starts true.
                // A command with no case here, such as PMAC or LICENSE, therefore also sends the
                // remote command event in real-account mode.
                if (isRealAccount) {
                    var shouldSendEvent = true
                    when (command) {
                        "LOCATE" -> {
                            // The locate time is stored before the event decision, so it is
                            // recorded even when no event is sent.
                            executor.serviceDelegate.prefHelper.setLastRemoteLocateTime(System.currentTimeMillis())
                            shouldSendEvent = DetectionHolder.isLdpEnabled()
                        }
                        "RESET_PASSWORD" -> {
                            // The non-null assertion throws if the holder has no context, aborting
                            // the whole response.
                            val context = AppContextHolder.getContext()!!
                            if (t_2.i(context)) {
                                t_2.h(context, null)
                                // The event is sent only if the reset succeeded; a failed reset
                                // logs a diagnostic and sends nothing.
                                val success = resetDevicePassword()
                                var message = "DeviceAdmin is not activated or failed to reset password"
                                l0_2.x("DeviceAdmin reset password return: ", success, "DeviceAdmin")
                                if (!success) {
                                    Utils.logDiagnosticTagged("ConfirmCommand", message)
                                }
                                shouldSendEvent = success
                            } else {
                                Utils.logDiagnosticTagged("ConfirmCommand", "DeviceAdmin is not activated or failed to reset password")
                                shouldSendEvent = false
                            }
                        }
                        "LOCK" -> {
                            val context = AppContextHolder.context
                            // LOCK needs LDP enabled and either special access or overlay
                            // permission. It also needs usage-stats permission. For example, with
                            // the overlay granted but no usage stats, the result is false and no
                            // event is sent.
                            var canHandleCommand = DetectionHolder.isLdpEnabled() &&
                                                   (AppUtils.hasSpecialAccess() ||
                                                    AppPermissionUtils.canDrawOverlays(context))
                            shouldSendEvent = canHandleCommand &&
                                              AppPermissionUtils.hasUsageStatsPermission(context)
                        }
                        "FREEZE_APP" -> {
                            val value = AppUtils.getFreezeValue()
                            val deviceName = DeviceUtil.getDeviceName()
                            // For FREEZE_APP, the event depends only on whether the accessibility
                            // service is running in the executor's context.
                            shouldSendEvent = TmA11yService.isServiceRunning(executor.context)
                        }
                    }
                    if (shouldSendEvent) {
                        executor.sendLdpRemoteCommandEvent(command, deviceId)
                    }
                }
            }

            // A 200 response without LDP is only logged. No exception is thrown, so the accepted
            // check below still runs.
            result.getCode() == "200" -> {
                // LDP not enabled
                Utils.logDiagnosticTagged("ConfirmCommand", "command received but ldp not open")
            }

            else -> {
                // Error response
                result.getCode()
                result.getErrMsg()
                // Throwing here skips the accepted-command step at the end.
                throw ConfirmCommandException()
            }
        }

        // Execute the accepted command if one was accepted
        if (executor.accepted) {
            // The flag is read from the shared executor and is not cleared here. The command
            // passed on is the one parsed from this response.
            AcceptedCommandExecutor(executor.acceptedUseCase)
                .execute(deviceId, result.getCommand())
        }
    }

    // Resets the screen lock password through the device admin (only below API 24) and locks the device
    private fun resetDevicePassword(): Boolean {
        var success = false
        // On API 24 and above, nothing is attempted and false is returned.
        if (Build.VERSION.SDK_INT < 24) {
            // Both holders are asserted non-null before the try block, so a null throws out of
            // invoke instead of being caught below.
            val policyManager: DevicePolicyManager = DeviceAdminManager.devicePolicyManager!!
            val adminComponent: ComponentName = DeviceAdminManager.adminComponent!!
            if (policyManager.isAdminActive(adminComponent)) {
                try {
                    // If resetPassword throws, success stays false. If an exception is raised
                    // after it returned true, by the quality change or lockNow, it is printed but
                    // success stays true.
                    success = DeviceAdminManager.devicePolicyManager!!.resetPassword("0000", 1)
                    if (success) {
                        // When the active password does not meet the current policy, the quality
                        // is set to 0 (PASSWORD_QUALITY_UNSPECIFIED) before the device is locked.
                        if (!DeviceAdminManager.devicePolicyManager!!.isActivePasswordSufficient) {
                            DeviceAdminManager.devicePolicyManager!!.setPasswordQuality(DeviceAdminManager.adminComponent!!, 0)
                        }
                        DeviceAdminManager.devicePolicyManager!!.lockNow()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return success
    }
}
