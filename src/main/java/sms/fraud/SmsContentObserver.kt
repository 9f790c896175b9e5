/*
 * A single ContentObserver watching the SMS provider. On each change, when notifications can show
 * and the device is online, it posts an InstallCompleteAction event and schedules
 * BackgroundTask(context, 6) one second later. register attaches it once and also puts a
 * SymeNixObserver on the greenrobot EventBus. unregister detaches only the content observer.
 * reportSms queues a ReportTask on a single executor, and getMmsAddress reads the address rows of
 * one MMS.
 */
package sms.fraud

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.provider.Telephony
import android.os.Handler
import android.os.Looper

import java.util.concurrent.atomic.AtomicBoolean

import app.AppContextHolder
import app.misc2.NotificationHelper
import app.task.BackgroundTask
import app.worker.TaskExecutors

import debug.DebugLog
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.wtp.symenix.SmsPkgNames
import network.NetworkUtils
import actions.InstallCompleteAction
import v2.LogFormat
import sms.SmsChecker
import events.CoroutineScopes
import events.EventBus
import symenix.SymeNixObserver

/**
 * Passing a null Handler means onChange is delivered on a binder thread, not the main thread.
 */
object SmsContentObserver : ContentObserver(null) {
    private const val TAG = "_SymeNix"
    val smsPackageNames = arrayOf(
        SmsPkgNames.TEXRA_SMS,
        SmsPkgNames.SAMSUNG_SMS,
        SmsPkgNames.DOCOMO_SMS,
        SmsPkgNames.KDDI_SMS,
        SmsPkgNames.SOFTBANK_SMS,
        SmsPkgNames.SONY_SMS
    )

    val mainHandler = Handler(Looper.getMainLooper())

    val isSyncing = AtomicBoolean(false)

    fun getMmsAddress(context: Context, msgId: String): String? {
        var address: String? = null
        val selection = LogFormat.concat("msg_id=", msgId)
        val uriStr = "content://mms/$msgId/addr"
        val uri = Uri.parse(uriStr)

        // A failed query yields null. The loop keeps the address of the last row it read and stops
        // early at the first row whose type is "137". An empty cursor returns null, and if no row
        // matches, the last row's address is returned.
        val cursor: Cursor = context.contentResolver.query(uri, null, selection, null, null)
            ?: return null
        if (cursor.moveToFirst()) {
            do {
                address = cursor.getString(cursor.getColumnIndex("address"))
                val type = cursor.getString(cursor.getColumnIndex("type"))
                if (type == "137") {
                    DebugLog.log("address = ", address, TAG)
                    break
                }
            } while (cursor.moveToNext())
        }
        cursor.close()
        return address
    }

    fun reportSms(message: String?, address: String?) {
        if (message == null || message.isEmpty()) {
            return
        }
        if (address == "insert-address-token") {
            return
        }
        // && binds tighter than ||, so level 0 reports every message, while levels 1 and 2 report
        // only messages containing a URL. For example, at level 1 "hello" is dropped. Any other
        // level reports nothing.
        if (ABTest.getSymeNixLevel() == 0
            || (ABTest.getSymeNixLevel() == 1 || ABTest.getSymeNixLevel() == 2) &&
            SmsChecker.extractUrls(message).isNotEmpty()
        ) {
            TaskExecutors.getInstance().singleExecutor.execute(
                ReportTask(
                    address,
                    message,
                    0
                )
            )
        }
    }

    override fun onChange(selfChange: Boolean, uri:Uri?) {
        onChange(selfChange)

        val context = AppContextHolder.getContext() ?: return
        if (NotificationHelper.canShow(context) && NetworkUtils.isOnline()) {
            // Clearing every pending callback first means a burst of changes less than a second
            // apart runs BackgroundTask once, one second after the last change.
            mainHandler.removeCallbacksAndMessages(null)
            EventBus.post(CoroutineScopes.getEventBus(), InstallCompleteAction())
            mainHandler.postDelayed(BackgroundTask(context, 6), 1000)
        }
    }

    private var registered = false
    private var symeNixObserver: SymeNixObserver? = null

    /** Starts following new SMS (content://sms) and the fraud message check's results. */
    @Synchronized
    fun register(context: Context) {
        // The flag, under @Synchronized, makes repeat calls no-ops. notifyForDescendants=true also
        // reports changes to individual message URIs.
        if (registered) return
        registered = true
        context.contentResolver.registerContentObserver(Telephony.Sms.CONTENT_URI, true, this)
        observeResults(context)
    }

    /** Starts following the fraud checks' results (messages and notifications), once. */
    @Synchronized
    fun observeResults(context: Context) {
        // The observer is built on the application context, so it holds no Activity. It is created
        // only once per process.
        if (symeNixObserver != null) return
        val observer = SymeNixObserver(context.applicationContext)
        symeNixObserver = observer
        org.greenrobot.eventbus.EventBus.getDefault().register(observer)
    }

    @Synchronized
    fun unregister(context: Context) {
        if (!registered) return
        registered = false
        // The SymeNixObserver stays registered and is kept, so a later register reuses it instead
        // of adding a second one.
        context.contentResolver.unregisterContentObserver(this)
    }
}
