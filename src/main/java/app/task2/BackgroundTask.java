/*
 * Runs one short job per call, chosen by taskId, and each case casts the shared target to the type
 * it expects, so a mismatched id and target only fails inside run(). Some cases create further
 * instances: case 14 starts case 10 on a new thread, case 24 submits case 23 to an executor, and
 * case 26 reposts itself on a scroll view. Cases 5, 6 and 8 sleep in loops and report through
 * Handler messages, so they block the thread that runs them, and case 16 keeps its thread inside
 * Looper.loop().
 */
package app.task2;

import android.view.View;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ScrollView;

import androidx.appcompat.app.ScreenOffCallback;
import androidx.emoji2.text.SimCheckAction;

import app.Utils;
import app.AppContextHolder;
import app.DeviceUtils;
import app.cards.CardItemBinding;
import restorer.ConnectionRestorer;
import app.config.AppUtils;
import app.config.ContextHelper;
import app.chatbot.ExitListener;
import app.weltetec.MessageHandler;
import app.imagecache.ImageLoader;
import app.lifecycle.ForegroundTracker;
import permission.PermissionChecker;
import app.lorvovia.LorvoViaTask;
import app.optimizer.DeviceUtil;
import app.renmerio.LorvoViaPrefs;
import app.url.UrlUtils;
import scancache.PurchaseNotifier;
import sss.ResultUtils;
import ui.actions.BoostController;
import ui.actions.BoostResult;

import com.tencent.mmkv.MMKV;
import com.pelsavio.optimizer.widget.CircleProgressMemory;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.antimalware.ui.PkgInstallerExpireToast;
import com.pelsavio.tmmssuite.consumer.MainService;
import com.pelsavio.tmmssuite.consumer.login.ui.LandingPage;
import com.pelsavio.tmmssuite.consumer.main.ui.AboutPageTestNotificationListener;
import com.pelsavio.tmmssuite.consumer.main.ui.CustomViewPager;
import com.pelsavio.tmmssuite.consumer.main.ui.ExtendProtection;
import com.pelsavio.tmmssuite.consumer.main.ui.MainUiHelper;
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;
import com.pelsavio.tmmssuite.consumer.service.TmmsBootReceiver;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.tracker.ABTest;
import com.pelsavio.tmmssuite.tracker.SimActionCache;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Runnable that performs one of several small jobs on its target, selected by taskId.
 */
public final class BackgroundTask implements Runnable {

    /**
     * The case to run. Any value without a case runs the default case, which expects a
     * TmmsSuiteComMainEntry target. (Cases of the decompiled class that nothing constructs were
     * left out.)
     */
    public int taskId;

    /**
     * Each case casts this to its own type; case 23 expects another BackgroundTask here and reads
     * that task's target. Neither constructor checks it for null.
     */
    public final Object target;

    /**
     * Builds the case-26 task, which polls until more than 100 ms have passed since the
     * ExtendProtection's startTime.
     */
    public BackgroundTask(ExtendProtection target) {
        this(target, 26);
    }

    /**
     * Stores both values unchecked; the caller must pair taskId with a target of the matching
     * type.
     */
    public BackgroundTask(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        // Ids with no case here, such as 0, 1, 2, 7, 11, 13, 15, 17 to 21 and 28, also run the
        // default case.
        switch (this.taskId) {
            case 3: {
                ((ScreenOffCallback) this.target).b();
                break;
            }
            case 4: {
                // Nothing here runs unless isLorvoViaCheckMode() is true; the status check after
                // the lock sits inside the same condition.
                if (((LorvoViaTask) this.target).settings.isLorvoViaCheckMode()) {
                    // LorvoViaPrefs.LOCK covers reading the Bluetooth state and the settings.u
                    // call that follows, so another holder of the lock cannot come between them.
                    synchronized (LorvoViaPrefs.LOCK) {
                        LorvoViaTask lorvoViaTask = (LorvoViaTask) this.target;
                        String tag = DeviceUtil.TAG;
                        boolean bluetoothEnabled = DeviceUtil.isBluetoothEnabled(BluetoothAdapter.getDefaultAdapter());
                        LorvoViaPrefs settings = lorvoViaTask.settings;
                        Context context;
                        // context is assigned inside the condition, and only when Bluetooth is
                        // enabled; only the true branch reads it. Enabled but not connected passes
                        // true under smart_screen_original_bluetooth and starts a
                        // ConnectionRestorer; any other state passes false.
                        if (bluetoothEnabled
                                && !DeviceUtil.isBluetoothConnected(context = lorvoViaTask.context)) {
                            settings.u("smart_screen_original_bluetooth", true);
                            new ConnectionRestorer(context, 0).start();
                        } else {
                            settings.u("smart_screen_original_bluetooth", false);
                        }
                    }
                    // Runs after the lock is released; close_all_connection_status defaults to 2,
                    // and only a stored 0 is moved to 1 through setCloseStatus.
                    if (((MMKV) ((LorvoViaTask) this.target).manager.settings.b).getInt(
                                    "close_all_connection_status", 2)
                            == 0) {
                        ((LorvoViaTask) this.target).manager.setCloseStatus(1);
                    }
                }
                break;
            }
            case 5: {
                // Report the boost result to the handler in ten growing steps
                MessageHandler messageHandler = (MessageHandler) this.target;
                // Step sizes come from the result as it stands now; each step re-reads the
                // controller only for its handler and its current stopped value.
                BoostResult boostResult = ((BoostController) messageHandler.target).result;
                // Integer division drops the remainder, so the tenth step reports ten times the
                // step rather than the full amount.
                long memoryStep = boostResult.freedMemory / 10;
                long countStep = boostResult.appCount / 10;
                int step = 0;
                // 50 ms between steps gives about half a second in all.
                while (step < 10) {
                    step++;
                    BoostController boostController = (BoostController) messageHandler.target;
                    // A new BoostResult per step keeps earlier 127 messages unchanged by later
                    // ones; a null handler skips the send but not the sleep.
                    BoostResult stepResult = new BoostResult(memoryStep * step, countStep * step,
                            boostController.result.stopped);
                    Handler handler = boostController.handler;
                    if (handler != null) {
                        handler.obtainMessage(127, stepResult).sendToTarget();
                    }
                    AppUtils.sleep(50);
                }
                // Message 129 is sent once, after the tenth step.
                Handler handler2 = ((BoostController) messageHandler.target).handler;
                if (handler2 != null) {
                    handler2.sendEmptyMessage(129);
                }
                break;
            }
            case 6: {
                BoostController boostController = (BoostController) this.target;
                // Without a callback only message 125 is sent; with a callback but no context, the
                // task returns before sending it.
                if (boostController.callback != null) {
                    Context context = boostController.context;
                    if (context == null) {
                        return;
                    }
                    // Ticks come from an integer resource; each one sleeps 20 ms, decrements, then
                    // sends the new value with 123, so 50 gives 49 down to 0 over about a second,
                    // and 0 or less gives none.
                    int integer = context.getResources()
                            .getInteger(R.integer.optimizer_boast_body_weight);
                    while (integer > 0) {
                        AppUtils.sleep(20);
                        integer--;
                        Handler handler3 = boostController.handler;
                        if (handler3 != null) {
                            handler3.obtainMessage(123, integer).sendToTarget();
                        }
                    }
                }
                // Message 125 ends the countdown path and the no-callback path alike.
                Handler handler4 = boostController.handler;
                if (handler4 != null) {
                    handler4.sendEmptyMessage(125);
                }
                break;
            }
            case 8: {
                CircleProgressMemory circleProgressMemory = (CircleProgressMemory) this.target;
                // uiHandler must be set before this runs, since it is used with no null check.
                Handler ticks = circleProgressMemory.uiHandler;
                // updateRing runs before every 2100 message: once before the loop and once per
                // pass.
                circleProgressMemory.updateRing();
                ticks.sendEmptyMessage(2100);
                // Each step adds 2 to progress and sleeps 1200 / maxValue ms, so a full run takes
                // about 600 ms whatever the maximum.
                float f = 1200.0f / circleProgressMemory.maxValue;
                // The loop body runs only when running is already true; other code can end it
                // early by clearing the flag.
                while (circleProgressMemory.running) {
                    circleProgressMemory.updateRing();
                    ticks.sendEmptyMessage(2100);
                    // 2101 is sent once progress has reached the maximum.
                    if (circleProgressMemory.progress >= circleProgressMemory.maxValue) {
                        circleProgressMemory.running = false;
                        ticks.sendEmptyMessage(2101);
                    }
                    // Adding 2 is capped at maxValue, e.g. 99 with a maximum of 100 gives 100.
                    circleProgressMemory.progress = Math.min(circleProgressMemory.progress + 2.0f,
                            circleProgressMemory.maxValue);
                    try {
                        // The sleep is 1200 / maxValue cut to whole milliseconds, so a maxValue
                        // above 1200 sleeps 0 ms per step.
                        Thread.sleep((long) f);
                    } catch (InterruptedException e3) {
                        e3.printStackTrace();
                    }
                }
                break;
            }
            case 9: {
                // Message.obtain reuses a pooled message; the toast's handler gets what = 1 with
                // no data.
                Message obtain = Message.obtain();
                obtain.what = 1;
                ((PkgInstallerExpireToast) this.target).handler.sendMessage(obtain);
                break;
            }
            case 10: {
                // Compare the stored SIM id with the current one and run the matching callbacks
                MMKV mmkv = ResultUtils.mmkv;
                // A missing store or key yields Integer.MAX_VALUE, which never equals an SDK_INT,
                // so the comparison runs only when the stored level matches the running version;
                // otherwise only updateSimId is called.
                int i12 = mmkv != null ? mmkv.getInt("last_sdk_int", Integer.MAX_VALUE) : Integer.MAX_VALUE;
                if (i12 == Build.VERSION.SDK_INT) {
                    Utils.logNoticeTagged("TMMSLDP", "sim check, SIM check task begin to run.");
                    String str = null;
                    MMKV mmkv2 = ResultUtils.mmkv;
                    if (mmkv2 != null) {
                        // air_plane_mode_on is written false on every run that reaches the
                        // comparison.
                        mmkv2.putBoolean("air_plane_mode_on", false);
                    }
                    MMKV mmkv3 = ResultUtils.mmkv;
                    if (mmkv3 != null) {
                        str = mmkv3.getString("SimIMSI", null);
                    }
                    String strJ = UrlUtils.getSimImsi();
                    // Only whether each id is empty is logged here, not the ids themselves.
                    Utils.logSevereTagged("TMMSLDP", "sim check, sim, old empty = " + TextUtils.isEmpty(str) + ", new empty = " + TextUtils.isEmpty(strJ));
                    CardItemBinding cardItemBinding = (CardItemBinding) this.target;
                    Object next;
                    if (!TextUtils.isEmpty(strJ)) {
                        if (strJ != null && !strJ.equals("")) {
                            // Only the last two characters follow ***; e.g. an id ending in 89
                            // logs ***89, and a one-character id is logged whole.
                            Utils.logSevereTagged("TMMSLDP", "sim check, get newIMSI = ***" + strJ.substring(Math.max(0, strJ.length() - 2)));
                        } else {
                            Utils.logNoticeTagged("TMMSLDP", "sim check, get newIMSI is null");
                        }
                        // Each outcome ends with one action: no old id stores the new one and
                        // gives insertedAction; matching ids give unchangedAction, after
                        // lockedAction when LOCK_SIM is true; differing ids run both change
                        // actions, then insertedAction; only an old id runs both change actions,
                        // then removedAction; neither gives unchangedAction.
                        if (TextUtils.isEmpty(str)) {
                            Utils.logNoticeTagged("TMMSLDP", "sim check, SIM card is inserted");
                            ResultUtils.updateSimId(strJ);
                            next = cardItemBinding.insertedAction;
                        } else if (str != null
                                ? (str.length() > 10 ? str.substring(str.length() - 10) : str)
                                .equals(strJ.length() > 10 ? strJ.substring(strJ.length() - 10) : strJ)
                                : false) {
                            // Ids are matched on their last ten characters, or whole when shorter:
                            // ab0123456789 and cd0123456789 count as the same card. LOCK_SIM
                            // defaults to false.
                            MMKV mmkv4 = ResultUtils.mmkv;
                            boolean z10 = mmkv4 != null && mmkv4.getBoolean("LOCK_SIM", false);
                            if (z10) {
                                Runnable runnable3 = (Runnable) cardItemBinding.lockedAction;
                                if (runnable3 != null) {
                                    runnable3.run();
                                }
                            }
                            next = cardItemBinding.unchangedAction;
                        } else {
                            // Replacement runs firstChangeAction, then secondChangeAction, then
                            // insertedAction, and does not call updateSimId.
                            Utils.logNoticeTagged("TMMSLDP", "sim check, SIM card is replaced");
                            Runnable runnable4 = (Runnable) cardItemBinding.firstChangeAction;
                            if (runnable4 != null) {
                                runnable4.run();
                            }
                            Runnable runnable5 = (Runnable) cardItemBinding.secondChangeAction;
                            if (runnable5 != null) {
                                runnable5.run();
                            }
                            next = cardItemBinding.insertedAction;
                        }
                    } else if (!TextUtils.isEmpty(str)) {
                        // Removal runs the same two change actions in the same order before
                        // removedAction.
                        Utils.logNoticeTagged("TMMSLDP", "sim check, sim card removed");
                        Runnable runnable = (Runnable) cardItemBinding.firstChangeAction;
                        if (runnable != null) {
                            runnable.run();
                        }
                        Runnable runnable2 = (Runnable) cardItemBinding.secondChangeAction;
                        if (runnable2 != null) {
                            runnable2.run();
                        }
                        next = cardItemBinding.removedAction;
                    } else {
                        next = cardItemBinding.unchangedAction;
                    }
                    // The chosen action runs last; a null action field is skipped.
                    Runnable runnable = (Runnable) next;
                    if (runnable != null) {
                        runnable.run();
                    }
                } else {
                    Utils.logNoticeTagged("TMMSLDP", "sim check, sdk int not consistent, update sim id and sdk int");
                    ResultUtils.updateSimId(UrlUtils.getSimImsi());
                }
                break;
            }
            case 12: {
                ForegroundTracker foregroundTracker = (ForegroundTracker) this.target;
                // Goes to background only when inForeground and paused both hold; clearing
                // inForeground first makes a repeat run log still foreground and call no listener.
                if (foregroundTracker.inForeground && foregroundTracker.paused) {
                    foregroundTracker.inForeground = false;
                    Utils.logDiagnosticTagged(ForegroundTracker.TAG, "went background");
                    TelemetryCollectionManager.enterBackground();
                    // The CopyOnWriteArrayList is walked as a snapshot, and each onExit exception
                    // is logged so the remaining listeners still run.
                    for (ExitListener listener : (CopyOnWriteArrayList<ExitListener>) foregroundTracker.listeners) {
                        try {
                            listener.onExit();
                        } catch (Exception e11) {
                            Utils.logExceptionTagged(ForegroundTracker.TAG, "Listener threw exception!",
                                    e11);
                        }
                    }
                } else {
                    Utils.logDiagnosticTagged(ForegroundTracker.TAG, "still foreground");
                }
                break;
            }
            case 14: {
                MainService mainService = (MainService) this.target;
                // Feature 3 and telephony choose the path; a device that is not a telephone does
                // nothing, and with the feature off only the SIM id is refreshed.
                boolean g10 = PermissionChecker.isFeatureEnabled(mainService, 3);
                boolean zG = DeviceUtils.isTelephone(mainService);
                Utils.logSevereTagged("TMMSLDP", "MainService ldp feature enable:" + g10);
                Utils.logSevereTagged("TMMSLDP", "MainService is telephone:" + zG);
                if (zG) {
                    if (!g10) {
                        ResultUtils.updateSimId(ContextHelper.getSimId(mainService));
                    } else {
                        String bootTag = TmmsBootReceiver.TAG;
                        if (Settings.Global.getInt(mainService.getContentResolver(), "airplane_mode_on", 0) != 0) {
                            Utils.logSevereTagged("TMMSLDP", "MainService airplane mode on, do not go to sim watch");
                        } else {
                            long jCurrentTimeMillis = System.currentTimeMillis();
                            // At most one run per 10 seconds through the static lastRunTime, e.g.
                            // 5000 then 12000 ms gives 7000 and skips; a negative gap, as after
                            // the clock is set back, also runs.
                            if (jCurrentTimeMillis - MainService.lastRunTime > 10000 || jCurrentTimeMillis - MainService.lastRunTime < 0) {
                                MainService.lastRunTime = jCurrentTimeMillis;
                                int simState = ((TelephonyManager) mainService.getSystemService("phone")).getSimState();
                                Utils.logSevereTagged("TMMSLDP", "MainService Sim watch triggered. Sim state:" + simState);
                                // 0, 1 and 5 are TelephonyManager's SIM_STATE_UNKNOWN,
                                // SIM_STATE_ABSENT and SIM_STATE_READY; other states start no
                                // check.
                                if (simState == 1 || simState == 5 || simState == 0) {
                                    // Fill the SIM check callbacks from the shared cache, creating them once
                                    CardItemBinding binding = new CardItemBinding(5);
                                    // Each action is built only when its cache field is null, so
                                    // every binding shares the same static instances.
                                    SimCheckAction secondChangeAction = SimActionCache.secondChangeAction;
                                    if (secondChangeAction == null) {
                                        secondChangeAction = new SimCheckAction(2);
                                        SimActionCache.secondChangeAction = secondChangeAction;
                                    }
                                    binding.secondChangeAction = secondChangeAction;
                                    SimCheckAction lockedAction = SimActionCache.lockedAction;
                                    if (lockedAction == null) {
                                        lockedAction = new SimCheckAction(3);
                                        SimActionCache.lockedAction = lockedAction;
                                    }
                                    binding.lockedAction = lockedAction;
                                    SimCheckAction insertedAction = SimActionCache.insertedAction;
                                    if (insertedAction == null) {
                                        insertedAction = new SimCheckAction(6);
                                        SimActionCache.insertedAction = insertedAction;
                                    }
                                    binding.insertedAction = insertedAction;
                                    SimCheckAction firstChangeAction = SimActionCache.firstChangeAction;
                                    if (firstChangeAction == null) {
                                        firstChangeAction = new SimCheckAction(4);
                                        SimActionCache.firstChangeAction = firstChangeAction;
                                    }
                                    binding.firstChangeAction = firstChangeAction;
                                    SimCheckAction unchangedAction = SimActionCache.unchangedAction;
                                    if (unchangedAction == null) {
                                        unchangedAction = new SimCheckAction(7);
                                        SimActionCache.unchangedAction = unchangedAction;
                                    }
                                    binding.unchangedAction = unchangedAction;
                                    SimCheckAction removedAction = SimActionCache.removedAction;
                                    if (removedAction == null) {
                                        removedAction = new SimCheckAction(5);
                                        SimActionCache.removedAction = removedAction;
                                    }
                                    binding.removedAction = removedAction;
                                    // The comparison runs as case 10 on a new thread, with this
                                    // binding as its target.
                                    new Thread(new BackgroundTask(binding, 10)).start();
                                }
                            } else {
                                Utils.logSevereTagged("TMMSLDP", "MainService interval to short, return");
                            }
                        }
                    }
                }
                break;
            }
            case 16: {
                // Looper.prepare throws if this thread already has a looper, so this case needs a
                // thread without one.
                Looper.prepare();
                ImageLoader imageLoader = (ImageLoader) this.target;
                imageLoader.mainHandler = new MessageHandler(this, 14);
                imageLoader.queueSignal.release();
                // Looper.loop() does not return until this looper quits.
                Looper.loop();
                break;
            }
            case 22: {
                LandingPage landingPage = (LandingPage) this.target;
                LandingPage.gotoNextPage(landingPage, landingPage.showEula);
                break;
            }
            case 23: {
                // The target is the case-24 task, whose own target must be an
                // AboutPageTestNotificationListener; PurchaseNotifier is told before the
                // notification is set.
                PurchaseNotifier.INSTANCE.notifyPurchased();
                Context applicationContext =
                        ((AboutPageTestNotificationListener)
                                        ((BackgroundTask) this.target).target)
                                .activity
                                .getApplicationContext();
                ABTest.setPurchasedNotification(applicationContext);
                break;
            }
            case 24: {
                // Each run creates a new single-thread executor for case 23, with this task as
                // that task's target.
                Executors.newSingleThreadExecutor().submit(new BackgroundTask(this, 23));
                break;
            }
            case 25: {
                CustomViewPager customViewPager = (CustomViewPager) this.target;
                int i14 = customViewPager.pageCount;
                if (i14 > 1 && customViewPager.scrollState == 0) {
                    // Positions cycle from 1 to pageCount + 1: with 3 pages, 1 goes to 2, 3, 4 and
                    // back to 1, where it jumps without animation and reposts at once; other
                    // positions animate and repost after 4 seconds.
                    int i15 = (customViewPager.currentPosition % (i14 + 1)) + 1;
                    customViewPager.currentPosition = i15;
                    if (i15 == 1) {
                        customViewPager.setItemDirectly(i15, false);
                        customViewPager.autoScrollHandler.post(customViewPager.autoScrollRunnable);
                    } else {
                        customViewPager.setCurrentItem(i15);
                        customViewPager.autoScrollHandler.postDelayed(customViewPager.autoScrollRunnable, 4000L);
                    }
                }
                break;
            }
            case 26: {
                // A startTime of 1000 checked at 1050 reposts this task on the scroll view, and
                // the check near 1150 hides the indicator and resets startTime to -1.
                if (System.currentTimeMillis() - ((ExtendProtection) this.target).startTime > 100) {
                    ExtendProtection extendProtection = (ExtendProtection) this.target;
                    extendProtection.startTime = -1L;
                    extendProtection.binding.scrollIndicator.setVisibility(View.GONE);
                } else {
                    ScrollView view = (ScrollView) ((ExtendProtection) this.target).binding.scrollView;
                    view.postDelayed(this, 100L);
                }
                break;
            }
            case 27: {
                MainUiHelper mainUiHelper = (MainUiHelper) this.target;
                // Activity.showDialog builds dialog 1015 through onCreateDialog on first use and
                // reuses it afterwards.
                mainUiHelper.activity.showDialog(1015);
                break;
            }
            default: {
                TmmsSuiteComMainEntry tmmsSuiteComMainEntry = (TmmsSuiteComMainEntry) this.target;
                // Refreshes only while the entry is running and fromPage is neither 115 nor 4.
                if (tmmsSuiteComMainEntry.isRunning()
                        && tmmsSuiteComMainEntry.fromPage != 115
                        && tmmsSuiteComMainEntry.fromPage != 4) {
                    AppUtils.refreshMainEntry(tmmsSuiteComMainEntry);
                }
                break;
            }
        }
    }
}
