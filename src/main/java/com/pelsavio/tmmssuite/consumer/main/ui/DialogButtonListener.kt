/*
 * Handles a dialog button press by index, casting target to whatever that index expects and
 * ignoring which button was pressed. Branches close the dialog, run a callback, start a license
 * transfer, launch auth or a document-tree picker, reset the license, or restore an edited remote
 * config value to its cloud value. Most branches dismiss through p0!!, so a null dialog throws
 * there; branch 4 uses a safe call instead. Any unmatched index runs an AsyncTaskRunner on a
 * BaseListActivity.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import app.AppLog
import app.lock4.AppLockPrefs
import app.auth.AppAuthUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.AdviceUninstallResult
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanDetailActivity
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanningResultActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.uicomponent.BaseListActivity
import app.debug.RemoteConfigInfo
import app.debug.RemoteConfigResetEvent
import events.CoroutineScopes
import events.EventBus
import app.license.LicenseUtils
import app.lock3.AuthResultHandler
import app.remoteconfig.RemoteConfig
import app.remoteconfig.RemoteConfigManager
import app.scan.settings.ThreatStatusFragment
import task.AsyncTaskRunner

class DialogButtonListener(
    private val target: Any?,
    private val index: Int
) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        when(index) {
            0-> {
                val activity = target as PremiumFeaturesPurchaseActivity
                p0!!.dismiss()
                activity.returnToMainEntry()
            }
            1-> {
                // The target is a lambda that receives the clicked dialog. Its parameter type is
                // not checked by the cast, so a wrongly typed lambda fails only when invoked.
                @Suppress("UNCHECKED_CAST")
                val okCb = target as (DialogInterface) -> Unit
                okCb.invoke(p0!!)
            }
            2-> {
                val holder = target as TransferDeviceViewHolder
                // The progress dialog and the timer start before the network call, so both are in
                // place while the transfer runs.
                holder.transferLicense.showProgressDialog()
                holder.transferLicense.startTimer()
                holder.transferLicense.networkJobManager.startExtTransferLicense(false, holder.deviceInfo)

            }
            3-> {
                val activity = target as OOTPromotionActivity
                p0!!.dismiss()
                activity.startFakeSignIn()
            }
            4-> {
                val lockView = target as ApplockScreenViewOIDC
                p0?.dismiss()
                // Verification is launched before tracking, and its result goes to an
                // AuthResultHandler bound to this lock view.
                AppAuthUtils.launchVerifyAuth(lockView.context, lockView.context.toString(), true, true,
                    AuthResultHandler(lockView))
                // substring(1) drops the first character, so "xcom.app" becomes "com.app"; an
                // empty packageName throws StringIndexOutOfBoundsException.
                val packageName = lockView.packageName.substring(1)
                val lockType = AppLockPrefs.getLockType()

                val fbTracker = FireBaseTracker.getInstance(lockView.context)
                // Lock type 2 is the PIN lock, otherwise a pattern is used
                if (lockType == 2) {
                    fbTracker.trackForgotPinContinueClick(packageName)
                } else {
                    fbTracker.trackForgotPatternContinueClick(packageName)
                }
            }
            5-> {
                val activity = target as AdviceUninstallResult
                // Cases 5 to 7 differ only in the activity type. A document-tree picker is opened
                // with request code 20, so the result arrives in that activity's onActivityResult,
                // and a hint toast is shown before the dialog is dismissed.
                val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
                activity.startActivityForResult(intent, 20)
                Toast.makeText(activity, activity.resources.getString(R.string.sdcard_hint), Toast.LENGTH_LONG).show()
                p0!!.dismiss()
            }
            6-> {
                val activity = target as ScanDetailActivity
                val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
                activity.startActivityForResult(intent, 20)
                Toast.makeText(activity, activity.resources.getString(R.string.sdcard_hint), Toast.LENGTH_LONG).show()
                p0!!.dismiss()
            }
            7-> {
                val activity = target as ScanningResultActivity
                val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
                activity.startActivityForResult(intent, 20)
                Toast.makeText(activity, activity.resources.getString(R.string.sdcard_hint), Toast.LENGTH_LONG).show()
                p0!!.dismiss()
            }
            8-> {
                val fragment = target as ThreatStatusFragment
                LicenseUtils.resetLicense(fragment.appContext)
                p0!!.dismiss()
                // activity!! throws if the fragment is no longer attached when the button is
                // pressed.
                fragment.activity!!.finish()
            }
            9-> {
                val info = target as RemoteConfigInfo
                val configKey = info.configKey
                // Only the first config that matches the key and is marked edited is reset; break
                // ends the loop after it.
                for (config in RemoteConfig.configItems) {
                    if (config.configKey == configKey && config.isEdited) {
                        val cloudStore = RemoteConfigManager.editedCloudValues
                        val cloudConfigKey = config.configKey
                        // The cloud value is read before removeValueForKey below, which would
                        // otherwise make decodeString return null; a missing key also gives null.
                        config.value = cloudStore.decodeString(cloudConfigKey, null)
                        config.isEdited = false
                        RemoteConfigManager.editedKeys.removeValueForKey(cloudConfigKey)

                        cloudStore.removeValueForKey(cloudConfigKey)

                        val cloudConfigValue = config.value
                        AppLog.e("RemoteConfigMgr",
                                "resetValueToCloud: ${config.keyName}->$cloudConfigValue")
                        break
                    }
                }
                // Saving and the reset event happen even when no matching edited config was found.
                RemoteConfig.saveConfigData()
                EventBus.post(CoroutineScopes.getEventBus(), RemoteConfigResetEvent())
            }
            else-> {
                val activity = target as BaseListActivity<*>
                AsyncTaskRunner(activity).execute()
            }
        }
    }
}
