/*
 * Runs the app's one-time startup from its first start command and keeps serving later start
 * requests that set or clear the foreground notification. A "clear" request stops foreground mode
 * and returns early. Any other request calls startForeground and, on the first pass only, runs the
 * setup. That setup starts loader threads, registers system and local receivers, subscribes
 * event-bus handlers bound to job, starts billing monitoring, and runs the accessibility,
 * promotion and feature-demo checks. The companion's start and updateNotification build those
 * intents, and shouldStartForeground decides whether they use a foreground start. onDestroy
 * unregisters the receivers, cancels job and resets the app-lock state.
 */
package com.pelsavio.tmmssuite.consumer

import a11y.A11yPrefs
import account.AccountManager
import app.alarm.ResultHandler
import app.chatbot.LicenseUpdateEvent
import app.chatbot.ChatbotEvent
import app.chatbot.MainServiceActionHandler
import app.chatbot.MainServiceRunnable
import app.chatbot.PageResult
import app.chatbot.ProviderInstallLogger
import app.chatbot.ScreenEventReceiver
import app.chatbot.VpnAppsChangedEvent
import app.alarm.AlarmScheduler
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import androidx.appcompat.app.AppBroadcastReceivers
import androidx.appcompat.app.ScreenOffCallback
import androidx.appcompat.app.MainThreadHandler
import androidx.core.app.l0_2
import androidx.emoji2.text.BrowsingScanDataSource
import androidx.emoji2.text.SimCheckAction
import androidx.recyclerview.widget.k0_2
import appfreq.AppFreqMonitor
import app.lock.AppLockManager
import app.scan.check.AppCheckManager
import app.scan.check.PackageNameListener
import broadcast.BroadcastUtils
import browser.BrowserInitEvent
import browser.SupportedBrowsers
import org.greenrobot.eventbus.EventBus
import cache.FraudBusterCache
import cleanup.ServiceCleanup
import com.google.android.gms.security.ProviderInstaller
import com.tencent.mmkv.MMKV
import com.pelsavio.landedor_sdk.database.DelayedTask
import com.pelsavio.android.base.accessibility.TmA11yService
import com.pelsavio.mpa.MpaHelper
import com.pelsavio.tmmssuite.antimalware.update.NetworkChangeReceiver
import com.pelsavio.tmmssuite.antitheft.sim.SimCardStateReceiver
import com.pelsavio.tmmssuite.consumer.antitheft.receiver.BatteryChangedReceiver
import com.pelsavio.tmmssuite.consumer.wtp.action.A11yStatusReceiver
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.trendvpn.core.VpnManager
import app.AppContextHolder
import app.Utils
import compat.ReceiverCompat
import prefs.AppPrefs
import app.license.LicenseUtils
import core.DeviceUtils
import app.config.ForegroundNotification
import app.worker.AppFlags
import app.worker.TaskExecutors
import events.CoroutineScopes
import store.DefaultStore
import app.database.SmsFmaRecord
import fraudevent.FraudDataReadyEvent
import helper.AppHelper
import history.HistoryObserver
import history.HistoryObserverRegistry
import kotlinx.coroutines.CompletableJob
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelsavio.mpa.MpaUtils
import mpatask.MpaTask
import prepare.PrepareTask
import app.promote.PromotePrefs
import region.RegionChecker
import saga.SagaPrefs
import scanner.ScannerFactory
import scannerimpl.BrowsingScanner
import scannerimpl.HistoryRepository
import servicecore.A11yStateEvent
import settings.AppSettings
import sim.SimStateListener
import load.LoadTask
import permission.PermissionChecker
import landedor.MonitorTimerTask
import app.scan.handlers.CallbackDispatcher
import symenix.PermissionFragment
import app.task2.BackgroundTask
import java.util.Arrays
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

open class MainService : Service(), ScreenOffCallback {
    /**
     * Created in init and passed to every event-bus subscription made during setup. onDestroy
     * cancels it, so anything tied to it lives only as long as this service instance.
     */
    @JvmField
    val job: CompletableJob
    @JvmField
    val handler = Handler()
    @JvmField
    val task = BackgroundTask(this, 14)
    /**
     * Nullable: onDestroy unregisters it only when it is non-null, so a receiver that was never
     * assigned is skipped without an exception.
     */
    @JvmField
    var batteryReceiver: BatteryChangedReceiver? = null
    @JvmField
    var simCardReceiver: SimCardStateReceiver? = null
    @JvmField
    val initTask = SimStateListener(this, 25)
    /**
     * Registered for the airplane-mode action only when the API level is above 23, the same guard
     * onDestroy uses before unregistering it.
     */
    @JvmField
    val timeChangeReceiver = ScreenEventReceiver(this, 0)
    /**
     * Guards the large setup block in onStartCommand. It is set to true before any of that work
     * runs, so a failure partway through does not let the block run again on a later start.
     */
    @JvmField
    var appInitDone = false
    /**
     * Registered in two places, as a system receiver for screen off/on, time set and user present,
     * and as a local receiver for "first_launch_notification". onDestroy removes both
     * registrations.
     */
    @JvmField
    val screenReceiver = ScreenEventReceiver(this, 1)
    @JvmField
    val a11yStatusReceiver = A11yStatusReceiver()
    /**
     * In onDestroy, each receiver in this list is unregistered from the application, but only when
     * the feature check passes and the list is non-empty.
     */
    @JvmField
    var registeredReceivers: MutableList<BroadcastReceiver>? = null
    /**
     * Holds the result of the latest startForeground call in onStartCommand; a clear request does
     * not update it.
     */
    @JvmField
    var isForeground = false
    /**
     * Created once during setup; below API 23 it posts a runnable that runs one second later.
     */
    @JvmField
    var mainHandler: MainThreadHandler? = null
    @JvmField
    var waitingForEvent = false
    /**
     * Set on the first non-clear start command, so later set requests or plain starts only refresh
     * the foreground notification and skip the setup.
     */
    @JvmField
    var initialized = false
    /**
     * Ensures the LoadTask thread is started at most once per service instance.
     */
    @JvmField
    var threadStarted = false
    @JvmField
    val networkChangeReceiver: NetworkChangeReceiver

    /**
     * Assigns the two vals that have no initializer at their declaration.
     */
    init {
        this.job = CoroutineScopes.newJob()
        this.networkChangeReceiver = NetworkChangeReceiver()
    }

    /**
     * Returns null, so clients cannot bind to this service; it runs only through startService or
     * startForegroundService.
     */
    final override fun onBind(intent: Intent?): IBinder? {
        Utils.info("MainService", "onBind")
        return null
    }

    final override fun onCreate() {
        Utils.info("MainService", "onCreate")
        super.onCreate()
    }

    /**
     * Unregistration happens in two try blocks plus a tail that always runs. Within the first
     * block, a call that throws skips every call after it, so the order of these calls decides
     * what still gets released.
     */
    final override fun onDestroy() {
        Utils.info("MainService", "onDestroy")
        super.onDestroy()
        try {
            val batteryReceiver = this.batteryReceiver
            if (batteryReceiver != null) {
                this.unregisterReceiver(batteryReceiver)
            }
            val simCardReceiver = this.simCardReceiver
            if (simCardReceiver != null) {
                this.unregisterReceiver(simCardReceiver)
            }
            // Throws IllegalArgumentException if setup never registered it, for example when only
            // a clear request reached this instance. That ends the first block before job is
            // cancelled.
            this.unregisterReceiver(this.screenReceiver)
            CoroutineScopes.cancel(this.job)
            DeviceUtils.unregisterLocal(this, this.screenReceiver)
            this.unregisterReceiver(this.networkChangeReceiver)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(a11yStatusReceiver)
        } catch (e: IllegalArgumentException) {
            Utils.error("Receiver not registered")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Mirrors the API guard in onStartCommand, so the receiver is unregistered only on
            // versions where it was registered.
            if (Build.VERSION.SDK_INT > 23) {
                this.unregisterReceiver(this.timeChangeReceiver)
            }
            if (DeviceUtils.isFeatureAvailable() && this.registeredReceivers != null) {
                val application = this.application
                val receivers = this.registeredReceivers
                if (application != null && receivers != null && receivers.size > 0) {
                    // A receiver that fails to unregister is logged and the rest are still tried.
                    for (receiver in receivers) {
                        try {
                            application.unregisterReceiver(receiver)
                        } catch (e: Exception) {
                            Utils.error("Failed to unregister $receiver")
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
            Utils.error("Receiver not registered")
        }

        // Runs whether or not the receiver cleanup above succeeded. It records the frequency
        // monitor flag, persists app lock as disabled, resets per-app lock states and clears
        // monitorStarted.
        ServiceCleanup.release()
        synchronized(AppFreqMonitor::class.java) {
            AppFlags.record("AppFreqMonitor")
        }
        AppSettings.store.encode("app_lock_enabled", false)
        AppLockManager.resetAppStates()
        if (AppLockManager.monitorStarted) {
            AppFlags.record("AppLockMonitorListener")
            AppLockManager.monitorStarted = false
        }
    }

    /**
     * A request whose notification extra is "set" falls through to the common path after its own
     * startForeground call. For example, a set request calls startForeground twice: first with the
     * stored ongoing-notification preference, then again at the shared call below.
     */
    final override fun onStartCommand(intent: Intent?, i: Int, i1: Int): Int {
        l0_2.v("onStartCommand: ", i1, "MainService")
        // Becomes 1 only for a "set" request. It switches the shared startForeground call below to
        // the preference-based flag and the request's own reason.
        var isSetRequest = 0
        if (intent != null && intent.hasExtra("extra_notification_extra")) {
            if (("set" == intent.getStringExtra("extra_notification_extra"))) {
                val stringExtra = intent.getStringExtra("extra_notification_extra_reason")
                synchronized(ForegroundNotification::class.java) {
                    ForegroundNotification.startForeground(this, stringExtra, AppPrefs.isOngoingNotificationEnabled())
                }
                try {
                    // The accessibility service gets its own foreground notification only while it
                    // is connected. Any exception there is printed and does not abort the set
                    // request.
                    if ((TmA11yService.isConnected())) {
                        ForegroundNotification.startA11yForeground(TmA11yService.instance, "a11y start foreground")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                isSetRequest = 1
            } else if (("clear" == intent.getStringExtra("extra_notification_extra"))) {
                // A clear request stops foreground mode for both this service and the
                // accessibility service instance, then returns before the setup, so clearing never
                // triggers initialization.
                ForegroundNotification.stopForeground(this, this.applicationContext)
                try {
                    ForegroundNotification.stopForeground(TmA11yService.instance, this.applicationContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return 1
            }
        }

        val reason: String?
        val foreground: Boolean
        // A plain start with extra_foreground true gives reason "init service" and foreground
        // true. A null intent gives foreground false.
        if (isSetRequest == 0) {
            reason = "init service"
            foreground = if (intent != null) intent.getBooleanExtra("extra_foreground", false) else false
        } else {
            foreground = AppPrefs.isOngoingNotificationEnabled()
            reason = intent?.getStringExtra("extra_notification_extra_reason")
        }
        this.isForeground = ForegroundNotification.startForeground(this, reason, foreground)
        if (this.initialized) {
            Utils.info("MainService", "initService called before, skip duplicate main service init.")
        } else {
            this.initialized = true
            Utils.info("MainService", "initService called.")
            // The loader thread needs both the feature check and threadStarted still false. If the
            // feature check fails now, a later start cannot retry, because initialized is already
            // true.
            if (DeviceUtils.isFeatureAvailable() && !this.threadStarted) {
                this.threadStarted = true
                val starter = k0_2(this)
                val application = application
                Thread(LoadTask(starter, application, null, 16)).start()
            }

            if (!this.appInitDone) {
                this.appInitDone = true
                this.mainHandler = MainThreadHandler(this)
                Utils.tagMode = 1
                ABTest.init(this)
                Utils.trace("doAppInit")
                val promotePrefs = PromotePrefs.promoteStore
                // The promotion time is set only when nothing promotional has been scheduled or
                // shown before. The value is today at 12:30:00.000 local time plus 1,641,600,000
                // ms, which is 19 days. For example, a start at 09:00 on day D stores day D+19 at
                // 12:30.
                if (!promotePrefs.getBoolean("cross_promote_ever_shown_before", false)
                    && promotePrefs.getLong("time_for_promote_auto_popup", 0L) <= 0L
                    && PromotePrefs.getPromoteNotificationTime() <= 0L
                ) {
                    val instance = Calendar.getInstance()
                    instance.setTimeInMillis(System.currentTimeMillis())
                    instance.getTimeInMillis()
                    instance.set(Calendar.HOUR_OF_DAY, 12)
                    instance.set(Calendar.MINUTE, 30)
                    instance.set(Calendar.SECOND, 0)
                    instance.set(Calendar.MILLISECOND, 0)
                    promotePrefs.putLong("time_for_promote_notification", instance.getTimeInMillis() + 1641600000L)
                }
                Thread(SimCheckAction(8)).start()
                val sdkInt = Build.VERSION.SDK_INT
                // This flag is passed to the startup task thread and also decides whether the
                // one-second delayed runnable is posted.
                val isPreMarshmallow = sdkInt < 23
                Thread(com.google.android.exoplayer2.audio.AppStartupTasks(2, this, isPreMarshmallow)).start()
                PermissionFragment.startIfEnabled(this)
                if (isPreMarshmallow) {
                    this.mainHandler?.postDelayed(MainServiceRunnable(this, 1), 1000L)
                }
                val instance2: NetworkJobManager = NetworkJobManager.getInstance(this.applicationContext)
                // The app upgrade check starts only on an activated device.
                if (DeviceUtils.isActivated(this)) {
                    instance2.startUpgradeApp(false, false)
                }
                if (AppSettings.isLogEnabled()) {
                    Utils.setLogEnabled(true)
                }
                BroadcastUtils.sendLocal(this, Intent("tmms.intent.action.APP_INITED"))
                // Stored in the companion before startBillingMonitor runs, because that method
                // does nothing while billingManager is null.
                MainService.billingManager = AppCheckManager.getInstance(this)
                if (PermissionChecker.isFeatureEnabled(
                        this,
                        10
                    )
                ) {
                    Companion.startBillingMonitor()
                }
                // A linked account is refreshed. Otherwise registration is attempted only in a
                // supported region, and only until registered_saga is true.
                if (AccountManager.isLinked()) {
                    AccountManager.refresh()
                } else if (RegionChecker.isSagaSupported() && !SagaPrefs.mmkv.getBoolean("registered_saga", false)) {
                    NetworkJobManager.getInstance(AppContextHolder.context).registerSaga()
                }
                val a11yFilter = IntentFilter()
                a11yFilter.addAction("ACTION_ACCESSIBILITY_STATUS_CHANGED")
                LocalBroadcastManager.getInstance(this).registerReceiver(this.a11yStatusReceiver, a11yFilter)
                val intentFilter = IntentFilter()
                intentFilter.addAction("android.intent.action.SCREEN_OFF")
                intentFilter.addAction("android.intent.action.SCREEN_ON")
                intentFilter.addAction("android.intent.action.TIME_SET")
                intentFilter.addAction("android.intent.action.USER_PRESENT")
                // From API 33 the overload that takes a flags argument is used; older versions use
                // the two-argument form. The same split repeats for each system receiver below.
                if (sdkInt >= 33) {
                    registerReceiver(this.screenReceiver, intentFilter, 2)
                } else {
                    registerReceiver(this.screenReceiver, intentFilter)
                }
                // Airplane mode changes re-run the SIM watch (onDestroy unregisters this above API 23).
                if (sdkInt > 23) {
                    val airplaneFilter = IntentFilter("android.intent.action.AIRPLANE_MODE")
                    if (sdkInt >= 33) {
                        registerReceiver(this.timeChangeReceiver, airplaneFilter, 2)
                    } else {
                        registerReceiver(this.timeChangeReceiver, airplaneFilter)
                    }
                }
                val intentFilter1 = IntentFilter()
                intentFilter1.addAction("first_launch_notification")
                BroadcastUtils.registerLocal(this, this.screenReceiver, intentFilter1)
                // Each event type gets its own handler, chosen by the int argument, and all are
                // bound to job so they share its lifetime.
                CoroutineScopes.getEventBus().subscribe(this.job, ChatbotEvent::class.java, MainServiceActionHandler(this, 0))
                CoroutineScopes.getEventBus().subscribe(this.job, A11yStateEvent::class.java, MainServiceActionHandler(this, 1))
                CoroutineScopes.getEventBus().subscribe(this.job, LicenseUpdateEvent::class.java, MainServiceActionHandler(this, 2))
                CoroutineScopes.getEventBus().subscribe(this.job, VpnAppsChangedEvent::class.java, MainServiceActionHandler(this, 3))
                CoroutineScopes.getEventBus().subscribe(
                    this.job, PageResult::class.java, ResultHandler(1)
                )
                val networkFilter = IntentFilter()
                networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                if (sdkInt >= 33) {
                    registerReceiver(this.networkChangeReceiver, networkFilter, 2)
                } else {
                    registerReceiver(this.networkChangeReceiver, networkFilter)
                }
                // For an expired license the current time is stored under current_day (only from
                // API 23) and under current_day_iap on every version.
                if ((LicenseUtils.isExpired(this))) {
                    if (sdkInt >= 23) {
                        AppPrefs.mmkv.putLong("current_day", System.currentTimeMillis())
                    }
                    AppPrefs.mmkv.putLong("current_day_iap", System.currentTimeMillis())
                }
                // Runs only on an activated device. With last_time_main_service_checked one day
                // old, the device is inside the window, and a lost accessibility state is tracked
                // at most once because the recorded flag is then set. With the value four days
                // old, or unset and read as 0, the window restarts from now and checkA11yStatus
                // runs instead.
                if (DeviceUtils.isActivated(this)) {
                    val currentTimeMillis = System.currentTimeMillis()
                    val a11yPrefs = A11yPrefs.store
                    // The accessibility check window lasts three days from the last reset.
                    val inTimeWindow =
                        currentTimeMillis - a11yPrefs.readLong(0L, "last_time_main_service_checked") < 259200000L
                    if (!inTimeWindow) {
                        Utils.debug("A11yNotiManager", "is not in time window, reset window")
                        a11yPrefs.writeLong(System.currentTimeMillis(), "last_time_main_service_checked")
                    } else {
                        Utils.debug("A11yNotiManager", "is in time window")
                    }
                    if (inTimeWindow) {
                        Utils.debug(
                            "A11yNotiManager",
                            "shouldTrackIssueInTimeWindow = "
                                    + (!a11yPrefs.readBoolean("is_accessibility_lost_issue_recorded", false)
                                    && A11yStateEvent.isA11yLost(this))
                        )
                        if (!a11yPrefs.readBoolean("is_accessibility_lost_issue_recorded", false)
                            && A11yStateEvent.isA11yLost(this)
                        ) {
                            Utils.debug("A11yNotiManager", "trackA11yLostWithoutNotificationFired")
                            if (!a11yPrefs.readBoolean("is_accessibility_lost_issue_recorded", false)) {
                                Utils.debug(
                                    "A11yNotiManager",
                                    "trackA11yLostWithoutNotificationFired, should record a11y lost"
                                )
                                a11yPrefs.writeBoolean("is_accessibility_lost_issue_recorded", true)
                                FireBaseTracker.getInstance(this).trackA11yRealLost()
                            }
                        }
                    } else {
                        A11yStatusReceiver.checkA11yStatus(this)
                    }
                }
                // Without Chrome installed the demo is marked as already shown, so the demo block
                // below never shows it.
                if (!DeviceUtils.isAppInstalled(
                        this,
                        "com.android.chrome"
                    )
                ) {
                    AppPrefs.mmkv.putBoolean("first_show_for_feature_demo", true)
                }
                // The feature demo appears at most once, and only when it is not disabled and its
                // flag is still unset.
                if (!AppPrefs.isFeatureDemoDisabled()) {
                    val b2: MMKV = AppPrefs.mmkv
                    if (!b2.getBoolean("first_show_for_feature_demo", false)) {
                        AppHelper.showFeatureDemo(this)
                        b2.putBoolean("first_show_for_feature_demo", true)
                    }
                }

                try {
                    // An exception thrown while starting the asynchronous provider install is
                    // logged and setup continues.
                    ProviderInstaller.installIfNeededAsync(AppContextHolder.context, ProviderInstallLogger())
                } catch (e: Exception) {
                    e.printStackTrace()
                    Utils.info("MainService", "installIfNeededAsync error " + e.message)
                }

                val context = AppContextHolder.context
                if (context != null) {
                    // observeForever has no lifecycle owner, so this observer stays registered
                    // regardless of the service lifecycle.
                    VpnManager.statusLiveData.observeForever(CallbackDispatcher(context, CallbackDispatcher.TYPE_VPN_BROADCAST_CREATE))
                }
            }
        }
        // Both this path and the clear path return the same value.
        return 1
    }

    /**
     * Old records are pruned first: SMS entries older than 31,536,000,000 ms (365 days) and
     * notification-scan entries older than 15,552,000,000 ms (180 days). A pruning failure is
     * logged and the cache load still runs.
     */
    fun loadSymeNixData() {
        MpaUtils.debugFlag = false
        try {
            DefaultStore.getDatabase().smsFmaDao().deleteOlderThan(System.currentTimeMillis() - 31536000000L)
            DefaultStore.getDatabase().notiScanDao().deleteOlderThan(System.currentTimeMillis() - 15552000000L)
        } catch (e2 : Exception) {
            Utils.info("MainService", "delete fraud buster old data exception!")
            e2.printStackTrace()
        }
        // The cache is rebuilt under FraudBusterCache.lock, with isLoading true while it loads.
        // Records are keyed by smsSha1, so if two records share a hash, the later one's value
        // replaces the earlier one, which keeps its original insertion position.
        synchronized(FraudBusterCache.lock) {
            try {
                Utils.debug("_SymeNixCache", "fraud buster cache loading start")
                val currentTimeMillis = System.currentTimeMillis()
                FraudBusterCache.isLoading = true
                val list = DefaultStore.getDatabase().smsFmaDao().getAllSms() as List<SmsFmaRecord>
                FraudBusterCache.smsFmaResMap = LinkedHashMap()
                for (e in list) {
                    FraudBusterCache.smsFmaResMap.put(e.smsSha1, e)
                }
                FraudBusterCache.isLoading = false
                Utils.debug("_SymeNixCache", "fraud buster cache loading end, cost ${System.currentTimeMillis() - currentTimeMillis}ms")
            } catch (e: Exception) {
                Utils.info("_SymeNixCache", "load data failed")
                e.printStackTrace()
            }
        }
        // Posted after the load attempt whether it succeeded or failed.
        EventBus.getDefault().post(FraudDataReadyEvent(applicationContext))
    }

    /**
     * Configures the static fields of BrowsingScanner (guid, data source and supported browser
     * packages) before calling init. The cast throws ClassCastException if the factory returns any
     * other scanner type.
     */
    fun initBrowsingProtection() {
        val applicationContext: Context = this.applicationContext
        val applicationContext1: Context = applicationContext.applicationContext
        val manager = ScannerFactory.getInstance()
        val str = AppContextHolder.guid
        BrowsingScanner.guid = str
        val str2 = BrowsingScanDataSource(applicationContext1, 0)
        manager as BrowsingScanner
        BrowsingScanner.dataSource = str2
        val asList = Arrays.asList(*SupportedBrowsers.packages)
        BrowsingScanner.apps = asList
        manager.init(applicationContext1)
        synchronized(HistoryObserverRegistry::class.java) {
            if (Build.VERSION.SDK_INT < 23) {
                val str3: String = Build.MANUFACTURER
                val parse: Uri = Uri.parse(
                    if (str3.equals(
                            "Xiaomi",
                            ignoreCase = true
                        )
                    ) "content://com.android.browser.history/history" else if (str3.equals(
                            "Samsung",
                            ignoreCase = true
                        )
                    ) "content://com.sec.android.app.sbrowser.browser/history" else "content://browser/bookmarks"
                )
                applicationContext1.getContentResolver()
                    .registerContentObserver(
                        parse,
                        true,
                        HistoryObserver(applicationContext1.getApplicationContext(), parse)
                    )
            }
        }
        TaskExecutors.getInstance().singleExecutor.execute(PrepareTask(applicationContext1, 4))
        ScannerFactory.getInstance() as BrowsingScanner
        // The cutoff is 365 days before now. It is handed, with the history store, to the task
        // submitted to that store.
        val cutoff = System.currentTimeMillis() - 31536000000L
        val store = HistoryRepository.store
        store.submit(com.google.android.exoplayer2.audio.d_2(store, cutoff, 3))
        val c = MpaHelper.getManager(applicationContext1)
        c.executors.executor.execute(MpaTask(c, 4))
        EventBus.getDefault().post(BrowserInitEvent(applicationContext1))
        if (Build.VERSION.SDK_INT >= 24) {
            com.bumptech.glide.d_2.c(
                500,
                applicationContext
            )
        }
    }

    /**
     * The random hour and minute are generated once and persisted. If either stored value is
     * missing (-1), both are regenerated, so the alarm time stays fixed across restarts once both
     * are saved.
     */
    fun scheduleFeatureLog() {
        AlarmScheduler.init(this)
        synchronized(AlarmScheduler::class.java) {
            val b1: MMKV = AppPrefs.mmkv
            var i = b1.getInt("RandomHourFeatureLog", -1)
            var i1 = b1.getInt("RandomMinuteFeatureLog", -1)
            if (i == -1 || i1 == -1) {
                val time = AlarmScheduler.genRandomHourMinute("feature log")
                i = time.first
                i1 = time.second
                b1.putInt("RandomHourFeatureLog", i)
                b1.putInt("RandomMinuteFeatureLog", i1)
            }
            Utils.info(AlarmScheduler.TAG, "random time for feature log, hour = $i, minute = $i1")
            // The repeating alarm uses the persisted hour and minute and the FEATURE_LOG_CHECK
            // action.
            AlarmScheduler.setRepeatingAlarm(
                this,
                291,
                false,
                i,
                i1,
                "com.pelsavio.tmmssuite.FEATURE_LOG_CHECK"
            )

        }

    }

    /**
     * Posts a DelayedTask 500 ms later through a new Handler. The no-argument Handler constructor
     * binds to the calling thread's looper, so the caller needs one.
     */
    fun checkNotification(s: String) {
        val message = "MainService--should show: " + AppPrefs.isOngoingNotificationEnabled() + "-isForeground own: " + this.isForeground
        Handler().postDelayed(
            DelayedTask(
                9,
                this,
                s
            ), 500L
        )
    }

    /** Run shortly after the screen goes off (BackgroundTask case 3): the notification is checked again. */
    override fun b() {
        checkNotification("screen off")
    }

    companion object {
        @JvmField
        var startFlags = -1
        /**
         * Created with five threads on the first startBillingMonitor call that finds a billing
         * manager, then reused for the rest of the process.
         */
        @JvmField
        var scheduledExecutor: ScheduledExecutorService? = null
        /**
         * Set during service setup; startBillingMonitor reads it.
         */
        @JvmField
        var billingManager: AppCheckManager? = null
        @JvmField
        var lastRunTime: Long = 0

        /**
         * Does nothing while billingManager is null. Under the manager's lock the listener is
         * created only once, and the shared timer starts only when no task is registered yet,
         * first running after 350 ms and then every 350 ms. The dialog receiver is recreated and
         * registered on every call, even when the listener already exists.
         */
        @JvmStatic
        fun startBillingMonitor() {
            val manager = MainService.billingManager
            if (manager != null) {
                if (MainService.scheduledExecutor == null) {
                    MainService.scheduledExecutor =
                        Executors.newScheduledThreadPool(5)
                }
                val service = MainService.scheduledExecutor
                synchronized(manager) {
                    AppCheckManager.executor = service
                    if (manager.listener == null) {
                        val task = PackageNameListener(manager)
                        manager.listener = task
                        val tasks = AppFlags.tasks
                        // The shared monitor timer is only started for the first running task.
                        if (tasks.size == 0) {
                            AppFlags.resetState()
                            val timer = PermissionChecker.createTimer("running-task")
                            timer.scheduleAtFixedRate(MonitorTimerTask(2), 350L, 350L)
                            AppFlags.timer = timer
                        }
                        tasks.put("BillingSecurityManager", task)
                    }
                    manager.dialog = AppBroadcastReceivers(manager)
                    if (Build.VERSION.SDK_INT >= 33) {
                        ReceiverCompat.registerReceiver(
                            manager.context.getApplicationContext(), manager.dialog,
                            IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS")
                        )
                    } else {
                        manager.context.getApplicationContext()
                            .registerReceiver(manager.dialog, IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
                    }
                }
            }
        }

        /**
         * All four conditions must hold. API 26 counts as wanting foreground even with the ongoing
         * notification turned off. For example, on API 26 with the preference off, EULA accepted,
         * feature available and a valid license, the result is true; the same state on API 28
         * gives false.
         */
        @JvmStatic
        fun shouldStartForeground(context: Context): Boolean {
            return (DeviceUtils.isFeatureAvailable() && PreferenceHelper.getInstance(
                context
            ).eulaAccepted && (AppPrefs.isOngoingNotificationEnabled() || Build.VERSION.SDK_INT == 26) && !LicenseUtils.isExpired(context))
        }

        /**
         * On API 26 and above a foreground start is used only when shouldStartForeground is true.
         * If the system refuses the start with IllegalStateException, it is logged and not
         * rethrown.
         */
        @JvmStatic
        fun start(context: Context) {
            try {
                var intent: Intent
                if ((Build.VERSION.SDK_INT >= 26 && Companion.shouldStartForeground(
                        context
                    ))
                ) {
                    intent = Intent(context, MainService::class.java)
                    intent.putExtra("extra_foreground", true)
                    androidx.core.content.ContextCompat.startForegroundService(context, intent)
                } else {
                    intent = Intent(context, MainService::class.java)
                    intent.putExtra("extra_foreground", false)
                    context.startService(intent)
                }
            } catch (e: IllegalStateException) {
                Utils.error("Not allowed to start service MainService")
            }
        }

        /**
         * onStartCommand acts on s only when it is "set" or "clear"; any other value is handled
         * like a plain start. The foreground choice follows the same rule as start.
         */
        @JvmStatic
        fun updateNotification(context: Context, s: String?, s1: String?) {
            try {
                var intent: Intent
                intent = Intent(context, MainService::class.java)
                intent.putExtra("extra_notification_extra", s)
                intent.putExtra("extra_notification_extra_reason", s1)
                if ((Build.VERSION.SDK_INT >= 26 && Companion.shouldStartForeground(
                        context
                    ))
                ) {
                    intent.putExtra("extra_foreground", true)
                    androidx.core.content.ContextCompat.startForegroundService(context, intent)
                } else {
                    intent.putExtra("extra_foreground", false)
                    context.startService(intent)
                }
            } catch (e: IllegalStateException) {
                Utils.error("Not allowed to start service MainService")
            }
        }
    }
}
