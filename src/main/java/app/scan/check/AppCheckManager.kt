/*
 * Holds process-wide state for account checks: a singleton made through getInstance, a cache of
 * AppDetail results, a list of ThreatEntry records mirrored into a repository, and the latest
 * result. The instance registers on the greenrobot EventBus at construction and handles launcher
 * events on the main thread. A wifi-check finish stores the wifi result and starts the scanner. A
 * safety-net finish either reuses a same-day cached result or runs an AccountCheckJob on the
 * shared executor when a network is available. The cache and record methods synchronize on the
 * instance.
 */
package app.scan.check

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.activity.b_2
import androidx.appcompat.app.AppBroadcastReceivers
import app.AppContextHolder
import app.config.AppUtils
import app.Utils
import app.billing.BillingAppInsertion
import app.billing.DeleteBillingByPackage
import app.weltetec.MessageHandler
import app.scan.result2.AppDetail
import app.scan.result2.ThreatEntry
import app.security.SecurityUtils
import app.task.BackgroundTask
import app.url.UrlUtils
import app.wifi3.WifiChecker
import app.worker.TaskExecutors
import com.google.gson.internal.n_2
import com.pelsavio.billingsecurity.ui.BillingAlertActivity
import java.util.concurrent.ScheduledExecutorService
import jobs.AccountCheckJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode
import evrivo.CommonUtils
import evrivo.LauncherChangedEvent
import evrivo.LauncherDataManager
import evrivo.EvriVoScanner
import risk.RiskChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe as k_2

class AppCheckManager(context: Context) {
    @JvmField
    val context: Context
    var currentAccount: String? = null
    @JvmField
    var deviceId: String? = null
    @JvmField
    var expectedAccount = ""
    @JvmField
    var packageName = ""
    @JvmField
    val retryTask = MessageHandler(this, Looper.getMainLooper(), 4)
    @JvmField
    var status = ""
    var wifiState = 0
    var safetyNetFlag = false
    var lastCheckTime: Long = 0
    var listener: PackageNameListener? = null
    var dialog: AppBroadcastReceivers? = null

    init {
        // Each construction replaces the companion cache and record list with empty ones;
        // getInstance constructs only while instance is null.
        resultCache = hashMapOf<String, AppDetail>()
        records = ArrayList<ThreatEntry>()
        this.lastCheckTime = System.currentTimeMillis()
        this.context = context.applicationContext
        this.deviceId = AppUtils.getDeviceId(this.context)
        this.packageName = this.context.packageName
        val appContext = AppContextHolder.appContext
        if (appContext != null) {
            // The background task is queued only when AppContextHolder already holds a context,
            // whatever context was passed in.
            TaskExecutors.getInstance().singleExecutor.execute(BackgroundTask(appContext, 2))
        }
        EventBus.getDefault().register(this)
    }

    @Synchronized
    fun addRecord(entry: ThreatEntry) {
        var c: Context? = AppContextHolder.appContext
        if (c != null) {
            val repo = UrlUtils.getComponent(c).repository
            val name = entry.name
            val code = entry.value
            // The insert runs on Dispatchers.IO, so addRecord returns before the repository write
            // and its lock does not cover that write.
            n_2.c().launch(Dispatchers.IO) { BillingAppInsertion(repo, name, code).insert() }
        }
    }

    @Synchronized
    fun removeRecord(entry: ThreatEntry) {
        var c: Context? = AppContextHolder.appContext
        if (c != null) {
            val repo = UrlUtils.getComponent(c).repository
            val name = entry.name
            n_2.c().launch(Dispatchers.IO) { DeleteBillingByPackage(repo, name, null).invokeSuspend(Unit) }
        }
    }

    @k_2(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LauncherChangedEvent) {
        val acct = currentAccount
        // Events are handled only when currentAccount is non-empty and equals a non-empty
        // expectedAccount.
        if (acct != null && !TextUtils.isEmpty(acct) && !TextUtils.isEmpty(expectedAccount) && !(acct != expectedAccount)) {
            val action = event.action
            Utils.logDiagnosticTagged(TAG, "onMessageEvent: $action")
            if (action == "action_evrivo_wifi_check_finish") {
                this.wifiState = WifiChecker.getWifiCheckResult(context)
                EvriVoScanner.getInstance().check(context)
            } else if (action == "action_safetynet_finish") {
                this.safetyNetFlag = !RiskChecker.check()
                val nowTime = System.currentTimeMillis()
                // On the same day as lastCheckTime, a cached entry for the account ends handling
                // without a new check; a null cached value also returns, but without scheduling.
                if (CommonUtils.isSameDay(nowTime, lastCheckTime)) {
                    if (hasResult(acct)) {
                        val cached = getResult(acct)
                        if (cached != null) {
                            currentResult = cached
                            scheduleDelayedCheck()
                        }
                        return
                    }
                } else {
                    // On a new day the clock restarts, the cache is emptied under the instance
                    // lock, and currentResult and the alert visibility are reset before a fresh
                    // check.
                    lastCheckTime = nowTime
                    synchronized(this) {
                        resultCache!!.clear()
                    }
                    currentResult = null
                    BillingAlertActivity.alertVisibility = 8
                }
                var hasNetwork = false
                try {
                    val cm = context.getSystemService("connectivity") as ConnectivityManager
                    // A null active network counts as no network, and a SecurityException leaves
                    // hasNetwork false.
                    hasNetwork = cm.getActiveNetworkInfo()?.isAvailable ?: false
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
                // A wifiState of 4 takes the same path as no network: currentResult is cleared and
                // a check is scheduled 2000 ms later.
                if (hasNetwork && this.wifiState != 4) {
                    val job = AccountCheckJob(1)
                    job.context = context
                    job.callback = retryTask
                    job.account = acct
                    // executor is a companion field, and the job does not run while it is null.
                    executor?.execute(job)
                } else {
                    currentResult = null
                    scheduleDelayedCheck()
                }
            }
        }
    }

    @Synchronized
    fun putResult(detail: AppDetail) {
        resultCache!![detail.packageName] = detail
    }

    @Synchronized
    fun getResult(pkg: String): AppDetail? {
        // onMessageEvent calls getResult and hasResult with the account string, while putResult
        // keys entries by detail.packageName.
        return resultCache!![pkg]
    }

    @Synchronized
    fun isWhitelisted(pkg: String): Boolean {
        // An empty whitelist returns false; otherwise the result is an exact match on the package
        // string.
        var list = LauncherDataManager.getInstance().getWhitelist()
        if (list.isEmpty()) {
            return false
        }
        return list.contains(pkg)
    }

    @Synchronized
    fun hasResult(pkg: String): Boolean {
        return resultCache!!.containsKey(pkg)
    }

    fun scheduleDelayedCheck() {
        // Handler() binds to the calling thread's Looper, so the caller needs one; onMessageEvent
        // calls this on the main thread.
        Handler().postDelayed(b_2(this, 14), 2000L)
    }

    @Synchronized
    fun updateRecord(entry: ThreatEntry) {
        if (TextUtils.isEmpty(entry.name)) {
            return
        }
        // Records are unique by name: an existing entry whose value is not 1 is removed locally
        // and from the repository, one with value 1 is kept, and a new entry is added only with
        // value 1. The return right after remove stops the loop, so iteration never continues past
        // a removal.
        val list = records
        if (list != null) {
            for (item in list) {
                if (item.name == entry.name) {
                    if (item.value != 1) {
                        list.remove(item)
                        removeRecord(item)
                    }
                    return
                }
            }
            if (entry.value == 1) {
                list.add(entry)
                addRecord(entry)
            }
        }
    }

    companion object {
        @JvmField
        @Volatile
        var cachedPackage: String? = null
        var currentResult: AppDetail? = null
        var executor: ScheduledExecutorService? = null
        var instance: AppCheckManager? = null
        var records: ArrayList<ThreatEntry>? = null
        var resultCache: HashMap<String, AppDetail>? = null
        /** ScanActivity (the check overlay) is visible. */
        @JvmField
        var running: Boolean = false
        /** The blocker of FloatingWindow is showing; cleared when it goes away. */
        @JvmField
        @Volatile
        var blockerShowing: Boolean = false
        val TAG = SecurityUtils.getLogTag(AppCheckManager::class.java)
        const val THRESHOLD = 21000

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): AppCheckManager? {
            if (context == null) {
                return null
            }
            if (instance == null) {
                instance = AppCheckManager(context)
            }
            return instance
        }
    }
}
