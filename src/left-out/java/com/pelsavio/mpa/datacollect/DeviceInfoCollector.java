/*
 * Gathers a device report from Android system services, /proc/cpuinfo, stored preferences and a
 * battery power estimator, and submits report data through a feedback manager. updateBatteryStats
 * builds and fills a fresh BatteryPowerEstimator in batteryStats, and getStatsPeriod,
 * collectDeviceInfo, collectAppInfo and the non-skipped path of collectDeviceMetaInfo all read
 * that field, so it has to run first. Each collect or get method returns one builder-made part
 * (usage stats, constant device profile, per-app list, screen settings, product info), and
 * buildReport joins whichever parts are non-null with the stored product GUID, a period and a
 * timestamp. upload takes report data as a string, fills the DAO's request header from stored
 * preferences and hands both to the feedback manager. Preferences carry state between runs: the
 * last profile collection time, boot and plug histories, and cached Wi-Fi connection records kept
 * by WifiMacCollector, which collectDeviceInfo reads and then clears.
 */
package com.pelsavio.mpa.datacollect;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.mpa.datacollect.battery.BatterySipperExtend;
import com.pelsavio.mpa.feedback.FeedbackListener;
import com.pelsavio.mpa.feedback.FeedbackManager;

import app.power.BatteryPowerEstimator;
import power.BatteryStatsProxy;
import app.power.PowerConsumer;
import app.power.PowerProfileWrapper;
import power.SipperMetrics;
import app.power.UsageTimes;

import app.devicestats.AppInfoList;
import app.devicestats.AppInfoListBuilder;
import app.devicestats.AppStats;
import app.devicestats.DeviceStatsBuilder;
import app.devicestats.BootInfo;
import app.devicestats.BootInfoBuilder;
import app.devicestats.BuildInfo;
import app.devicestats.BuildInfoBuilder;
import app.devicestats.ChargeState;
import app.devicestats.ConnectionSpan;
import app.devicestats.ConnectionSpanBuilder;
import app.devicestats.CpuActive;
import app.devicestats.CpuActiveBuilder;
import app.devicestats.CpuSpeed;
import app.devicestats.CpuSpeedBuilder;
import app.devicestats.CpuSpeedStepTime;
import app.devicestats.CpuSpeedStepTimeBuilder;
import app.devicestats.DeviceProfile;
import app.devicestats.DeviceProfileBuilder;
import app.devicestats.DeviceReport;
import app.devicestats.DeviceReportBuilder;
import app.devicestats.DeviceUsageStats;
import app.devicestats.DeviceUsageStatsBuilder;
import app.devicestats.MacAddressRecord;
import app.devicestats.EntryBuilder;
import app.devicestats.PlugEvent;
import app.devicestats.PlugEventBuilder;
import app.devicestats.ProcessCpuStats;
import app.devicestats.PayloadInfoBuilder;
import app.devicestats.ScreenSettings;
import app.devicestats.ScreenSettingsBuilder;
import app.devicestats.StorageScope;

import app.feature.DataCollectWrapper;
import app.misc2.CrossPromotionUtils;
import app.valrirex.ValriRexUtils;
import localscan.LocalScanDao;
import request.RequestHeader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// DeviceInfoCollector retrieves a snapshot of the device report and uploads it to a server
public final class DeviceInfoCollector {
    /**
     * Log tag used by most logging in this class; a few Wi-Fi cache messages and the storage
     * errors log under other tags instead.
     */
    public static final String TAG = ValriRexUtils.logTag(DeviceInfoCollector.class);
    /**
     * Wrapper whose store is cast to SharedPreferences wherever it is read; it supplies the
     * product version, GUID and code, the boot and plug histories, and the meta-data collection
     * timestamp and interval.
     */
    public final DataCollectWrapper preferences;
    /**
     * Null until updateBatteryStats runs; getStatsPeriod, collectDeviceInfo, collectAppInfo and
     * the non-skipped path of collectDeviceMetaInfo dereference it without a null check, so
     * calling any of them first throws NullPointerException. Each updateBatteryStats call replaces
     * it with a new estimator.
     */
    public BatteryPowerEstimator batteryStats;
    public final Context context;
    /**
     * Created lazily on the first upload and reused for later ones; a listener assigned from
     * outside before that first upload is kept as it is.
     */
    public FeedbackListener listener = null;

    /**
     * Keeps the context for later system-service and settings lookups and opens the preference
     * wrapper; no data is collected here.
     */
    public DeviceInfoCollector(Context context) {
        this.context = context;
        this.preferences = new DataCollectWrapper(context, 5);
    }

    /**
     * Writes the context string and client id onto the header object held by the local scan DAO,
     * modifying it in place rather than copying it, then submits reportData as a record through
     * the FeedbackManager singleton. The client id is the stored product version, or null if none
     * was ever stored. Nothing is returned, and the submission outcome only reaches the listener,
     * which logs it.
     */
    public final void upload(String reportData) {
        final Context context = this.context;
        LocalScanDao dao = MpaUtils.getMpaController(context).getLocalScanDao();
        RequestHeader header = (RequestHeader) dao.header;
        header.context = "platinum_mobile";
        header.clientId = ((SharedPreferences) preferences.store).getString("product_version", null);
        if (this.listener == null) {
            this.listener = new FeedbackListener() {
                @Override
                public void onSubmitted() {
                    // Logging is gated by the abTestEnabled flag; success and failure trigger no
                    // other action, so a failed submission is not retried from here.
                    if (CrossPromotionUtils.abTestEnabled) {
                        Log.d(TAG, "Submit Device Info End:");
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (CrossPromotionUtils.abTestEnabled) {
                        Log.e(TAG, "Submit Device Info Failed", error);
                    }
                }
            };
        }
        FeedbackManager feedbackManager = FeedbackManager.getInstance(context);
        feedbackManager.submitRecord(2, reportData, dao, listener);
    }

    /**
     * Replaces batteryStats with a new estimator and, holding its monitor, zeroes its totals and
     * lists and recomputes usage from a new BatteryStatsProxy. Sipper lists are filled by
     * processExtraUsage (only when includeExtraUsage is set), processAppUsage and
     * processMiscUsage, then sorted, and each entry gets its share of drained power and of total
     * CPU time. Any exception is printed and swallowed, so the estimator may be left partly filled
     * and the collect methods still read whatever it holds.
     */
    public final void updateBatteryStats() {
        this.batteryStats = new BatteryPowerEstimator(context);
        BatteryPowerEstimator estimator = this.batteryStats;
        // Reset and recompute the battery usage statistics.
        synchronized (estimator) {
            try {
                estimator.statsProxy = new BatteryStatsProxy();
                estimator.maxPower = 0.0;
                estimator.drainedPower = 0.0;
                estimator.computedPower = 0.0;
                estimator.maxRealPower = 0.0;
                estimator.totalAppTime = 0L;
                estimator.totalCpuTime = 0L;
                estimator.phoneScanningTime = 0L;
                estimator.phoneOnTime = 0L;
                estimator.wifiOnTime = 0L;
                estimator.globalWifiRunningTime = 0L;
                estimator.bluetoothOnTime = 0L;
                estimator.bluetoothPingCount = 0L;
                estimator.screenOnTime = 0L;
                estimator.cellularUptime = 0L;
                estimator.radioDataUptime = 0L;
                estimator.screenUptime = 0L;
                estimator.unusedTotalTime = 0L;
                estimator.phoneSignalBins.clear();
                estimator.screenBinTimes.clear();
                estimator.usageList.clear();
                estimator.otherSippers.clear();
                estimator.extraSippers.clear();
                estimator.miscSippers.clear();
                BatteryStatsProxy statsProxy = estimator.statsProxy;
                // When the proxy has no battery statistics, processing is skipped: the totals
                // reset above stay zero and the lists stay empty, so later report fields built
                // from them come out as zero or absent.
                if (statsProxy != null && statsProxy.batteryStats != null) {
                    // elapsedRealtime is milliseconds since boot; multiplying by 1000 gives
                    // microseconds, the unit statsStartTime is treated as elsewhere, which is why
                    // getStatsPeriod divides by 1000. For example 90,000 ms becomes 90,000,000.
                    long rawRealtime = SystemClock.elapsedRealtime() * 1000L;
                    estimator.statsStartTime = statsProxy.computeBatteryRealtime(estimator.statsType, rawRealtime);
                    if (CrossPromotionUtils.scamCheckEnabled) {
                        Log.d(BatteryPowerEstimator.TAG, "Uptime since last unplugged = "
                                + estimator.statsStartTime / 1000L);
                    }
                    if (estimator.includeExtraUsage) {
                        estimator.processExtraUsage();
                    }
                    estimator.processAppUsage();
                    estimator.processMiscUsage();
                    // Sorting uses BatterySipperExtend's natural ordering, so the percentage loop,
                    // the screenSipper choice and otherSippers all follow that order.
                    Collections.sort(estimator.usageList);
                    for (BatterySipperExtend extend : estimator.usageList) {
                        double totalPower = estimator.drainedPower;
                        // Share of drainedPower as a percentage, with 0 when nothing was drained
                        // so there is no division by zero; for example power 12.5 against
                        // drainedPower 250 gives 5.0.
                        extend.percentage = totalPower == 0.0 ? 0.0 : extend.power / totalPower * 100.0;
                        long totalCpuTime = estimator.totalCpuTime;
                        // When totalCpuTime is zero, cpuPercent keeps whatever value the entry
                        // already had; otherwise timeForeground 300 against totalCpuTime 1200
                        // gives 25.0.
                        if (totalCpuTime != 0L) {
                            extend.cpuPercent = extend.timeForeground * 100.0 / totalCpuTime;
                        }
                        if (CrossPromotionUtils.verboseEnabled) {
                            String label = extend.label;
                            if (label == null) {
                                label = "";
                            }
                            Log.v(BatteryPowerEstimator.TAG, "drainType:"
                                    + com.google.android.gms.internal.measurement.a_2.A(extend.drainType)
                                    + " name:" + label
                                    + " defaultPackageName:" + extend.defaultPackageName
                                    + " power:" + extend.power
                                    + " percent:" + extend.percentage
                                    + " cpuPercent:" + extend.cpuPercent
                                    + " gpsTime:" + extend.timeBackground
                                    + " mIsSystem:" + extend.isSystem
                                    + " mIsRunning:" + extend.isRunning
                                    + " mUidCache size:" + extend.uidCache.size()
                                    + "starts:" + extend.starts);
                        }
                        // Drain type 6 entries overwrite screenSipper, so with several the last in
                        // sorted order wins; collectDeviceInfo reads its power. Non-system drain
                        // type 7 entries are appended to otherSippers, the list collectAppInfo
                        // turns into per-app records.
                        int drainType = extend.drainType;
                        if (drainType == 6) {
                            estimator.screenSipper = extend;
                        }
                        if (drainType == 7 && !extend.isSystem) {
                            estimator.otherSippers.add(extend);
                        }
                    }
                    // These totals are read only after the sipper loop and only when the proxy has
                    // battery statistics; gpsTime and cpuTime use statsStartTime as their window,
                    // and all six feed collectDeviceInfo.
                    estimator.gpsTime = estimator.statsProxy.getGpsTime(estimator.statsType, estimator.statsStartTime);
                    estimator.cpuTime = estimator.statsProxy.getCpuTime(estimator.statsType, estimator.statsStartTime);
                    estimator.cellularUptime = estimator.statsProxy.getCellularUptime(estimator.statsType);
                    estimator.radioDataUptime = estimator.statsProxy.getRadioDataUptime(estimator.statsType);
                    estimator.unusedTotalTime = estimator.statsProxy.getUnusedTotalTime(estimator.statsType);
                    estimator.screenUptime = estimator.statsProxy.getScreenUptime(estimator.statsType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns statsStartTime divided by 1000, turning the microsecond value from
     * updateBatteryStats into milliseconds; integer division drops the remainder, so 90,000,999
     * gives 90,000. The flag-gated logging does not change the result, and the method throws
     * NullPointerException if updateBatteryStats has not run.
     */
    public final long getStatsPeriod() {
        BatteryPowerEstimator batteryStats = this.batteryStats;
        if (CrossPromotionUtils.spamCheckEnabled) {
            Log.i(TAG, "getStatsPeriod:" + com.bumptech.glide.c_2.z(batteryStats.statsStartTime / 1000));
            Log.i(TAG, "SystemClock.elapsedRealtime:" + com.bumptech.glide.c_2.z(SystemClock
                    .elapsedRealtime()));
        }
        long period = batteryStats.statsStartTime / 1000; // us -> ms
        if(CrossPromotionUtils.scamCheckEnabled) {
            Log.d(TAG, "Period Time:" + com.bumptech.glide.c_2.z(period));
        }
        return period;
    }

    /**
     * Returns null unless a non-empty product GUID is stored; the version name is the constant
     * string "6", never empty, so only the GUID decides. Each optional part is set only when
     * non-null, so a skipped collectDeviceMetaInfo, which returns null, just leaves the profile
     * out. Any builder exception is printed and also yields null, so callers must handle a null
     * report.
     */
    public final DeviceReport buildReport(BuildInfo buildInfo,
                                     DeviceProfile deviceMetaInfo,
                                     AppInfoList appsInfo, DeviceUsageStats deviceInfo,
                                     ScreenSettings settingsInfo, long period, long timeStamp) {
        DeviceReport report = null;
        try {
            DeviceReportBuilder reportBuilder = DeviceReport.newBuilder();
            if (reportBuilder != null) {
                String uuid = ((SharedPreferences) preferences.store).getString("product_guid", null);
                // Fixed report format version, independent of the product version kept in
                // preferences.
                String versionName = String.valueOf(6);
                if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(versionName)) {
                    reportBuilder.setUuid(uuid);
                    reportBuilder.setVersionName(versionName);
                    reportBuilder.setTimePeriod(period);
                    reportBuilder.setTimeStamp(timeStamp);
                    if (deviceMetaInfo != null) {
                        reportBuilder.setDeviceMetaInfo(deviceMetaInfo);
                    }
                    if (appsInfo != null) {
                        reportBuilder.setAppsInfo(appsInfo);
                    }
                    if (deviceInfo != null) {
                        reportBuilder.setDeviceInfo(deviceInfo);
                    }
                    if (settingsInfo != null) {
                        reportBuilder.setSettingsInfo(settingsInfo);
                    }
                    if (buildInfo != null) {
                        reportBuilder.setProductInfo(buildInfo);
                    }
                    report = reportBuilder.build();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return report;
    }

    /**
     * Reads system settings through the content resolver, each lookup in its own try block so one
     * missing setting does not stop the rest. Missing integers fall back to -1 and missing
     * animation scales to 0; a boolean built from a missing integer comes out false because -1 is
     * not 1.
     */
    public final ScreenSettings getSettingsInfo() {
        ScreenSettingsBuilder settingsBuilder = ScreenSettings.newBuilder();
        ContentResolver cr = context.getContentResolver();
        int autoRotate = -1;
        try {
            autoRotate = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Auto-rotate counts as on only when the setting equals exactly 1; a missing setting
        // leaves -1 and reports false.
        settingsBuilder.setAutoRotateScreen(autoRotate == 1);
        float animationScale = 0;
        try {
            animationScale = Settings.System.getFloat(cr, "window_animation_scale");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        float transAnimationScale = 0;
        try {
            transAnimationScale = Settings.System.getFloat(cr, "transition_animation_scale");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The reported animation value is the sum of both scales; for example window 1.0 and
        // transition 0.5 give 1.5, and a missing scale adds 0.
        settingsBuilder.setScreenAnimation(animationScale + transAnimationScale);

        // Screen Brightness
        int brightness;
        // A missing brightness setting is sent as -1 rather than left unset, which keeps it apart
        // from real brightness levels, as those are never negative.
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            if (CrossPromotionUtils.abTestEnabled) {
                Log.e(SdCardUtils.TAG, e.getMessage(), e);
            }
            brightness = -1;
        }
        settingsBuilder.setScreenBrightness(brightness);

        int isAutomaticBrightness;
        try {
            // This lookup catches every Exception, not only SettingNotFoundException; any failure
            // leaves -1, which maps to automatic brightness off.
            isAutomaticBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            if (CrossPromotionUtils.abTestEnabled) {
                Log.e(SdCardUtils.TAG, e.getMessage(), e.getCause());
            }
            isAutomaticBrightness = -1;
        }
        settingsBuilder.setAutomaticBrightness(isAutomaticBrightness == 1);

        // The timeout keeps its -1 starting value when the setting is missing, since the catch
        // block only logs.
        int screenTimeout = -1;
        try {
            screenTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            if (CrossPromotionUtils.abTestEnabled) {
                Log.e(SdCardUtils.TAG, e.getMessage(), e);
            }
        }
        settingsBuilder.setScreenTimeout(screenTimeout);

        if (CrossPromotionUtils.scamCheckEnabled) {
            String sb = "SettingsInfo:: " +
                    "WINDOW_ANIMATION_SCALE:" + animationScale +
                    ",TRANSITION_ANIMATION_SCALE" + transAnimationScale;
            Log.d(TAG, sb);
        }
        return settingsBuilder.build();
    }

    /**
     * Builds the per-period usage message from the estimator filled by updateBatteryStats, StatFs
     * storage figures, TrafficStats counters, ActivityManager memory info and histories kept in
     * preferences. Boot timestamps and plug events are parsed from colon-separated strings. Cached
     * Wi-Fi connection records are read from WifiMacCollector's preferences and the cache is
     * cleared as part of reading, so each cached record goes into at most one built report, even
     * if that report is never uploaded.
     */
    public final DeviceUsageStats collectDeviceInfo() {
        DeviceUsageStatsBuilder usageStatsBuilder = DeviceUsageStats.newBuilder();
        usageStatsBuilder.setBatteryTemperature(batteryStats.drainedPower);
        usageStatsBuilder.setCpuLoad(batteryStats.bluetoothSenderPower);
        PowerConsumer screenSipper = batteryStats.screenSipper;
        // screenSipper stays null when updateBatteryStats found no drain type 6 entry, and 0.0 is
        // sent in that case.
        usageStatsBuilder.setCpuTemperature(screenSipper != null ? screenSipper.power : 0.0);
        usageStatsBuilder.setVoltage(batteryStats.wifiSenderPower);

        // Both external-storage figures start at -1, so an unmounted card leaves -1 in both
        // fields.
        long availTimeSdCard = -1L;
        long totalStorageSdCard = -1L;

        if (SdCardUtils.isMediaMounted()) {
            try {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Block counts are widened to long before multiplying, so 10,000,000 available
                // blocks of 4096 bytes give 40,960,000,000 instead of overflowing int.
                availTimeSdCard = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
                totalStorageSdCard = (long) statFs.getBlockCount() * statFs.getBlockSize();
            } catch (Exception e) {
                if (CrossPromotionUtils.abTestEnabled) {
                    String message = e.getMessage() != null ? e.getMessage() : "";
                    Log.e(SdCardUtils.TAG, message, e);
                }
                totalStorageSdCard = -1L;
            }
        }

        long availTimeSystem = -1L;
        long totalStorageSystem = -1L;

        // The data-partition figures are read under the same mounted check as external storage, so
        // they stay -1 whenever external media is not mounted, and also when StatFs throws.
        if (SdCardUtils.isMediaMounted()) {
            try {
                StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
                availTimeSystem = (long) stat.getAvailableBlocks() * stat.getBlockSize();
                totalStorageSystem = (long) stat.getBlockCount() * stat.getBlockSize();
            } catch (Exception e) {
                if (CrossPromotionUtils.abTestEnabled) {
                    String message = e.getMessage() != null ? e.getMessage() : "";
                    Log.e(SdCardUtils.TAG, message, e);
                }
            }
        }

        usageStatsBuilder.setIdleTime(totalStorageSdCard);
        usageStatsBuilder.setStorageFree(availTimeSdCard);
        usageStatsBuilder.setSleepTime(totalStorageSystem);
        usageStatsBuilder.setProcessCount(availTimeSystem);
        // elapsedRealtime counts milliseconds since boot, including time spent in deep sleep.
        long mobileRxPackage = SystemClock.elapsedRealtime();
        // Hack for mobileRxPackage != 0L
        mobileRxPackage = mobileRxPackage == 0 ? 1L : mobileRxPackage;
        usageStatsBuilder.setMobileRxBytes(mobileRxPackage);
        // TrafficStats counters are cumulative since boot rather than limited to the stats period,
        // and the platform returns TrafficStats.UNSUPPORTED (-1) for a counter it cannot provide.
        usageStatsBuilder.setUptimeSeconds(TrafficStats.getTotalRxBytes());
        usageStatsBuilder.setThermalEvents(TrafficStats.getTotalTxBytes());
        usageStatsBuilder.setRamUsage(TrafficStats.getMobileRxBytes());
        usageStatsBuilder.setBatteryLevel(TrafficStats.getMobileTxBytes());
        usageStatsBuilder.setWifiTxBytes(batteryStats.cpuTime);

        // Each bin time is passed to the setter in list order; an empty list passes nothing, and
        // the lists were cleared in updateBatteryStats before any refill by the estimator.
        ArrayList<Long> screenBinTimes = batteryStats.screenBinTimes;
        if (screenBinTimes != null) {
            int len = screenBinTimes.size();
            for (int index = 0; index < len; index++) {
                long time = screenBinTimes.get(index);
                usageStatsBuilder.setFreeMemory(time);
            }
        }
        ArrayList<Long> phoneSignalBins = batteryStats.phoneSignalBins;
        if (phoneSignalBins != null) {
            int len = phoneSignalBins.size();
            for (int index = 0; index < len; index++) {
                long time = phoneSignalBins.get(index);
                usageStatsBuilder.setTotalMemory(time);
            }
        }

        usageStatsBuilder.setWakeLockTime(batteryStats.phoneScanningTime);
        usageStatsBuilder.setScreenOffTime(batteryStats.phoneOnTime);

        usageStatsBuilder.setNetworkLatency(batteryStats.wifiOnTime);
        usageStatsBuilder.setFrameCount(batteryStats.globalWifiRunningTime);

        usageStatsBuilder.setThreadCount(batteryStats.bluetoothOnTime);
        usageStatsBuilder.setCpuTimeTicks(batteryStats.bluetoothPingCount);

        usageStatsBuilder.setForegroundTime(batteryStats.radioDataUptime);
        usageStatsBuilder.setDeviceUptime(batteryStats.cellularUptime);

        usageStatsBuilder.setCrashCount(batteryStats.screenUptime);
        usageStatsBuilder.setBootCount(batteryStats.unusedTotalTime);

        usageStatsBuilder.setMobileTxBytes(batteryStats.gpsTime);

        usageStatsBuilder.setWifiRxBytes(batteryStats.screenOnTime);

        // Free RAM and the low-memory flag are sampled at the moment of collection, not over the
        // stats period.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo aMemoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(aMemoryInfo);
        usageStatsBuilder.setStorageTotal(aMemoryInfo.availMem);
        usageStatsBuilder.setCharging(aMemoryInfo.lowMemory);

        List<Long> bootTimeList = null;
        // Boot history is stored as timestamps joined by ':', so "1000:2000" gives two BootInfo
        // entries, 1000 then 2000. A trailing ':' is harmless because String.split drops trailing
        // empty strings, but an empty part between two colons or any non-numeric part throws, and
        // the whole list is then discarded rather than sent partly.
        String bootTimestamps = ((SharedPreferences) preferences.store).getString("system_boot_timestamps", "");
        if (!TextUtils.isEmpty(bootTimestamps)) {
            try {
                String[] lines = bootTimestamps.split(":");
                if (lines != null && lines.length > 0) {
                    bootTimeList = new ArrayList<>();
                    for (String timeString: lines) {
                        Long time = Long.valueOf(timeString);
                        bootTimeList.add(time);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                bootTimeList = null;
            }
        }

        // Each timestamp becomes its own BootInfo message, passed to the builder in stored order.
        if (bootTimeList != null && bootTimeList.size() > 0) {
            for (Long timestamp : bootTimeList) {
                BootInfoBuilder bootInfoBuilder = BootInfo.newBuilder();
                bootInfoBuilder.setBootTimestamp(timestamp);
                BootInfo bootInfo = bootInfoBuilder.build();
                usageStatsBuilder.setBootInfo(bootInfo);
            }
        }

        // Plug history uses the same ':' separator, each part being 'U' or 'P' followed by a
        // timestamp; "P1000:U5000" gives a plugged event at 1000 then an unplugged one at 5000.
        // Parts starting with another letter are skipped, but a bad number after U or P, or an
        // empty part where charAt(0) throws, drops the whole list.
        String usbPlugStatus = ((SharedPreferences) preferences.store).getString("usb_plug_status", "");
        List<PlugEvent> plugStatusList = null;
        if (!TextUtils.isEmpty(usbPlugStatus)) {
            try {
                String[] lines = usbPlugStatus.split(":");
                if (lines != null && lines.length > 0) {
                    plugStatusList = new ArrayList<>();
                    for (String line : lines) {
                        PlugEventBuilder builder;
                        Long timeStamp;
                        if ('U' == line.charAt(0)) {
                            builder = PlugEvent.newBuilder();
                            builder.setPlugType(ChargeState.UNPLUGGED);
                            timeStamp = Long.valueOf(line.substring(1));
                        } else if ('P' == line.charAt(0)) {
                            builder = PlugEvent.newBuilder();
                            builder.setPlugType(ChargeState.PLUGGED);
                            timeStamp = Long.valueOf(line.substring(1));
                        } else {
                            continue;
                        }
                        builder.setTimeStamp(timeStamp);
                        PlugEvent plugEvent = builder.build();
                        plugStatusList.add(plugEvent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                plugStatusList = null;
            }
        }
        if (plugStatusList != null && plugStatusList.size() > 0) {
            for (PlugEvent plugEvent : plugStatusList) {
                usageStatsBuilder.setPlugEvent(plugEvent);
            }
        }

        // The operator and OUI values come from WifiMacCollector's own preference store, not this
        // class's; each is set only when non-empty.
        String localMacOperator = ((SharedPreferences) WifiMacCollector.getInstance(context).preferences.store)
                .getString("local_mac_address", null);
        if (!TextUtils.isEmpty(localMacOperator)) {
            usageStatsBuilder.setCarrierName(localMacOperator);
        }
        String localMacOui = ((SharedPreferences) WifiMacCollector.getInstance(context).preferences.store)
                .getString("local_mac_oui", null);
        if (!TextUtils.isEmpty(localMacOui)) {
            usageStatsBuilder.setLocale(localMacOui);
        }

        List<MacAddressRecord> lastConnectedWifiList = null;
        WifiMacCollector collector = WifiMacCollector.getInstance(context);
        try {
            if (CrossPromotionUtils.scamCheckEnabled) {
                Log.d("MPA.CollectWifiMacAddressTask", "getPb");
            }
            // The cache is copied into a local string before storage is cleared, so parsing works
            // from that copy; if parsing then fails, the cleared records are lost rather than kept
            // for a later report.
            String cacheString = ((SharedPreferences) collector.preferences.store)
                    .getString("wifi_mac_address_cache", null);
            // Clear wifi mac address cache and last wifi connect time.
            collector.preferences.setWifiMacAddressCache(null);
            collector.preferences.setLastConnectedWifi(null);
            collector.preferences.setLastWifiConnectTime(0L);
            if (TextUtils.isEmpty(cacheString)) {
                if (CrossPromotionUtils.scamCheckEnabled) {
                    Log.d("MPA.CollectWifiMacAddressTask", "no wifi mac address cache");
                }
            } else {
                if (CrossPromotionUtils.scamCheckEnabled) {
                    Log.d("MPA.CollectWifiMacAddressTask", "Wifi Mac Address Cache:");
                    Log.d("MPA.CollectWifiMacAddressTask", cacheString);
                }
                JSONObject connectedInfoJson = null;
                try {
                    // The cache is a JSON object keyed by address, each value an array of objects
                    // carrying connect_time and disconnect_time; a malformed string is logged and
                    // produces no records.
                    connectedInfoJson = new JSONObject(cacheString);
                } catch (JSONException e) {
                    if (CrossPromotionUtils.abTestEnabled) {
                        Log.e("MPA.CollectWifiMacAddressTask", "Failed to parse json", e);
                    }
                }
                if (connectedInfoJson != null) {
                    Iterator<String> keys = connectedInfoJson.keys();
                    if (keys != null) {
                        List<MacAddressRecord> records = new ArrayList<>();
                        while (keys.hasNext()) {
                            String address = keys.next();
                            EntryBuilder itemBuilder = MacAddressRecord.newBuilder();
                            itemBuilder.setName(address);
                            JSONArray connectedInfoArray = connectedInfoJson.optJSONArray(address);
                            // Keys whose value is not a JSON array are skipped, and the record
                            // builder already made for them is dropped.
                            if (connectedInfoArray == null) {
                                if (CrossPromotionUtils.abTestEnabled) {
                                    Log.d("MPA.CollectWifiMacAddressTask",
                                            "No connect info of mac address:" + address);
                                }
                                continue;
                            }
                            // optLong returns 0 for a missing field, so an entry without
                            // disconnect_time is sent with 0. getJSONObject throws when an element
                            // is not an object; the outer catch then leaves lastConnectedWifiList
                            // null, dropping records already built for other keys.
                            for (int index = 0; index < connectedInfoArray.length(); index++) {
                                JSONObject connectedInfo = connectedInfoArray.getJSONObject(index);
                                long connectTime = connectedInfo.optLong("connect_time");
                                long disconnectTime = connectedInfo.optLong("disconnect_time");
                                ConnectionSpanBuilder spanBuilder = ConnectionSpan.newBuilder();
                                spanBuilder.setConnectTime(connectTime);
                                spanBuilder.setDisconnectTime(disconnectTime);
                                itemBuilder.addItem(spanBuilder.build());
                            }
                            MacAddressRecord record = itemBuilder.build();
                            records.add(record);
                        }
                        lastConnectedWifiList = records;
                    }
                }
            }
        } catch (JSONException e) {
            if (CrossPromotionUtils.abTestEnabled) {
                Log.e("MPA.CollectWifiMacAddressTask", "Failed to parse json", e);
            }
        }
        // Records reach the builder in the key iteration order of the parsed JSON object.
        if (lastConnectedWifiList != null && lastConnectedWifiList.size() > 0) {
            Iterator<MacAddressRecord> iterator = lastConnectedWifiList.iterator();
            while (iterator.hasNext()) {
                MacAddressRecord record = iterator.next();
                usageStatsBuilder.setMacRecord(record);
            }
        }
        DeviceUsageStats result = usageStatsBuilder.build();
        if (CrossPromotionUtils.scamCheckEnabled) {
            Log.d(TAG, "Device Info:" + result.toByteArray());
        }
        return result;
    }

    /**
     * Returns null without collecting when the stored last collection time is positive and less
     * than the stored interval ago; the default interval is 2592000000 ms, which is 30 days, so
     * with it a profile collected 10 days ago is skipped. A stored -1 or 0 never skips. Otherwise
     * it reads build, locale, telephony, memory, CPU, power-profile and sensor data, stores the
     * current time as the new last collection time with a synchronous commit, and returns the
     * profile.
     */
    public final DeviceProfile collectDeviceMetaInfo() {
        DeviceProfile deviceProfile = null;
        SharedPreferences sharedPreferences = (SharedPreferences) preferences.store;
        long lastCollectMetaDataTime = sharedPreferences.getLong("last_collect_meta_data_time", -1L);
        if (lastCollectMetaDataTime > 0 && System.currentTimeMillis()
                - sharedPreferences.getLong("last_collect_meta_data_time", -1L)
                < sharedPreferences.getLong("constant_data_collection_interval", 2592000000L)) {
            // This skip message is logged without any flag check, unlike most logging in this
            // class.
            Log.d(TAG, "Skip Device Constant Info Collect, the interval less than:"
                    + com.bumptech.glide.c_2.z(sharedPreferences
                    .getLong("constant_data_collection_interval", 2592000000L)));
            return null;
        }
        long startTime = System.currentTimeMillis();
        if (CrossPromotionUtils.scamCheckEnabled) {
            Log.d(TAG, "Begin getDeviceMetaInfo");
        }
        DeviceProfileBuilder deviceProfileBuilder = DeviceProfile.newBuilder();
        // Set device basic information.
        deviceProfileBuilder.setManufacturer(Build.MANUFACTURER);
        deviceProfileBuilder.setModel(Build.MODEL);
        deviceProfileBuilder.setSdkVersionCode(Build.VERSION.SDK_INT);
        final Context context = this.context;
        // Country and language come from the locale in this context's current resource
        // configuration.
        deviceProfileBuilder.setCountryCode(context.getResources()
                .getConfiguration().locale.getCountry());
        deviceProfileBuilder.setLanguageCode(context.getResources()
                .getConfiguration().locale.getLanguage());
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Both operator codes are set without checks; the platform returns an empty string when no
        // SIM or registered network is present.
        deviceProfileBuilder.setNetworkOperator(telephonyManager.getNetworkOperator());
        deviceProfileBuilder.setSimOperator(telephonyManager.getSimOperator());
        // Collect device memory class.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is the per-app heap limit in megabytes, while threshold and totalMem
        // below are in bytes.
        deviceProfileBuilder.setMemoryClass(am.getMemoryClass());
        // Collect system ram threshold, total ram size.
        ActivityManager.MemoryInfo aMemoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(aMemoryInfo);
        deviceProfileBuilder.setMemoryThreshold(aMemoryInfo.threshold);
        deviceProfileBuilder.setTotalMemory(aMemoryInfo.totalMem);
        // Collect CPU information.
        String cpuInfo = null;
        // /proc/cpuinfo is scanned until the first "model name" line, remembering the first
        // "Hardware" line seen on the way as a fallback. Text after the first ':' is trimmed and
        // used, so "model name : X" yields "X".
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    new File("/proc/cpuinfo"))), 1024);
            String line;
            String lineHardware = null;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("model name")) {
                    break;
                }
                // The null check keeps only the first Hardware line; later ones cannot replace it.
                if (null == lineHardware && line.startsWith("Hardware")) {
                    lineHardware = line;
                }
            }
            // line is null only when the scan reached end of file without finding a "model name"
            // line.
            if (line == null) {
                // Lines in /proc/cpuinfo not compatible, LineHardware will have content
                if (null != lineHardware) {
                    int i = lineHardware.indexOf((int) ':');
                    if (i != -1) {
                        cpuInfo = lineHardware.substring(i + 1).trim();
                    }
                }
            } else {
                int i = line.indexOf((int) ':');
                if (i != -1) {
                    cpuInfo = line.substring(i + 1).trim();
                }
            }
        } catch (Exception e) {
            Log.e(SdCardUtils.TAG, e.getLocalizedMessage(), e);
        } finally {
            // Closing in finally releases the file handle even when reading threw.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e(SdCardUtils.TAG, e.getLocalizedMessage(), e);
            }
        }
        // A missing or empty CPU name leaves the field unset rather than sending an empty string.
        if (!TextUtils.isEmpty(cpuInfo)) {
            deviceProfileBuilder.setCpuModelName(cpuInfo);
        }
        // Collect power profile values that were collected by battery stats.
        PowerProfileWrapper powerProfile = batteryStats.powerProfile;
        // This is the first use of batteryStats here, so updateBatteryStats must have run before
        // any call that is not skipped; each string key is looked up in the estimator's power
        // profile through averagePowerOf.
        double powerValue = powerProfile.averagePowerOf("battery.capacity");
        deviceProfileBuilder.setBatteryCapacity(powerValue);

        powerValue = powerProfile.averagePowerOf("screen.on");
        deviceProfileBuilder.setScreenOnPower(powerValue);

        powerValue = powerProfile.averagePowerOf("screen.full");
        deviceProfileBuilder.setScreenFullPower(powerValue);

        powerValue = powerProfile.averagePowerOf("bluetooth.on");
        deviceProfileBuilder.setBluetoothOnPower(powerValue);

        powerValue = powerProfile.averagePowerOf("bluetooth.at");
        deviceProfileBuilder.setBluetoothATPower(powerValue);

        powerValue = powerProfile.averagePowerOf("bluetooth.active");
        deviceProfileBuilder.setBluetoothActivePower(powerValue);

        powerValue = powerProfile.averagePowerOf("wifi.on");
        deviceProfileBuilder.setWifiOnPower(powerValue);

        powerValue = powerProfile.averagePowerOf("wifi.scan");
        deviceProfileBuilder.setWifiScanPower(powerValue);

        powerValue = powerProfile.averagePowerOf("wifi.active");
        deviceProfileBuilder.setWifiActivePower(powerValue);

        powerValue = powerProfile.averagePowerOf("dsp.audio");
        deviceProfileBuilder.setDspAudioPower(powerValue);

        powerValue = powerProfile.averagePowerOf("dsp.video");
        deviceProfileBuilder.setDspVideoPower(powerValue);

        // radio.on is read by index 0 through 4, five fixed steps, each stored in its own builder
        // field.
        powerValue = powerProfile.averagePowerAt(0, "radio.on");
        deviceProfileBuilder.setRadioOnLevel0(powerValue);

        powerValue = powerProfile.averagePowerAt(1, "radio.on");
        deviceProfileBuilder.setRadioOnLevel1(powerValue);

        powerValue = powerProfile.averagePowerAt(2, "radio.on");
        deviceProfileBuilder.setRadioOnLevel2(powerValue);

        powerValue = powerProfile.averagePowerAt(3, "radio.on");
        deviceProfileBuilder.setRadioOnLevel3(powerValue);

        powerValue = powerProfile.averagePowerAt(4, "radio.on");
        deviceProfileBuilder.setRadioOnLevel4(powerValue);

        powerValue = powerProfile.averagePowerOf("radio.scanning");
        deviceProfileBuilder.setRadioScanningPower(powerValue);

        powerValue = powerProfile.averagePowerOf("radio.active");
        deviceProfileBuilder.setRadioActivePower(powerValue);

        powerValue = powerProfile.averagePowerOf("gps.on");
        deviceProfileBuilder.setGpsOnPower(powerValue);

        powerValue = powerProfile.averagePowerOf("cpu.idle");
        deviceProfileBuilder.setCpuIdlePower(powerValue);

        powerValue = powerProfile.averagePowerOf("cpu.awake");
        deviceProfileBuilder.setCpuAwakePower(powerValue);

        // speedStepCount bounds both loops, so cpu.speeds and cpu.active each get exactly that
        // many entries in index order; a count of 0 adds none.
        int count = powerProfile.speedStepCount();
        for (int speedIndex = 0; speedIndex < count; speedIndex++) {
            CpuSpeedBuilder cpuSpeedBuilder = CpuSpeed.newBuilder();
            powerValue = powerProfile.averagePowerAt(speedIndex, "cpu.speeds");
            cpuSpeedBuilder.setCpuSpeed(powerValue);
            deviceProfileBuilder.addCpuSpeeds(cpuSpeedBuilder.build());
        }

        for (int activeIndex = 0; activeIndex < count; activeIndex++) {
            CpuActiveBuilder cpuActiveBuilder = CpuActive.newBuilder();
            powerValue = powerProfile.averagePowerAt(activeIndex, "cpu.active");
            cpuActiveBuilder.setCpuActive(powerValue);
            deviceProfileBuilder.addCpuActives(cpuActiveBuilder.build());
        }

        // Collect device sensors information.
        SensorManager sensorManager = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        // Every sensor reported under TYPE_ALL is checked, and each sensor of a listed type is
        // passed to that type's setter in list order; types missing from the switch are ignored.
        List<Sensor> allSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : allSensors) {
            int type = sensor.getType();
            float sensorPower = sensor.getPower();
            switch (type) {
                case Sensor.TYPE_ACCELEROMETER:
                    deviceProfileBuilder.setSensorAccelerometerPower(sensorPower);
                    break;
                case Sensor.TYPE_AMBIENT_TEMPERATURE:
                    deviceProfileBuilder.setSensorAmbientTemperaturePower(sensorPower);
                    break;
                case Sensor.TYPE_GAME_ROTATION_VECTOR:
                    deviceProfileBuilder.setSensorGameRotationVectorPower(sensorPower);
                    break;
                case Sensor.TYPE_GRAVITY:
                    deviceProfileBuilder.setSensorGravityPower(sensorPower);
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    deviceProfileBuilder.setSensorGyroscopePower(sensorPower);
                    break;
                case Sensor.TYPE_LIGHT:
                    deviceProfileBuilder.setSensorLightPower(sensorPower);
                    break;
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    deviceProfileBuilder.setSensorLinearAccelerationPower(sensorPower);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    deviceProfileBuilder.setSensorMagneticFieldPower(sensorPower);
                    break;
                case Sensor.TYPE_ORIENTATION:
                    deviceProfileBuilder.setSensorOrientationPower(sensorPower);
                    break;
                case Sensor.TYPE_PRESSURE:
                    deviceProfileBuilder.setSensorPressurePower(sensorPower);
                    break;
                case Sensor.TYPE_PROXIMITY:
                    deviceProfileBuilder.setSensorProximityPower(sensorPower);
                    break;
                case Sensor.TYPE_RELATIVE_HUMIDITY:
                    deviceProfileBuilder.setSensorRelativeHumidityPower(sensorPower);
                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    deviceProfileBuilder.setSensorRotationVectorPower(sensorPower);
                    break;
                case Sensor.TYPE_SIGNIFICANT_MOTION:
                    deviceProfileBuilder.setSensorSignificantMotionPower(sensorPower);
                    break;
                case Sensor.TYPE_TEMPERATURE:
                    deviceProfileBuilder.setSensorTemperaturePower(sensorPower);
                    break;
                case Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
                    deviceProfileBuilder.setSensorUncalibratedGyroscopePower(sensorPower);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
                    deviceProfileBuilder.setSensorUncalibratedMagneticFieldPower(sensorPower);
                    break;
                default:
                    break;
            }
        }

        if (CrossPromotionUtils.scamCheckEnabled) {
            Log.d(TAG, "Finished collect Device Constant Meta Info");
            Log.d(TAG, "End getDeviceMetaInfo, time:" + (System.currentTimeMillis() - startTime));
        }

        // The timestamp is stored only after collection succeeds, so an exception earlier in the
        // method leaves the previous time and the next call collects again; commit writes
        // synchronously, unlike apply.
        long currentTimeStamp = System.currentTimeMillis();
        sharedPreferences.edit().putLong("last_collect_meta_data_time", currentTimeStamp).commit();

        deviceProfile = deviceProfileBuilder.build();

        return deviceProfile;
    }

    /**
     * Produces one AppStats per qualifying app: first from the non-system drain type 7 entries in
     * batteryStats.otherSippers, merged with package sizes, then from any sized package left over.
     * Size requests go through getPackageSizeInfo, reached by reflection because it is not in the
     * public SDK, for each installed non-system package with a name, version name and positive
     * version code, each with an observer built on the collector whose statsMap is read
     * afterwards. A CountDownLatch makes the method wait until every request is accounted for.
     */
    public final AppInfoList collectAppInfo() {
        ArrayList<BatterySipperExtend> appSippers = batteryStats.otherSippers;
        AppInfoListBuilder appsInfoBuilder = AppInfoList.newBuilder();
        if (appsInfoBuilder == null) {
            return null;
        }
        // Query the package sizes of all installed user applications.
        PackageStatsCollector getPm = new PackageStatsCollector(context);
        HashMap<String, PackageStats> statsMap = getPm.statsMap;
        // The map is cleared before any request goes out and again once the list is built.
        statsMap.clear();
        PackageManager packageManager = getPm.context.getPackageManager();
        List<PackageInfo> userPackages = new ArrayList<>();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        // Only packages with a non-empty name and version name, a positive version code and no
        // FLAG_SYSTEM get size requests; an updated system app keeps FLAG_SYSTEM and is excluded
        // too.
        if (installedPackages != null && installedPackages.size() > 0) {
            for (int index = 0; index < installedPackages.size(); index++) {
                PackageInfo info = installedPackages.get(index);
                if (info != null) {
                    String packageName = info.packageName;
                    String versionName = info.versionName;
                    int versionCode = info.versionCode;
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionName) && versionCode > 0
                            && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        userPackages.add(info);
                    }
                }
            }
        }
        if (userPackages.size() > 0) {
            // The latch is a static field shared by every caller, set to the number of requested
            // packages; each branch below that sends no request counts down itself, so the
            // remaining counts must come from the observers or await never returns.
            PackageStatsCollector.latch = new CountDownLatch(userPackages.size());
            for (PackageInfo info : userPackages) {
                String packageName = info.packageName;
                // The reflective Method is looked up at most once and cached in a static field;
                // from SDK 28 on no lookup is attempted, so unless it was set earlier every
                // package is counted down without a request and the size map stays empty.
                if (Build.VERSION.SDK_INT < 28 && PackageStatsCollector.getPackageSizeInfoMethod == null) {
                    try {
                        PackageStatsCollector.getPackageSizeInfoMethod = PackageManager.class.getMethod(
                                "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
                Method getPackageSizeInfo = PackageStatsCollector.getPackageSizeInfoMethod;
                if (getPackageSizeInfo != null) {
                    try {
                        // Calls the method on the collector's own PackageManager with a new
                        // observer per package; when invoke throws, no callback will come, so the
                        // latch is counted down here instead.
                        getPackageSizeInfo.invoke(getPm.packageManager, packageName,
                                new GetPackageStatsTask$CachePackageStatsObserver(getPm));
                    } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        PackageStatsCollector.latch.countDown();
                    }
                } else {
                    // No observer will report for this package.
                    PackageStatsCollector.latch.countDown();
                }
            }
            try {
                // Blocks the calling thread with no timeout until the count reaches zero; an
                // interrupt is printed and the method continues with whatever sizes have arrived.
                PackageStatsCollector.latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Update app information.
        for (BatterySipperExtend appSipper : appSippers) {
            // Sippers lacking a package name, version name or positive version code are logged and
            // skipped, and any size entry for their package stays in the map for the leftover
            // pass.
            final String packageName = appSipper.defaultPackageName;
            final int versionCode = appSipper.versionCode;
            final String versionName = appSipper.versionName != null
                    ? appSipper.versionName
                    : "";
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(versionName)
                    || versionCode <= 0) {
                if (CrossPromotionUtils.telemetryEnabled) {
                    String label = appSipper.label;
                    if (label == null) {
                        label = "";
                    }
                    Log.w(TAG, "package name or version is empty with app name: " + label);
                }
                continue;
            }

            DeviceStatsBuilder appBuilder = AppStats.newBuilder();

            appBuilder.setName(packageName);
            appBuilder.setCount(versionCode);

            String appVersionName = appSipper.versionName;
            appVersionName = appVersionName != null ? appVersionName : "";

            appBuilder.setVersionName(appVersionName);
            // remove both reads the entry and takes it out of the map, so the leftover pass does
            // not report this package a second time.
            if (statsMap.containsKey(packageName)) {
                PackageStats packageStats = statsMap.remove(packageName);
                if (packageStats != null) {
                    // Each size is set only when positive; total size is code plus data without
                    // cache, so code 4,000,000 and data 1,500,000 give 5,500,000.
                    if (packageStats.codeSize > 0) {
                        appBuilder.setApplicationSize(packageStats.codeSize);
                    }
                    if (packageStats.dataSize > 0) {
                        appBuilder.setDataSize(packageStats.dataSize);
                    }
                    if (packageStats.cacheSize > 0) {
                        appBuilder.setCacheSize(packageStats.cacheSize);
                    }
                    long storageSize = packageStats.dataSize + packageStats.codeSize;
                    if (storageSize > 0) {
                        appBuilder.setTotalSize(storageSize);
                    }
                }
            }
            // Each sipper figure below is sent only when positive, and the UsageTimes and
            // SipperMetrics objects only when non-null, so zero or negative values are left unset
            // rather than sent.
            long timeStart = appSipper.timeStart;
            long timeForeground = appSipper.timeForeground;
            double power = appSipper.power;
            double percentage = appSipper.percentage;
            long timeEnd = appSipper.timeEnd;
            long timeTotal = appSipper.timeTotal;
            long timeBackground = appSipper.timeBackground;
            UsageTimes cpuTime = appSipper.memoryInfo;
            HashMap<String, List<Long>> cpuFreqTimes = appSipper.extraInfo;
            if (power > 0) {
                appBuilder.setConsumedPower(power);
            }
            if (percentage > 0) {
                appBuilder.setConsumedPowerPercentage(percentage);
            }
            if (timeStart > 0) {
                appBuilder.setTotalRxBytes(timeStart);
            }
            if (timeForeground > 0) {
                appBuilder.setCpuTimeForeground(timeForeground);
            }
            if (timeEnd > 0) {
                appBuilder.setTotalTxBytes(timeEnd);
            }
            if (timeTotal > 0) {
                appBuilder.setCpuTimeTotal(timeTotal);
            }
            if (timeBackground > 0) {
                appBuilder.setGpsTime(timeBackground);
            }
            if (cpuTime != null) {
                long deviceUsageTime = cpuTime.wakeTime;
                if (deviceUsageTime > 0) {
                    appBuilder.setMemoryUSS(deviceUsageTime);
                }
                long intervalTime = cpuTime.backgroundTime;
                if (intervalTime > 0) {
                    appBuilder.setMemoryRSS(intervalTime);
                }
                long dischargeTime = cpuTime.foregroundTime;
                if (dischargeTime > 0) {
                    appBuilder.setMemoryPSS(dischargeTime);
                }
            }
            // Each SipperMetrics field feeds one setter and is copied only when positive.
            SipperMetrics metrics = appSipper.stats;
            if (metrics != null) {
                if (metrics.metricU > 0) {
                    appBuilder.setSensorAccelerometerTime(metrics.metricU);
                }
                if (metrics.metricV > 0) {
                    appBuilder.setSensorMagneticFieldTime(metrics.metricV);
                }
                if (metrics.metricW > 0) {
                    appBuilder.setSensorOrientationTime(metrics.metricW);
                }
                if (metrics.metricX > 0) {
                    appBuilder.setSensorGyroscopeTime(metrics.metricX);
                }
                if (metrics.metricY > 0) {
                    appBuilder.setSensorLightTime(metrics.metricY);
                }
                if (metrics.metricZ > 0) {
                    appBuilder.setSensorPressureTime(metrics.metricZ);
                }
                if (metrics.metricA > 0) {
                    appBuilder.setSensorTemperatureTime(metrics.metricA);
                }
                if (metrics.metricB > 0) {
                    appBuilder.setSensorProximityTime(metrics.metricB);
                }
                if (metrics.metricC > 0) {
                    appBuilder.setSensorGravityTime(metrics.metricC);
                }
                if (metrics.metricD > 0) {
                    appBuilder.setSensorLinearAccelerationTime(metrics.metricD);
                }
                if (metrics.metricE > 0) {
                    appBuilder.setSensorRotationVectorTime(metrics.metricE);
                }
                if (metrics.metricF > 0) {
                    appBuilder.setSensorRelativeHumidityTime(metrics.metricF);
                }
                if (metrics.metricG > 0) {
                    appBuilder.setSensorAmbientTemperatureTime(metrics.metricG);
                }
                if (metrics.metricH > 0) {
                    appBuilder.setSensorUncalibratedMagneticFieldTime(metrics.metricH);
                }
                if (metrics.metricJ > 0) {
                    appBuilder.setSensorUncalibratedRotationVectorTime(metrics.metricJ);
                }
                if (metrics.metricK > 0) {
                    appBuilder.setSensorUncalibratedGyroscopeTime(metrics.metricK);
                }
                if (metrics.metricL > 0) {
                    appBuilder.setSensorSignificantMotionTime(metrics.metricL);
                }
            }


            // For each non-empty tag with a non-empty list, one ProcessCpuStats is built; a tag
            // with [10, 20, 30] passes three CpuSpeedStepTime values to setPayload in that order
            // before being added to the app.
            if (cpuFreqTimes != null) {
                Set<Map.Entry<String, List<Long>>> cpuFreqTimeMapEntries = cpuFreqTimes
                        .entrySet();
                for (Map.Entry<String, List<Long>> mapEntry : cpuFreqTimeMapEntries) {
                    String tag = mapEntry.getKey();
                    if (!TextUtils.isEmpty(tag)) {
                        List<Long> cpuFreqTimeList = mapEntry.getValue();
                        if (cpuFreqTimeList != null && cpuFreqTimeList.size() > 0) {
                            PayloadInfoBuilder cpuFreqTimeBuilder = ProcessCpuStats
                                    .newBuilder();
                            cpuFreqTimeBuilder.setTag(tag);
                            int size = cpuFreqTimeList.size();
                            for (int index = 0; index < size; index++) {
                                long freqTime = cpuFreqTimeList.get(index);
                                CpuSpeedStepTimeBuilder cpuSpeedStepTimeBuilder =
                                        CpuSpeedStepTime.newBuilder();
                                cpuSpeedStepTimeBuilder.setCpuSpeedStepTime(freqTime);
                                CpuSpeedStepTime cpuSpeedStepTime = cpuSpeedStepTimeBuilder.build();
                                cpuFreqTimeBuilder.setPayload(cpuSpeedStepTime);
                            }
                            ProcessCpuStats cpuFreqTime = cpuFreqTimeBuilder.build();
                            appBuilder.setProcessCpuStats(cpuFreqTime);
                        }
                    }
                }
            }

            // Update application files location
            PackageManager pm = context.getPackageManager();
            // A package uninstalled since the sipper was recorded throws NameNotFoundException;
            // the trace is printed and the app is still added, only without a storage scope.
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo != null) {
                // FLAG_EXTERNAL_STORAGE is one bit, so the masked value is either 0 for internal
                // or the flag itself for external, and one of the two branches always applies.
                int flags32 = appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE;
                if (0 == flags32) {
                    // internal storage
                    appBuilder.setTiming(StorageScope.INTERNAL);
                } else if (ApplicationInfo.FLAG_EXTERNAL_STORAGE == flags32) {
                    // external storage
                    appBuilder.setTiming(StorageScope.EXTERNAL);
                }
            }

            AppStats appInfo1 = appBuilder.build();
            appsInfoBuilder.addAppinfos(appInfo1);
        }
        // Leftover sizes belong to sized packages whose sipper was missing or skipped; their name
        // and version come from PackageManager instead of the battery data.
        if (statsMap.size() > 0) {
            Set<Map.Entry<String, PackageStats>> entrySet = statsMap.entrySet();
            for (Map.Entry<String, PackageStats> mapEntry : entrySet) {
                final String name = mapEntry.getKey();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = null;
                try {
                    packageInfo = pm.getPackageInfo(name, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packageInfo == null) {
                    continue;
                }
                final String versionName = packageInfo.versionName;
                final int versionCode = packageInfo.versionCode;
                // The same version rules as the first pass apply, checked against the package info
                // returned now.
                if (TextUtils.isEmpty(versionName) || versionCode <= 0) {
                    if (CrossPromotionUtils.telemetryEnabled) {
                        Log.w(TAG, "package name or version is empty with app name: " + name);
                    }
                    continue;
                }

                DeviceStatsBuilder appBuilder = AppStats.newBuilder();
                appBuilder.setName(packageInfo.packageName);
                appBuilder.setVersionName(packageInfo.versionName);
                appBuilder.setCount(packageInfo.versionCode);

                PackageStats stats = mapEntry.getValue();
                if (stats != null) {
                    if (stats.codeSize > 0) {
                        appBuilder.setApplicationSize(stats.codeSize);
                    }
                    if (stats.dataSize > 0) {
                        appBuilder.setDataSize(stats.dataSize);
                    }
                    if (stats.cacheSize > 0) {
                        appBuilder.setCacheSize(stats.cacheSize);
                    }
                    // As in the first pass, total size is code plus data, set only when positive.
                    long size = stats.dataSize + stats.codeSize;
                    if (size > 0) {
                        appBuilder.setTotalSize(size);
                    }
                }

                // The storage scope is taken from the package's own application info, using the
                // same single-bit test as the first pass.
                ApplicationInfo installedAppInfo = packageInfo.applicationInfo;
                if (installedAppInfo != null) {
                    int flags32 = installedAppInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE;
                    if (0 == flags32) {
                        // internal storage
                        appBuilder.setTiming(StorageScope.INTERNAL);
                    } else if (ApplicationInfo.FLAG_EXTERNAL_STORAGE == flags32) {
                        // external storage
                        appBuilder.setTiming(StorageScope.EXTERNAL);
                    }
                }

                AppStats appInfo = appBuilder.build();

                appsInfoBuilder.addAppinfos(appInfo);
            }
        }
        // Clearing leaves no sizes behind in the collector once the list has been built.
        statsMap.clear();
        AppInfoList result = appsInfoBuilder.build();
        if (CrossPromotionUtils.scamCheckEnabled) {
            Log.d(TAG, "Apps Info Count:" + result.getAppinfosCount());
        }
        return result;
    }

    /**
     * Copies the stored product code, version and GUID into a BuildInfo without checking them; a
     * key never stored yields null, which is passed straight to the setter. Only the logging is
     * flag-gated.
     */
    public final BuildInfo getProductInfo() {
        SharedPreferences sharedPreferences = (SharedPreferences) preferences.store;
        final String productCode = sharedPreferences.getString("product_code", null);
        final String productVersion = sharedPreferences.getString("product_version", null);
        final String productGuid = sharedPreferences.getString("product_guid", null);

        BuildInfoBuilder builder = BuildInfo.newBuilder();
        builder.setCode(productCode);
        builder.setVersion(productVersion);
        builder.setGuid(productGuid);

        BuildInfo buildInfo = builder.build();
        if (CrossPromotionUtils.scamCheckEnabled) {
            String sb = "ProductInfo:" +
                    productCode +
                    ", " +
                    productVersion +
                    ", " +
                    productGuid;
            Log.d(TAG, sb);
        }

        return buildInfo;
    }
}
