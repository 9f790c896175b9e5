/*
 * Routes Android Handler messages to one of about twenty different receivers (fragments,
 * activities, custom views, a service and background helpers), all from a single class. Each
 * instance holds an untyped `target` and an integer `type` fixed at construction. `handleMessage`
 * switches on `type`, casts `target` to the class that branch expects, and then switches on
 * `msg.what` to decide which step to apply. Work is split across calls: senders first post
 * progress or item messages, then a completion message that reads fields the earlier messages
 * filled in on the target. Any `type` outside 1–20 falls through to the service branch.
 */
package app.weltetec;

import app.AppContextHolder;
import app.config.AppUtils;
import app.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.apkinfo.AppInfo;
import apkinfo.ApkGroup;
import app.apkinfo.EnabledAppInfo;
import app.apkinfo.RecentAppInfo;

import com.tencent.mmkv.MMKV;
import com.pelsavio.landedor_sdk.tmms.TmmsInteractor;
import com.pelsavio.appmanager.ui.PreInstalledAppsActivity;
import com.pelsavio.billingsecurity.ui.BillingAlertActivity;
import com.pelsavio.billingsecurity.ui.EvriVoAppAddActivity;
import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.optimizer.ui.BoastActivity;
import com.pelsavio.optimizer.ui.MemoryShortCutActivity;
import com.pelsavio.optimizer.ui.RunningAppsActivity;
import com.pelsavio.optimizer.widget.CircleProgressMemory;
import com.pelsavio.optimizer.widget.CircleView;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.antimalware.ui.PkgInstallerExpireToast;
import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity;
import com.pelsavio.tmmssuite.consumer.parentalControls.page.APPLockPatternActivity;
import com.pelsavio.tmmssuite.consumer.parentalControls.page.HintLockSettingActivity;
import com.pelsavio.tmmssuite.consumer.parentalControls.page.PermissionsDialogActivity;
import com.pelsavio.tmmssuite.consumer.scanner.ui.CirclePermission;
import com.pelsavio.tmmssuite.supporttool.service.BackendService;
import com.pelsavio.tmmssuite.wtp.accessibility.SettingsAccessibility;

import app.ui.click.ApkAdapter;
import app.ui.click.ApkDeleteFragment;
import app.ui.click.DownloadFragment;

import helpers.BroadcastHelper;

import ui.actions.AnimationListenerImpl;
import ui.actions.AppItem;
import ui.actions.BoostController;
import ui.actions.BoostResult;
import ui.actions.CleanController;
import ui.actions.ProcessKillCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import evrivo.CommonUtils;
import evrivo.LauncherDataManager;
import evrivo.EvriVoScanner;

import app.security.SecurityUtils;

import app.config.AppPermissionUtils;
import utils.ViewUtils;

import app.util.BillingLogger;
import logging.LogUtils;

import diagnostics.DeviceLogCollector;

import permission.tutorial.UploadTask;

import stats.UsageReporter;

import app.optimizer.DeviceUtil;

import preferences.AppPreferences;

import prefs.AppPrefs;

import app.scan.result2.AppDetail;
import app.scan.result2.ThreatEntry;

import app.scan.check.AppCheckManager;

import permission.PermissionChecker;

import app.listener.AnimationEndListener;

import app.task2.BackgroundTask;

import app.imagecache.ImageLoader;
import app.imagecache.ImageRequest;

import app.scan.pending.PendingInstallList;
import app.scan.pending.ScannedAppList;

import sizes.SizeText;

import shortcut.ShortcutNotifier;

public final class MessageHandler extends Handler {
    /**
     * The receiver whose fields each branch reads and writes. Its runtime class must match what
     * the branch for `type` casts it to, or the first cast throws ClassCastException when a
     * message arrives.
     */
    public final Object target;
    /**
     * Selects the branch in `handleMessage`. The field is public and not final, so it can be
     * changed after construction. Values 1–20 have their own branches; 0, negatives and anything
     * above 20 go to `handleServiceMessage`.
     */
    public int type;

    /**
     * These convenience constructors bind the type codes to their receivers: 5 for this activity,
     * 7 for BoastActivity, 9 for MemoryShortCutActivity and 10 for RunningAppsActivity.
     */
    public MessageHandler(EvriVoAppAddActivity target) {
        this(target, 5);
    }

    public MessageHandler(BoastActivity target) {
        this(target, 7);
    }

    public MessageHandler(MemoryShortCutActivity target) {
        this(target, 9);
    }

    public MessageHandler(RunningAppsActivity target) {
        this(target, 10);
    }

    /**
     * The no-argument `Handler()` superclass constructor binds to the calling thread's Looper.
     * Constructing on a thread without a Looper therefore throws a RuntimeException, and messages
     * are handled on whichever thread created the handler.
     */
    public MessageHandler(Object target, int type) {
        super();
        this.type = type;
        this.target = target;
    }

    /**
     * Use this form to pin message handling to a specific Looper, for example the main looper,
     * regardless of which thread builds the handler.
     */
    public MessageHandler(Object target, Looper looper, int type) {
        super(looper);
        this.type = type;
        this.target = target;
    }

    /**
     * Drives the running-apps cleaning screen through a fixed message sequence. 200 delivers each
     * found app, 300 ends the listing, 401 names the app being cleaned, 402 reports memory freed
     * per app, 500 ends cleaning, and 600 or 605 cancel the kill task.
     */
    private void handleAppMessage(Message message) {
        switch (message.what) {
        // One message arrives per discovered app, with the AppItem in `obj`. The checks below run
        // in order and each later rule overrides the earlier ones.
        case 200: {
            AppItem item = (AppItem) message.obj;
            // Outside filtered mode, user apps start selected and system apps start unselected. In
            // filtered mode every app starts unselected.
            if (!((RunningAppsActivity) this.target).isFiltered) {
                item.selected = !DeviceUtil.isSystemApp(item.packageName);
            } else {
                item.selected = false;
            }

            // When the preference is enabled, the system-app rule applies even in filtered mode.
            // Example: filtered, preference on, user app gives selected = true.
            if (AppPreferences.isEnabled()) {
                item.selected = !DeviceUtil.isSystemApp(item.packageName);
            }

            // A cancelled activity forces selection on, whatever the previous checks decided.
            if (((RunningAppsActivity) this.target).isCancelled) {
                item.selected = true;
            }

            // Excluded packages are never added to the list. The adapter is refreshed after each
            // single addition.
            if (!AppUtils.isExcluded(((RunningAppsActivity) this.target), item.packageName)) {
                ((RunningAppsActivity) this.target).items.add(item);
                ((RunningAppsActivity) this.target).adapter.notifyDataSetChanged();
            }

            break;
        }
        // The listing is complete. Selection is unlocked and the list scrolls back to the top
        // before the stage is chosen.
        case 300:
            ((RunningAppsActivity) this.target).stage = 3;
            ((RunningAppsActivity) this.target).adapter.selectionDisabled = false;
            ((RunningAppsActivity) this.target).adapter.notifyDataSetChanged();
            ((RunningAppsActivity) this.target).adapter.notifyDataSetChanged();
            ((RunningAppsActivity) this.target).listView.setSelection(0);
            // Stage 3 is used when the adapter has rows to show; otherwise stage 6 is both stored
            // and applied.
            if (((RunningAppsActivity) this.target).adapter.getCount() > 0) {
                ((RunningAppsActivity) this.target).setStage(3);
            } else {
                ((RunningAppsActivity) this.target).stage = 6;
                ((RunningAppsActivity) this.target).setStage(6);
            }

            // This checks the raw `items` list rather than the adapter count. The empty view only
            // replaces the list when nothing at all was added.
            if (((RunningAppsActivity) this.target).items.size() == 0) {
                ((RunningAppsActivity) this.target).emptyView.setVisibility(View.VISIBLE);
                ((RunningAppsActivity) this.target).listView.setVisibility(View.GONE);
            }
            break;
        case 401: {
            AppItem task = (AppItem) message.obj;
            com.google.android.gms.internal.measurement.a_2.u(new StringBuilder("cleaning "), task.packageName, "RunningAppsActivity");
            // In filtered mode the progress text is the app label, or an empty string when the
            // label is empty. Otherwise the item's `toString()` is shown. Both use the fraction
            // last computed by message 402.
            if (((RunningAppsActivity) this.target).isFiltered) {
                ((RunningAppsActivity) this.target).updateProgressView(true, ((RunningAppsActivity) this.target).progressFraction, (TextUtils.isEmpty(task.label) ? "" : task.label));
            } else {
                ((RunningAppsActivity) this.target).updateProgressView(true, ((RunningAppsActivity) this.target).progressFraction, task.toString());
            }

            break;
        }
        case 402: {
            // `obj` must be a Long holding the memory freed for one app.
            long memory = ((Long) message.obj).longValue();
            // Until `progress` reaches `maxProgress`, each message adds one step and the freed
            // memory, and scales the bar into the first 90%. Example: maxProgress 20 and progress
            // 10 give 10 × 0.9 / 20 = 0.45. Past the maximum, memory is no longer added and the
            // fraction only creeps up by 0.01 per message. With maxProgress 0 the else branch
            // runs, so there is no division by zero.
            if (((RunningAppsActivity) this.target).progress < ((RunningAppsActivity) this.target).maxProgress) {
                ((RunningAppsActivity) this.target).progress = ((RunningAppsActivity) this.target).progress + 1;
                ((RunningAppsActivity) this.target).totalMemory = memory + ((RunningAppsActivity) this.target).totalMemory;
                ((RunningAppsActivity) this.target).progressFraction = ((RunningAppsActivity) this.target).progress * 0.9f / ((RunningAppsActivity) this.target).maxProgress;
            } else {
                ((RunningAppsActivity) this.target).progressFraction = (float) (((RunningAppsActivity) this.target).progressFraction + 0.01);
            }

            break;
        }
        case 500:
            // A cancelled run closes the controller and the activity immediately. A non-empty
            // `toastMessage` is shown with length 1, which is Toast.LENGTH_LONG.
            if (((RunningAppsActivity) this.target).isCancelled) {
                ((RunningAppsActivity) this.target).cleanController.dismiss();
                ((RunningAppsActivity) this.target).finish();
                if (!TextUtils.isEmpty(((RunningAppsActivity) this.target).toastMessage)) {
                    Toast.makeText(((RunningAppsActivity) this.target).getApplicationContext(), ((RunningAppsActivity) this.target).toastMessage, 1).show();
                }
            } else {
                // The controller's reveal view, usage count and boost result are updated under the
                // controller's own lock. The update receives the step count and the summed memory
                // gathered by the 402 messages, with `false` as its last argument.
                CleanController controller = ((RunningAppsActivity) this.target).cleanController;
                int progress = ((RunningAppsActivity) this.target).progress;
                long totalMemory = ((RunningAppsActivity) this.target).totalMemory;
                synchronized (controller) {
                    if (controller.revealView != null) {
                        controller.revealView.hide();
                        controller.revealView.reset();
                    }
                    UsageReporter.getInstance(controller.context).recordCount(progress);
                    if (controller.boostController != null) {
                        controller.boostController.update(progress, totalMemory, false);
                    }
                }
                ((RunningAppsActivity) this.target).stage = 5;
                ((RunningAppsActivity) this.target).setStage(5);
                ((RunningAppsActivity) this.target).running = false;
            }
            break;
        // Cancellation marks the kill task so it stops, and halts the accessibility force-stop
        // task. ProcessKillCallback 1 then runs on the activity's handler 5 seconds later. A
        // failure while posting is only printed.
        case 600:
            Utils.log("KillProcessThread cancel");
            ((RunningAppsActivity) this.target).killTask.cancelled = true;
            SettingsAccessibility.stopForceStopTask();

            try {
                ((RunningAppsActivity) this.target).handler.postDelayed(new ProcessKillCallback(this, 1), 5000);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            break;
        // This applies only in filtered mode. It uses a 2-second delay and callback variant 0, and
        // does not stop the accessibility task. Execution then continues into `default`, which
        // only breaks.
        case 605:
            if (((RunningAppsActivity) this.target).isFiltered) {
                Utils.log("KillProcessThread cancel");
                ((RunningAppsActivity) this.target).killTask.cancelled = true;
                ((RunningAppsActivity) this.target).handler.postDelayed(new ProcessKillCallback(this, 0), 2000);
            }
        default:
            break;
        }
    }

    /**
     * Handles messages for the backend service, which is the target for any type outside 1–20. The
     * codes are: 4 shuts down, 6 starts or repeats log collection, 7 is logged and skipped, 8
     * stops collection and compresses, and 10 shows a token toast.
     */
    private void handleServiceMessage(Message message) {
        switch (message.what) {
        // Threads are stopped before services.
        case 4:
            ((BackendService) this.target).stopThreads();
            ((BackendService) this.target).stopServices();
            break;
        // The first 6 creates the collector; later 6 messages find it already set and take the
        // else path.
        case 6:
            LogUtils.logDebug(((BackendService) this.target).TAG, "TMMS_LOG_COLLECT");
            if (((BackendService) this.target).uploader == null) {
                ((BackendService) this.target).uploader = new DeviceLogCollector();
                ((BackendService) this.target).uploader.context = ((Context) this.target);
                // The SimLock code never uploads. Otherwise `uploadAfterCollect` mirrors the
                // global `collectAllowed` flag at this moment.
                if (((BackendService) this.target).tCode.equals("SimLock")) {
                    ((BackendService) this.target).uploader.uploadAfterCollect = false;
                } else if (BillingLogger.collectAllowed) {
                    ((BackendService) this.target).uploader.uploadAfterCollect = true;
                } else {
                    ((BackendService) this.target).uploader.uploadAfterCollect = false;
                }

                // Collection runs on the service's executor, not on this handler's thread.
                BackendService.EXECUTOR.execute(new UploadTask(this, 11));
                // Whenever the run will not upload, message 8 is queued on `collectHandler` 1.5
                // seconds later to stop and save. The condition is the same one that made
                // `uploadAfterCollect` false above.
                if (!BillingLogger.collectAllowed || ((BackendService) this.target).tCode.equals("SimLock")) {
                    ((BackendService) this.target).collectHandler.sendEmptyMessageDelayed(8, 1500L);
                }
            } else {
                // The collector already exists. Only the SimLock code does extra work here, saving
                // a local archive.
                LogUtils.logDebug(((BackendService) this.target).TAG, "log collection already start");
                if (((BackendService) this.target).tCode.equals("SimLock")) {
                    // Zip the collected logs locally for the SIM card lock case
                    DeviceLogCollector uploader = ((BackendService) this.target).uploader;
                    // The log tags come from the collector, while the archive name comes from a
                    // fresh BillingLogger bound to the collector's context.
                    String collectorTag = uploader.tag;
                    LogUtils.logDebug(collectorTag, "save2Local for sim card lock");
                    BillingLogger logger = new BillingLogger(uploader.context);
                    BillingLogger.prepareDirs();
                    // The archive path is data dir + "/files/zip/" + logger name + "_simlock_" +
                    // timestamp + ".zip", so each call writes a separate file.
                    File zipFile = new File(BillingLogger.getDataDir() + "/files/zip/" + logger.name + "_simlock_" + BillingLogger.getTimestamp() + ".zip");
                    String sourceDir = logger.getLogDir();
                    String zipPath = zipFile.getAbsolutePath();
                    Utils.info("ZipUtil", "Zipping " + sourceDir + " --> " + zipPath);
                    // Each listed path becomes one ZIP entry named relative to `sourceDir`. Files
                    // carry their size and modification time; directories become empty entries
                    // ending in the separator.
                    ArrayList<File> fileList = LogUtils.listFiles(new File(sourceDir));
                    ZipOutputStream zipStream = null;
                    boolean zipped = false;
                    try {
                        zipStream = new ZipOutputStream(new FileOutputStream(zipPath));
                        for (File entryFile : fileList) {
                            String entryMessage;
                            if (entryFile.isFile()) {
                                ZipEntry entry = new ZipEntry(LogUtils.relativePath(entryFile, sourceDir));
                                entry.setSize(entryFile.length());
                                entry.setTime(entryFile.lastModified());
                                zipStream.putNextEntry(entry);
                                // Each file's input stream is closed right after its bytes are
                                // copied, so at most one input file is open at a time.
                                BufferedInputStream input = new BufferedInputStream(new FileInputStream(entryFile));
                                BroadcastHelper.copyStream(input, zipStream);
                                BroadcastHelper.closeQuietly(input);
                                entryMessage = "file compressed: " + entryFile.getCanonicalPath();
                            } else {
                                String separator = File.separator;
                                zipStream.putNextEntry(new ZipEntry(LogUtils.relativePath(entryFile, sourceDir) + separator));
                                entryMessage = "dir compressed: " + entryFile.getCanonicalPath() + separator;
                            }
                            Utils.debug("ZipUtil", entryMessage);
                        }
                        // This is only reached when every entry was written. Any exception skips
                        // it, logs a warning, and still closes the output stream in `finally`.
                        zipped = true;
                    } catch (Exception exception) {
                        Utils.warn("ZipUtil", "Failed to zip " + sourceDir);
                        exception.printStackTrace();
                    } finally {
                        BroadcastHelper.closeQuietly(zipStream);
                    }
                    if (zipped) {
                        Utils.info("ZipUtil", "Succeeded to zip " + sourceDir);
                    }
                    LogUtils.logDebug(collectorTag, "zip.getName():" + zipFile.getName());
                    logger.trimFiles(10);
                    ((BackendService) this.target).tCode = "General";
                }
                // The early return skips the `super.handleMessage` call at the end.
                return;
            }

            break;
        // This message is acknowledged in the log and nothing else is done.
        case 7:
            LogUtils.logDebug(((BackendService) this.target).TAG, "SEND_FILE_TO_CTIS, SKIP, change to use AutoFeedbackModule to maven server");
            break;
        // Stops collection and saves it. Each file from `listLogFiles` is passed with the collect
        // directory to a helper, then a fresh collector bound to the application context replaces
        // the old one.
        case 8: {
            LogUtils.logDebug(((BackendService) this.target).TAG, "TMMS_LOG_COLLECT_STOP_AND_SAVE");
            String logDir = BillingLogger.getCollectDir(true);
            File currentDirFile = new File(logDir);
            new BillingLogger(AppContextHolder.context);
            File[] files = BillingLogger.listLogFiles();
            int i = 0;
            while (i < files.length) {
                com.bumptech.glide.c_2.p(files[i], currentDirFile);
                ++i;
            }

            ((BackendService) this.target).uploader = new DeviceLogCollector();
            ((BackendService) this.target).uploader.context = AppContextHolder.context;

            // Sleeping here blocks this handler's thread, and every other queued message, for 200
            // ms before compressing.
            try {
                Thread.sleep(200);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }

            // Picks the compression mode: 103 for SimLock (checked first, so it wins), 100 when
            // collection is allowed, otherwise 102. Example: tCode "General" with collectAllowed
            // false gives 102.
            i = 102;
            if (((BackendService) this.target).tCode.equals("SimLock")) {
                i = 103;
            } else if (BillingLogger.collectAllowed) {
                i = 100;
            }

            ((BackendService) this.target).uploader.compressLogs(i);
            // After compressing, the finish is logged, the SDK interactor is notified, and
            // collection is started again with `true`.
            Log.d("LandeDorUtil", "collectLogFinish");
            TmmsInteractor.collectLogFinish();
            SecurityUtils.startCollect(AppContextHolder.context, true);
            break;
        }
        case 10:
            try {
                // The token comes from the message's data Bundle. A null token is formatted as the
                // text "null". Any exception, for example from formatting, is printed and the
                // toast is skipped.
                String token = message.getData().getString("token");
                Context context = ((BackendService) this.target).getApplicationContext();
                Toast.makeText(context, String.format(((BackendService) this.target).getString(R.string.token_alert_msg), token), 1).show();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            break;
        default:
            break;
        }
        // The base Handler implementation does nothing, so this only matters if a superclass adds
        // behavior. The SimLock path in case 6 returns before reaching it.
        super.handleMessage(message);
    }

    /**
     * Runs on this handler's Looper thread for every message. The outer switch on `type` fixes the
     * receiver class; each branch then interprets `msg.what` in its own way.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (this.type) {
            case 1:
                // Messages for a fragment that is not added, or is detached, are dropped because
                // its views may no longer exist.
                if ((((ApkDeleteFragment)this.target).isAdded()) && (!((ApkDeleteFragment)this.target).isDetached())) {
                    switch (msg.what) {
                    // 0 starts a load and locks both buttons; 1 adds one AppInfo from `obj`
                    // without refreshing.
                    case 0:
                        ((ApkDeleteFragment)this.target).positiveButton.setEnabled(false);
                        ((ApkDeleteFragment)this.target).negativeButton.setEnabled(false);
                        break;
                    case 1:
                        ((ApkDeleteFragment)this.target).adapter.addApp(((AppInfo)msg.obj), false);
                        break;
                    default:
                        int count;
                        switch (msg.what) {
                            // Load finished: buttons are unlocked, the filter is reapplied, and
                            // the count is read afterwards, so it reflects the filtered rows.
                            case 2:
                                ((ApkDeleteFragment)this.target).positiveButton.setEnabled(true);
                                ((ApkDeleteFragment)this.target).negativeButton.setEnabled(true);

                                ((ApkDeleteFragment)this.target).emptyView.setVisibility(View.GONE);
                                ((ApkDeleteFragment)this.target).adapter.updateFilter(((ApkDeleteFragment)this.target).buildFilter(), ((ApkDeleteFragment)this.target).selectAll);
                                count = ((ApkDeleteFragment)this.target).adapter.getCount();

                                break;
                            // Too many APKs: the count is read before the filter is reapplied and
                            // shown through the too_many_apks string.
                            case 30:
                                ((ApkDeleteFragment)this.target).positiveButton.setEnabled(true);
                                ((ApkDeleteFragment)this.target).negativeButton.setEnabled(true);
                                ((ApkDeleteFragment)this.target).progressView.setVisibility(View.GONE);
                                count = ((ApkDeleteFragment)this.target).adapter.getCount();
                                ((ApkDeleteFragment)this.target).countText.setText(((ApkDeleteFragment)this.target).getString(R.string.too_many_apks, new Object[]{Integer.valueOf(count)}));
                                ((ApkDeleteFragment)this.target).adapter.updateFilter(((ApkDeleteFragment)this.target).buildFilter(), ((ApkDeleteFragment)this.target).selectAll);

                                break;
                            // Any other code returns here, so the persisted totals below are only
                            // written for 2 and 30.
                            default:
                                return;
                        }

                        // The counts are persisted for other screens to read.
                        AppPrefs.saveApkCount(count);

                        ApkAdapter mAdapter = ((ApkDeleteFragment)this.target).adapter;
                        // The stored size is the sum of every group's size. Example: groups of 100
                        // and 250 bytes give 350.
                        int groupCount = mAdapter.getGroupCount();
                        long size = 0;
                        for (int group = 0; group < groupCount; ++group) {
                            size += ((ApkGroup) mAdapter.groups.get(group)).size;
                        }

                        AppPrefs.store.putLong("app_man_apk_size", size);
                        break;
                    }
                }
                break;
            case 2:
                // Same added-and-attached guard as type 1, applied to the downloads list.
                if ((((DownloadFragment)this.target).isAdded()) && (!((DownloadFragment)this.target).isDetached())) {
                    switch (msg.what) {
                    // A new load resets the count to "0" and size to "0KB", locks removal and
                    // shows the spinner until code 2 arrives.
                    case 0:
                        ((DownloadFragment)this.target).removeButton.setEnabled(false);

                        ((DownloadFragment)this.target).countText.setText("0");
                        ((DownloadFragment)this.target).sizeText.setText("0KB");
                        ((DownloadFragment)this.target).loadingView.setVisibility(View.VISIBLE);

                        break;
                    case 1:
                        ((DownloadFragment)this.target).adapter.addApp(((RecentAppInfo)msg.obj), false);

                        break;
                    // Load finished: the list is refreshed with the current filter before the
                    // count and total size are shown, so both reflect the refreshed adapter.
                    case 2:
                        ((DownloadFragment)this.target).removeButton.setEnabled(true);
                        ((DownloadFragment)this.target).loadingView.setVisibility(View.GONE);
                        ((DownloadFragment)this.target).refreshList(((DownloadFragment)this.target).buildFilter(), ((DownloadFragment)this.target).selectAll);

                        ((DownloadFragment)this.target).countText.setText("" + ((DownloadFragment)this.target).adapter.getCount());
                        ((DownloadFragment)this.target).sizeText.setText(com.bumptech.glide.c_2.y(((DownloadFragment)this.target).adapter.getTotalSize()));

                        // The count and total size go to MMKV under download-specific keys. Only
                        // code 2 writes them.
                        int count = ((DownloadFragment)this.target).adapter.getCount();
                        MMKV prefs = AppPrefs.store;
                        prefs.putInt("app_man_down_app_num", count);
                        prefs.putLong("app_man_down_app_size", ((DownloadFragment)this.target).adapter.getTotalSize());

                        break;
                    }
                }

                break;
            case 3:
                // A finishing activity ignores all messages.
                if ((((PreInstalledAppsActivity)this.target).isFinishing())) {
                    break;
                }
                switch (msg.what) {
                // 1 adds one app from `obj`; a null `obj` is skipped.
                case 1:
                    EnabledAppInfo info = ((EnabledAppInfo)msg.obj);
                    if (info == null) {
                        break;
                    }
                    ((PreInstalledAppsActivity)this.target).adapter.addApp(info, false);
                    break;
                case 2:
                    ((PreInstalledAppsActivity)this.target).loadingView.setVisibility(View.GONE);
                    ((PreInstalledAppsActivity)this.target).adapter.refresh();

                    // Memory-in-use text is shown only on API 23 and below; newer versions hide
                    // it.
                    if (Build.VERSION.SDK_INT <= 23) {
                        ((PreInstalledAppsActivity)this.target).memoryText.setText(((PreInstalledAppsActivity)this.target).getString(R.string.memory_in_use, new Object[]{com.bumptech.glide.c_2.y(((PreInstalledAppsActivity)this.target).adapter.getMemoryUsed())}));
                    } else {
                        ((PreInstalledAppsActivity)this.target).memoryText.setVisibility(View.GONE);
                    }
                    break;
                }

                break;
            case 4:
                // Messages for the app check manager: 0 asks for a package check, 100 delivers a
                // check result.
                if (msg == null) {
                    return;
                }

                switch (msg.what) {
                // The package name is read from the data Bundle under "key_pkg_name". An empty or
                // null name does nothing.
                case 0: {
                    if (msg.getData() == null) {
                        return;
                    }

                    String pkg = msg.getData().getString("key_pkg_name");
                    if (!(TextUtils.isEmpty(pkg))) {
                        AppCheckManager mMan = ((AppCheckManager)this.target);

                        // A scan starts only when all four hold: the check with code 10 passes,
                        // location permission is granted, the "check_risks_without_evrivo"
                        // preference (default true) is on, and the package is whitelisted.
                        // Evaluation stops at the first false.
                        if ((PermissionChecker.check(mMan.context, 10) && CommonUtils.hasLocationPermission(mMan.context) && AppPrefs.store.getBoolean("check_risks_without_evrivo", true) && mMan.isWhitelisted(pkg))) {
                            mMan.setCurrentAccount(pkg);
                            mMan.setWifiState(0);
                            mMan.setSafetyNetFlag(false);
                            // The previous result is cleared before the scan, so readers see no
                            // result until a matching 100 arrives.
                            AppCheckManager.Companion.setCurrentResult(null);

                            BillingAlertActivity.mode = 8;
                            AppCheckManager.running = true;

                            EvriVoScanner.getInstance().startScan(mMan.context);
                        }
                    }

                    break;
                }
                // A result message. A missing data Bundle returns without scheduling the next
                // check.
                case 100: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }

                    String pkg = bundle.getString("key_pkg_name");
                    // A missing "key_success" reads as false, so it is treated as a failed check.
                    if (bundle.getBoolean("key_success")) {
                        AppDetail mPdtCommonBean = new AppDetail();
                        mPdtCommonBean.packageName = pkg;

                        // The chained assignment stores the category both on the detail and in the
                        // local `category`. A missing key gives 0.
                        int category = mPdtCommonBean.billingState = bundle.getInt("key_category");

                        ThreatEntry mResultBean = new ThreatEntry();
                        mResultBean.name = pkg;

                        // Category 1 carries the original-app fields and marks the threat entry
                        // with 1; every other category, including a missing one, marks it with 0.
                        if (category == 1) {
                            mPdtCommonBean.oriState = bundle.getInt("key_isOri");
                            mPdtCommonBean.oriUrl = bundle.getString("key_oriurl");
                            mPdtCommonBean.oriLabel = bundle.getString("key_orilabel");

                            mResultBean.value = 1;
                        } else {
                            mResultBean.value = 0;
                        }

                        ((AppCheckManager)this.target).updateRecord(mResultBean);
                        ((AppCheckManager)this.target).putResult(mPdtCommonBean);

                        // Record and result are stored for every successful package. The current
                        // result is published, and the delayed check scheduled, only when the
                        // package is the one `status` names. Example: success for "a" while status
                        // is "b" stores "a" and returns. A failed result continues to scheduling
                        // only if `status` matches and is whitelisted.
                        if (!(((AppCheckManager)this.target).status.equals(pkg))) {
                            return;
                        }

                        AppCheckManager.Companion.setCurrentResult(mPdtCommonBean);
                    } else if ((!((AppCheckManager)this.target).status.equals(pkg)) || (!((AppCheckManager)this.target).isWhitelisted(((AppCheckManager)this.target).status))) {
                        return;
                    }

                    ((AppCheckManager)this.target).scheduleDelayedCheck();
                    break;
                }
                }


                break;
            // Messages for the app-add screen.
            case 5:
                switch (msg.what) {
                // Reloads the app list from the launcher data manager. The adapter is given the
                // same list reference the activity holds.
                case 10:
                    ((EvriVoAppAddActivity)this.target).selectedList = LauncherDataManager.getInstance().getApps();
                    ((EvriVoAppAddActivity)this.target).adapter.items = ((EvriVoAppAddActivity)this.target).selectedList;
                    ((EvriVoAppAddActivity)this.target).adapter.notifyDataSetChanged();
                    break;
                // The list is ready: mode 3, selection unlocked, then reset to the top with the
                // adapter reattached.
                case 11:
                    ((EvriVoAppAddActivity)this.target).mode = 3;
                    ((EvriVoAppAddActivity)this.target).adapter.selectionDisabled = false;
                    ((EvriVoAppAddActivity)this.target).adapter.notifyDataSetChanged();
                    ((EvriVoAppAddActivity)this.target).adapter.notifyDataSetChanged();
                    ((EvriVoAppAddActivity)this.target).listView.setSelection(0);
                    ((EvriVoAppAddActivity)this.target).listView.setAdapter(((EvriVoAppAddActivity)this.target).adapter);
                    // The list is hidden only when the loaded list is empty. Nothing here makes it
                    // visible again.
                    if (((EvriVoAppAddActivity)this.target).selectedList.size() == 0) {
                        ((EvriVoAppAddActivity)this.target).listView.setVisibility(View.GONE);
                    }
                    break;
                }

                break;
            // `obj` may hold an Intent. Its action is read and the result discarded.
            case 6: {
                Intent intent = (Intent) msg.obj;
                if (intent != null) {
                    // If reading the action throws, the debug line is logged and the throwable
                    // propagates out of `handleMessage`. Otherwise the line at the end is logged
                    // once.
                    try {
                        intent.getAction();
                    } catch (Throwable throwable) {
                        Utils.debug("OptimizerService", "sWakeLock is null");
                        throw throwable;
                    }
                }

                Utils.debug("OptimizerService", "sWakeLock is null");

                break;
            }
            // Messages for the boost screen. Each message is first handed to the static
            // `BoastActivity.handler`, if one is set, and any exception from it is only printed.
            // The local handling below runs in every case.
            case 7:
                try {
                    Handler boastHandler = BoastActivity.handler;
                    if (boastHandler != null) {
                        boastHandler.dispatchMessage(msg);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                switch (msg.what) {
                // Shows the reveal overlay (0 is View.VISIBLE) and writes the app being cleaned:
                // its label, or an empty string, when `useTitle` is set, otherwise the item's
                // `toString()`.
                case 401: {
                    ViewUtils.setVisibility(0, (View) ((BoastActivity)this.target).revealView.view);
                    AppItem task = (AppItem)msg.obj;
                    Utils.debug("BoastActivity", "cleaning " + task);

                    if (((BoastActivity)this.target).useTitle) {
                        TextView tv = (TextView) ((BoastActivity)this.target).revealView.textView;
                        String filter = (TextUtils.isEmpty(task.label)) ? "" : task.label;

                        tv.setText(filter);
                    } else {
                        ((TextView) ((BoastActivity)this.target).revealView.textView).setText(task.toString());
                    }

                    break;
                }
                // `obj` must be a Long. Freed memory and the cleaned-app count accumulate on the
                // activity for the 500 summary.
                case 402: {
                    long memory_size = ((Long)msg.obj).longValue();

                    ((BoastActivity)this.target).cleanedMemory = ((BoastActivity)this.target).cleanedMemory + memory_size;
                    ((BoastActivity)this.target).cleanedCount = ((BoastActivity)this.target).cleanedCount + 1;

                    break;
                }
                // Cleaning finished: the overlay is hidden and reset, and the action bar switches
                // to the optimization title with an up button. The accumulated totals are passed
                // to the boost controller with `true`, where RunningAppsActivity passes `false`.
                case 500: {
                    ((BoastActivity)this.target).revealView.hide();
                    ((BoastActivity)this.target).revealView.reset();

                    ActionBar bar = ((BoastActivity)this.target).getSupportActionBar();
                    if (bar != null) {
                        bar.setDisplayHomeAsUpEnabled(true);
                        bar.setHomeButtonEnabled(true);
                        bar.setTitle(R.string.optimization);
                    }
                    ((BoastActivity)this.target).boostController.update(((BoastActivity)this.target).cleanedCount, ((BoastActivity)this.target).cleanedMemory, true);

                    break;
                }
                }

                break;
            // Messages for the boost result controller are ignored once its activity is null.
            case 8:
                if (((BoostController)this.target).activity == null) {
                    return;
                }

                switch (msg.what) {
                case 123: {
                    int weight = ((Integer)msg.obj).intValue();
                    // -1 is MATCH_PARENT for both dimensions. The bar's share of the row comes
                    // from the weight in `obj`. Example: weight 3 beside a sibling of weight 1
                    // takes three quarters.
                    LinearLayout.LayoutParams paramsBar = new LinearLayout.LayoutParams(-1, -1, weight);
                    ((BoostController)this.target).barView.setLayoutParams(paramsBar);

                    break;
                }
                // Result display: the spinner is hidden, the content is shown, and the button is
                // relabeled OK before the texts are chosen.
                case 125: {
                    ((BoostController)this.target).progressView.setVisibility(View.GONE);
                    ViewUtils.setVisibility(0, ((BoostController)this.target).contentView);
                    if (((BoostController)this.target).okButton != null) {
                        ((BoostController)this.target).okButton.setText(R.string.ok);
                    }

                    int count;
                    // In stop mode the title is plural for 0 or more than 1 scanned apps and
                    // singular for exactly 1. Otherwise the hibernate title is used.
                    if (((BoostController)this.target).result.stopped) {
                        count = ScannedAppList.items.size();
                        if ((count > 1) || (count == 0)) {
                            ((BoostController)this.target).titleText.setText(R.string.app_stop_result_title);
                        } else {
                            ((BoostController)this.target).titleText.setText(R.string.app_stop_result_title_s);
                        }
                    } else {
                        ((BoostController)this.target).titleText.setText(R.string.hibernate_result);
                    }

                    // The summary counts pending installs in hibernate mode and scanned apps in
                    // stop mode. A count of 0 hides it, 1 uses the singular string, and more than
                    // 1 formats the count into the plural string.
                    if (!((BoostController)this.target).result.stopped) {
                        ((BoostController)this.target).summaryText.setVisibility(View.VISIBLE);
                        count = PendingInstallList.items.size();
                        if (count != 0) {
                            ((BoostController)this.target).summaryText.setVisibility(View.VISIBLE);
                            if (count > 1) {
                                ((BoostController)this.target).summaryText.setText(AppContextHolder.context.getString(R.string.app_freeze_done_result, new Object[]{Integer.valueOf(count)}));
                            } else {
                                ((BoostController)this.target).summaryText.setText(R.string.app_freeze_done_result_s);
                            }
                        } else {
                            ((BoostController)this.target).summaryText.setVisibility(View.GONE);
                        }
                    } else {
                        ((BoostController)this.target).summaryText.setVisibility(View.VISIBLE);
                        count = ScannedAppList.items.size();
                        if (count != 0) {
                            ((BoostController)this.target).summaryText.setVisibility(View.VISIBLE);
                            if (count > 1) {
                                ((BoostController)this.target).summaryText.setText(AppContextHolder.context.getString(R.string.app_stop_done_result, new Object[]{Integer.valueOf(count)}));
                            } else {
                                ((BoostController)this.target).summaryText.setText(R.string.app_stop_done_result_s);
                            }
                        } else {
                            ((BoostController)this.target).summaryText.setVisibility(View.GONE);
                        }
                    }

                    // Follow-up work runs on a new plain thread through BackgroundTask variant 5,
                    // so this handler's thread is not blocked.
                    Thread thread = new Thread(new BackgroundTask(this, 5));
                    thread.start();

                    break;
                }
                // Refreshes the displayed stats from a BoostResult carried in `obj`.
                case 127: {
                    BoostResult result = (BoostResult) msg.obj;
                    BoostController.updateStats(((BoostController)this.target), result.freedMemory, result.appCount);

                    break;
                }
                // Refreshes the stats from the controller's stored result rather than from the
                // message.
                case 129: {
                    BoostController.updateStats(((BoostController)this.target), ((BoostController)this.target).result.freedMemory, ((BoostController)this.target).result.appCount);

                    if (((BoostController)this.target).result.stopped) {
                        boolean bInform;
                        // Above API 23 the result icon needs overlay, accessibility and
                        // usage-stats permissions all granted. On API 23 and below, accessibility
                        // alone is enough.
                        if (Build.VERSION.SDK_INT > 23) {
                            bInform = ((AppPermissionUtils.canDrawOverlays(((BoostController)this.target).activity)) && (AppPermissionUtils.isAccessibilityServiceOn()) && (AppPermissionUtils.hasUsageStatsPermission(((BoostController)this.target).activity)));
                        } else {
                            bInform = AppPermissionUtils.isAccessibilityServiceOn();
                        }

                        if (bInform) {
                            ViewUtils.setVisibility(0, ((BoostController)this.target).resultIcon);
                            Animation mAnimation = AnimationUtils.loadAnimation(((BoostController)this.target).activity, R.anim.optimizer_boast_push_up);
                            ((BoostController)this.target).resultIcon.startAnimation(mAnimation);
                        }
                    }

                    // In hibernate mode the OK button is shown here; stop mode leaves its
                    // visibility unchanged.
                    if (!((BoostController)this.target).result.stopped) {
                        ((BoostController)this.target).okButton.setVisibility(View.VISIBLE);
                    }

                    // Freed memory as a truncated percentage of total memory. Example: 1.5 GB
                    // freed of 6 GB gives 25. If total memory were 0, the float division gives
                    // infinity and the cast yields Integer.MAX_VALUE.
                    int percent_memory = (int)((float)(((BoostController)this.target).result.freedMemory) / (MpaUtils.getTotalMemory()) * 100f);
                    Utils.log("clean memory:" + ((BoostController)this.target).result.freedMemory + ";total memory:" + MpaUtils.getTotalMemory() + ";percent:" + percent_memory);
                    // A review request needs all three conditions: `shouldShowBoast` is false,
                    // either helper check passes, and more than 20% of memory was freed.
                    if ((!AppPrefs.shouldShowBoast()) && (com.google.gson.internal.n_2.C() || com.google.gson.internal.n_2.G()) && (percent_memory > 20)) {
                        Utils.requestAppReview(((BoostController)this.target).activity);
                    }

                    break;
                }
                default:
                    break;
                }

                break;
            // Messages for the memory shortcut screen.
            case 9:
                switch (msg.what) {
                case 401: {
                    AppItem task_kill = (AppItem)msg.obj;
                    // Only while animating, the app's icon is put into a rotating slot. Example: 4
                    // slots and index 6 give slot 2.
                    if (((MemoryShortCutActivity)this.target).isAnimating) {
                        ViewUtils.setVisibility(0, ((MemoryShortCutActivity)this.target).progressView);
                        int indexView = ((MemoryShortCutActivity)this.target).index % ((MemoryShortCutActivity)this.target).imageViews.length;
                        View view = ((MemoryShortCutActivity)this.target).imageViews[indexView];

                        // An icon lookup failure, such as an uninstalled package, is swallowed and
                        // the slot keeps its previous drawable.
                        try {
                            PackageItemInfo applicationInfo = ((MemoryShortCutActivity)this.target).packageManager.getApplicationInfo(task_kill.packageName, 0);
                            ((MemoryShortCutActivity)this.target).appIcons[indexView].setImageDrawable(applicationInfo.loadIcon(((MemoryShortCutActivity)this.target).packageManager));
                        } catch (Exception exception) {
                        }

                        // The falling animation starts only when `setVisibility` returns true.
                        if (ViewUtils.setVisibility(0, view)) {
                            Animation mAnimation = AnimationUtils.loadAnimation(((MemoryShortCutActivity)this.target), R.anim.optimizer_boasting_app_falling);
                            mAnimation.setAnimationListener(new AnimationListenerImpl(0, ((MemoryShortCutActivity)this.target), view));
                            view.startAnimation(mAnimation);
                        }
                    }

                    ((MemoryShortCutActivity)this.target).index = ((MemoryShortCutActivity)this.target).index + 1;

                    break;
                }
                // Cleaning finished: animations are cleared on the four fixed images and every
                // slot view before the result is shown.
                case 500: {
                    ((MemoryShortCutActivity)this.target).imageOne.setAnimation(null);
                    ((MemoryShortCutActivity)this.target).imageTwo.setAnimation(null);
                    ((MemoryShortCutActivity)this.target).imageThree.setAnimation(null);
                    ((MemoryShortCutActivity)this.target).imageFour.setAnimation(null);

                    int i = 0;
                    while (i < ((MemoryShortCutActivity)this.target).imageViews.length) {
                        ((MemoryShortCutActivity)this.target).imageViews[i].setAnimation(null);
                        ++i;
                    }

                    ((MemoryShortCutActivity)this.target).progressView.setVisibility(View.GONE);
                    // The gain is available memory now minus `startMemory`. Example: 1,000 MB
                    // available at start and 1,300 MB now gives 300 MB.
                    long size = MpaUtils.getAvailableMemory(((MemoryShortCutActivity)this.target).getApplicationContext()) - ((MemoryShortCutActivity) this.target).startMemory;
                    String report_info = ((MemoryShortCutActivity)this.target).getString(R.string.apps_optimized);

                    // Only a positive gain is formatted, stored with the current time, and shown
                    // through the shortcut notifier. The toast text is apps_optimized either way.
                    if (size > 0) {
                        SizeText bean_memory_show = MpaUtils.formatSize(((MemoryShortCutActivity)this.target).getApplicationContext(), size);
                        report_info = ((MemoryShortCutActivity)this.target).getString(R.string.apps_optimized);

                        MMKV store = AppPreferences.store;
                        store.putString("optimizer_gained_memory", bean_memory_show.toString());
                        store.putLong("last_optimized_stamp", System.currentTimeMillis());

                        ShortcutNotifier.showGained(((MemoryShortCutActivity)this.target), bean_memory_show.toString());
                    }

                    Toast.makeText(((MemoryShortCutActivity)this.target).getApplicationContext(), report_info, 1).show();
                    // One 300 ms fade-out instance drives both the top and bottom views; its end
                    // listener is AnimationEndListener variant 4.
                    Animation animationTwo = AnimationUtils.loadAnimation(((MemoryShortCutActivity)this.target), R.anim.alpha_out);
                    animationTwo.setDuration(300);
                    animationTwo.setAnimationListener(new AnimationEndListener(this, 4));

                    ((MemoryShortCutActivity)this.target).topView.startAnimation(animationTwo);
                    ((MemoryShortCutActivity)this.target).bottomView.startAnimation(animationTwo);

                    break;
                }
                }
                break;
            // The running-apps screen is handled in its own method.
            case 10:
                handleAppMessage(msg);
                break;
            // The memory circle's own handler, if set, sees each message first.
            case 11:
                if (((CircleProgressMemory)this.target).handler != null) {
                    ((CircleProgressMemory) this.target).handler.dispatchMessage(msg);
                }

                if (msg.what == 2100) {
                    Context context = ((CircleProgressMemory)this.target).getContext();
                    // A negative `totalMemory` marks the total as not yet loaded. The total is
                    // read and its title set only once.
                    if (((CircleProgressMemory) this.target).totalMemory < 0) {
                        ((CircleProgressMemory) this.target).totalMemory = MpaUtils.getTotalMemory();
                        SizeText bean_memorytotal_show = MpaUtils.formatSize(context, ((CircleProgressMemory) this.target).totalMemory);
                        TextView tv_title_totalmemory = ((CircleProgressMemory) this.target).totalText;
                        tv_title_totalmemory.setText(context.getString(R.string.system_tuner_activity_main_text_total) + " " + bean_memorytotal_show.toString());
                    }

                    // Used memory is shown as total minus currently available memory.
                    long availMem = MpaUtils.getAvailableMemory(context);
                    SizeText bean_memory_show = MpaUtils.formatSize(context, ((CircleProgressMemory) this.target).totalMemory - availMem);
                    ((CircleProgressMemory) this.target).usedText.setText(bean_memory_show.toString());

                    CircleView circleView = ((CircleProgressMemory) this.target).circleView;
                    // Angle and percent are truncated to ints on the circle view before it is told
                    // to redraw with message 0. If the circle's handler is a type-12
                    // MessageHandler, that message picks the color below.
                    circleView.angle = (int)((CircleProgressMemory) this.target).angle;
                    circleView.percent = (int)((CircleProgressMemory) this.target).percent;
                    if (circleView.handler != null) {
                        circleView.handler.sendEmptyMessage(0);
                    }
                }

                break;
            // Recolors the circle by its percent: 80 and above red, 60 to 79 orange, below that
            // green. Example: 72 gives orange. `postInvalidate` allows the redraw request from any
            // thread.
            case 12:
                if (msg.what == 0) {
                    if (((CircleView)this.target).percent >= 80) {
                        ((CircleView)this.target).colors = new int[] {
                                ((CircleView)this.target).context.getResources().getColor(R.color.circle_color_red),
                                ((CircleView)this.target).context.getResources().getColor(R.color.circle_color_red_end)
                        };
                    } else if (((CircleView)this.target).percent >= 60) {
                        ((CircleView)this.target).colors = new int[] {
                                ((CircleView)this.target).context.getResources().getColor(R.color.circle_color_orange),
                                ((CircleView)this.target).context.getResources().getColor(R.color.circle_color_orange_end)
                        };
                    } else {
                        ((CircleView)this.target).colors = new int[] {
                                ((CircleView)this.target).context.getResources().getColor(R.color.circle_color_green),
                                ((CircleView)this.target).context.getResources().getColor(R.color.circle_color_green_end)
                        };
                    }

                    ((CircleView)this.target).postInvalidate();
                }

                break;
            // 1 closes the expiry toast activity; other codes do nothing.
            case 13:
                if (msg.what == 1) {
                    ((PkgInstallerExpireToast)this.target).finish();
                    Utils.debug("PkgInstallerExpireToast", "finish activity");
                }

                break;
            // The handler's target is a BackgroundTask wrapping an ImageLoader. The most recently
            // queued task (`removeLast`) is executed first.
            case 14:
                ((ImageLoader)((BackgroundTask)this.target).target).executor.execute((Runnable)((ImageLoader)((BackgroundTask)this.target).target).pendingTasks.removeLast());
                // Acquiring a permit after submitting blocks this handler's thread until one is
                // free. An interruption is ignored, so the message completes without a permit.
                try {
                    ((ImageLoader)((BackgroundTask)this.target).target).executorPermits.acquire();
                } catch (InterruptedException exception) {
                }

                break;
            // `obj` must be an ImageRequest carrying the key, the decoded bitmap and the target
            // view.
            case 15: {
                ImageRequest request = (ImageRequest)msg.obj;
                String tag = request.key;
                Bitmap bm = request.bitmap;
                ImageView iv = request.imageView;
                // The bitmap is applied only while the view's tag still equals the request key, so
                // a view reused for another image keeps the newer one.
                if (iv.getTag().equals(tag)) {
                    iv.setImageBitmap(bm);
                }

                break;
            }
            // 100 appends the string in `obj` as a key press, passing the first grid button as the
            // source view.
            case 16:
                if (msg.what == 100) {
                    String value = (String)msg.obj;

                    View v = ((InputAKActivity)this.target).findViewById(R.id.btn_enter_ak_grid01);
                    ((InputAKActivity)this.target).appendKey(v, value);
                }

                break;
            // 0 prompts for the first pattern and 1 asks for confirmation. Both restore black
            // text, clear the drawn pattern and re-enable input.
            case 17:
                switch (msg.what) {
                case 0:
                    ((APPLockPatternActivity)this.target).descriptionView.setText(R.string.pattern_des_draw_first);
                    ((APPLockPatternActivity)this.target).descriptionView.setTextColor(((APPLockPatternActivity)this.target).getResources().getColor(com.pelsavio.landedor_sdk.R.color.black));
                    ((APPLockPatternActivity)this.target).patternView.clearPattern();
                    ((APPLockPatternActivity)this.target).patternView.setEnabled(true);

                    break;
                case 1:
                    ((APPLockPatternActivity)this.target).descriptionView.setText(R.string.pattern_des_draw_confirm);
                    ((APPLockPatternActivity)this.target).descriptionView.setTextColor(((APPLockPatternActivity)this.target).getResources().getColor(com.pelsavio.landedor_sdk.R.color.black));
                    ((APPLockPatternActivity)this.target).patternView.clearPattern();
                    ((APPLockPatternActivity)this.target).patternView.setEnabled(true);

                    break;
                }

                break;
            // 100 opens the hint screen with "hint_extra_type" 2.
            case 18:
                if (msg.what == 100) {
                    // NEW_TASK lets the activity start even outside an activity task. CLEAR_TOP
                    // reuses an existing instance by removing the activities above it.
                    Intent intent$6 = new Intent(((PermissionsDialogActivity)this.target), HintLockSettingActivity.class);
                    intent$6.putExtra("hint_extra_type", 2);
                    intent$6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent$6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((PermissionsDialogActivity)this.target).startActivity(intent$6);
                }
                // The base handler is called for every message on this type, not only for 100.
                super.handleMessage(msg);
                break;
            // 0 copies the stored progress into the progress bar.
            case 19:
                if (msg.what == 0) {
                    ((CirclePermission)this.target).progressBar.setProgress(((CirclePermission)this.target).progress);
                }

                break;
            // Recolors the scanner circle by its angle: up to 120 red, up to 270 orange, above
            // that green. Example: 200 gives orange.
            case 20:
                if (msg.what == 0) {
                    com.pelsavio.tmmssuite.consumer.scanner.ui.CircleView scannerCircle = (com.pelsavio.tmmssuite.consumer.scanner.ui.CircleView) this.target;
                    int color;
                    if (scannerCircle.angle <= 120) {
                        color = R.color.status_red;
                    } else if (scannerCircle.angle <= 270) {
                        color = R.color.status_orange;
                    } else {
                        color = R.color.status_green;
                    }

                    // The chosen values are color resource IDs, resolved to actual colors here
                    // before the view is redrawn.
                    scannerCircle.paint.setColor(scannerCircle.getResources().getColor(color));
                    scannerCircle.postInvalidate();
                }
                break;
            // Every type without its own case, such as 0 or values above 20, treats the target as
            // the backend service.
            default:
                handleServiceMessage(msg);
                break;
        }
    }
}
