/*
 * Packs several unrelated deferred actions into one Runnable: kind picks the action, target is the
 * object acted on and value is its one integer argument. run() casts target to the type the chosen
 * branch needs, so whoever builds the task must pair each kind with a matching target. Depending
 * on kind, value serves as a callback code, a flag, a progress percentage, an error code or a row
 * type. Kinds 3 to 6 show dialogs or change views, so those tasks need to run where Android allows
 * UI work. The default branch runs a Room delete inside a transaction.
 */
package app.tasks

import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context

import androidx.room.SharedSQLiteStatement

import app.AppContextHolder
import app.Utils
import app.config.AppPermissionUtils
import app.database.MessageRepository
import app.database.WtpDao
import app.database.WtpDaoImpl
import app.dialog.AlertDialogBuilder
import app.notify.SecurityUtil
import app.permission.DialogClickListener
import app.scan2.ScanAgent

import com.pelsavio.socialprivacyscanner.presenter.PrivacyResultPresenter
import com.pelsavio.socialprivacyscanner.view.DialogActionListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.AccountControlPage
import com.pelsavio.tmmssuite.consumer.main.ui.CustomizedSettingsController
import com.pelsavio.tmmssuite.consumer.main.ui.MainActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC

import constants.Defaults

import java.util.Locale

/**
 * Runs one of several deferred actions, selected by [kind], on [target] with [value].
 */
class TaskRunnable(
    val target: Any?,
    val value: Int,
    val kind: Int
) : Runnable {
    /**
     * Each kind casts target to its own type, so a target of the wrong type throws. Any kind not
     * listed here, including negatives, runs the MessageRepository delete.
     */
    override fun run() {
        when (kind) {
            // The failure code in value is handed on to the callback unchanged.
            0 -> (target as FontCallback).onFontRetrievalFailed(value)
            // The presenter's static updateResult receives the presenter itself along with value,
            // so what value means is decided there.
            1 -> PrivacyResultPresenter.updateResult(target as PrivacyResultPresenter, value)
            2 -> {
                val notification = target as Notification
                val resetScanMode = value
                val context: Context? = AppContextHolder.context
                // If AppContextHolder.context is null, the cast below fails and nothing is posted.
                val systemService: Any? = context?.getSystemService("notification")
                // 52142: id of the scan notification
                (systemService as NotificationManager).notify(52142, notification)
                // String concatenation prints a null tickerText as "null", so this line logs even
                // for a notification without ticker text.
                Utils.logSevere("Scan Notification notified: " + notification.tickerText)
                // Any nonzero value also resets SecurityUtil.scanMode to 0 after posting.
                if (resetScanMode != 0) {
                    SecurityUtil.scanMode = 0
                }
            }
            3 -> {
                // This run is Kotlin's scope function, so the return inside it leaves the whole
                // run() method, not just the block.
                run {
                    val accountControlPage: AccountControlPage = target as AccountControlPage
                    // The message text comes from the application context, while the builder is
                    // given the page itself.
                    val string: String = accountControlPage.getApplicationContext().getString(R.string.normal_error)
                    val builder: AlertDialogBuilder = AlertDialogBuilder(accountControlPage)
                    builder.setTitle(R.string.went_wrong)
                    val sb = StringBuilder()
                    sb.append(string)
                    sb.append("\n")
                    sb.append("\n")
                    // For value 3 the message ends with a blank line and then "ERROR_CODE:
                    // SIGN_OUT_3".
                    sb.append("ERROR_CODE: SIGN_OUT_")
                    sb.append(value)
                    builder.message = sb.toString()
                    // Each error dialog passes its own fixed listener code: 8 here, 11 for kind 4
                    // and DialogClickListener(4) for kind 6.
                    builder.setPositiveButton(R.string.ok, DialogActionListener(8))
                    builder.create().show()
                    return
                }
            }
            4 -> {
                // The controller's activity serves both as the source of the error text and as the
                // builder's context.
                val activity: Context = (target as CustomizedSettingsController).activity
                val errorMessage: String = activity.getString(R.string.normal_error)
                val builder: AlertDialogBuilder = AlertDialogBuilder(activity)
                builder.setTitle(R.string.went_wrong)
                val sb = StringBuilder()
                sb.append(errorMessage)
                sb.append("\n")
                sb.append("\n")
                // Same layout as kind 3: error text, blank line, then the code, so value 7 shows
                // "ERROR_CODE: SIGN_OUT_7".
                sb.append("ERROR_CODE: SIGN_OUT_")
                sb.append(value)
                builder.message = sb.toString()
                builder.setPositiveButton(R.string.ok, DialogActionListener(11))
                builder.create().show()
                return
            }
            5 -> {
                val mainActivity: MainActivity = target as MainActivity
                // value is the scan progress in percent. ScanAgent.isActive() is checked on every
                // run, so an update that arrives after the scan has stopped changes nothing.
                val progress: Int = value
                val savedProgress: Int = MainActivity.savedProgress
                val debugLevel: Int = Defaults.debugLevel
                // The bar and text change only while a scan is active and progress is below 100. A
                // value of 100 or more leaves both as they were.
                if (ScanAgent.isActive() && progress < 100) {
                    val mainProgress = mainActivity.scanProgress
                    mainProgress.setMainProgress(progress)
                    // "%%" prints a literal percent sign, so 42 shows as "42%".
                    mainActivity.percentageText.setText(String.format(Locale.getDefault(), "%d%%", progress))
                    synchronized(mainActivity) {}
                }
            }
            6 -> {
                val applockScreenViewOIDC: ApplockScreenViewOIDC = target as ApplockScreenViewOIDC
                val builder: AlertDialogBuilder = AlertDialogBuilder(applockScreenViewOIDC.getContext(), 0)
                builder.setTitle(R.string.went_wrong)
                val sb = StringBuilder()
                sb.append(applockScreenViewOIDC.getContext().getString(R.string.normal_error))
                sb.append("\n")
                sb.append("\n")
                // Unlike kinds 3 and 4 there is no SIGN_OUT_ prefix, so value 5 shows "ERROR_CODE:
                // 5".
                sb.append("ERROR_CODE: ")
                sb.append(value)
                builder.message = sb.toString()
                builder.setPositiveButton(R.string.ok, DialogClickListener(4))
                // The window type is set after create(), once the dialog has a window, and before
                // show() adds that window to the screen.
                val dialog: Dialog = builder.create()
                // On API 26 and above, the overlay window type is set only when overlay permission
                // is granted. Below 26, TYPE_SYSTEM_ALERT is set regardless.
                if (AppPermissionUtils.canDrawOverlays(applockScreenViewOIDC.getContext())) {
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        // TYPE_APPLICATION_OVERLAY
                        dialog.getWindow()?.setType(2038)
                    }
                }
                if (android.os.Build.VERSION.SDK_INT < 26) {
                    // TYPE_SYSTEM_ALERT
                    dialog.getWindow()?.setType(2003)
                }
                // On API 26 and above without overlay permission no type is set, and the dialog
                // shows with its default window type.
                dialog.show()
                return
            }
            else -> {
                // wtpDao is cast to WtpDaoImpl so its database and prepared statement can be used
                // directly; any other DAO implementation makes this cast throw.
                val wtpDao: WtpDao = (target as MessageRepository).wtpDao
                val type: Int = value
                val wtpDao_Impl: WtpDaoImpl = wtpDao as WtpDaoImpl
                // Room throws here if the call is made inside a suspending transaction.
                wtpDao_Impl.__db.assertNotSuspendingTransaction()
                // The shared statement is compiled once and reused; acquire lends it out, and the
                // release in the finally hands it back even when execute throws.
                val sharedStatement: SharedSQLiteStatement = wtpDao_Impl.__preparedStmtOfDeleteBwByType
                val compileStatement = sharedStatement.acquire()
                // The statement's only parameter is the value, and rows of that type are deleted.
                compileStatement.bindLong(1, type.toLong())
                // Begin, mark successful, end: if execute throws, setTransactionSuccessful is
                // skipped and endTransaction rolls the delete back.
                wtpDao_Impl.__db.beginTransaction()
                try {
                    compileStatement.execute()
                    wtpDao_Impl.__db.setTransactionSuccessful()
                } finally {
                    // The transaction is closed before the statement is released back for reuse.
                    wtpDao_Impl.__db.endTransaction()
                    sharedStatement.release(compileStatement)
                }
            }
        }
    }
}
