/*
 * Tracks this app's MPA data collection state in a preference store. startCollection marks
 * collection as started and records the start time, isCollectDelayElapsed holds back the first
 * collection until a delay after that time has passed, and stopCollection cancels the collect
 * alarm, clears every stored value and deletes the saved info file. updateInfoFile shares an
 * encrypted info file on external storage with other processes: it locks the file, decrypts it,
 * asks MpaCollectGate whether to collect and then rewrites it. getInstance hands out one instance
 * per process.
 */
package com.pelsavio.mpa.datacollect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.c_2;

import com.pelsavio.mpa.MpaBroadcastReceiver;

import app.collect.CollectInfo;
import app.feature.DataCollectWrapper;
import logging.Constant;
import app.privacy.AesCrypto;
import app.privacy.MpaCollectGate;
import app.valrirex.ValriRexUtils;
import app.security.SecurityUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class DataCollectManager extends c_2 {
    /**
     * Set only by getInstance, and only while it is still null, so it is never replaced once
     * created.
     */
    public static DataCollectManager instance;
    public final Context context;
    /**
     * Every method that reads or writes collection state casts its store field to
     * SharedPreferences, and all keys used here live in it.
     */
    public final DataCollectWrapper prefs;
    /**
     * Registered by startCollection. It is null until then, and stopCollection sets it back to
     * null after unregistering it.
     */
    public MpaBroadcastReceiver receiver;
    public static final String TAG = ValriRexUtils.logTag(DataCollectManager.class);

    public DataCollectManager(Context context) {
        this.context = context;
        prefs = new DataCollectWrapper(context, 5);
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances. The context from
     * the first call is kept for the life of the process, and contexts passed in later calls are
     * ignored.
     */
    public static synchronized DataCollectManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataCollectManager(context);
        }

        return instance;
    }

    /**
     * Returns true straight away when first_time_to_collect_data is false. Otherwise it returns
     * true only once first_collect_delay_time milliseconds (default 86400000, one day) have passed
     * since fist_start_time_stamp.
     */
    public final boolean isCollectDelayElapsed() {
        SharedPreferences sp = (SharedPreferences) prefs.store;
        boolean checkFirst = sp.getBoolean("first_time_to_collect_data", true);
        if (!checkFirst) {
            return true;
        }

        // With a start at T and the default delay, a check at T+3600000 gives 3600000 < 86400000
        // and returns false, while a check at T+86400000 returns true. A missing stamp reads as
        // -1, so the difference comes out larger than the current time.
        long firstCollectTime = sp.getLong("fist_start_time_stamp", -1L);
        long collectDelay = sp.getLong("first_collect_delay_time", 86400000L); // millisecond

        long currentTime = System.currentTimeMillis();

        long time = currentTime - firstCollectTime;
        if (time >= collectDelay) {
            if (Constant.CLIENT_DEBUG) {
                String cT = c_2.A(System.currentTimeMillis());
                String fT = c_2.A(firstCollectTime);

                String delay = c_2.z(collectDelay);
                Log.d(TAG, "Current Time(" + cT + "),- FirstStartTime(" + fT + ") >= Delay time (" + delay + ")");
            }
            return true;
        } else {

            if (Constant.CLIENT_DEBUG) {
                String delay = c_2.z(collectDelay);
                Log.d(TAG, "Since start should delay time:" + delay);

                String cT = c_2.A(System.currentTimeMillis());
                String fT = c_2.A(firstCollectTime);

                Log.d(TAG, "Current Time(" + cT + "),- FirstStartTime(" + fT + ") < Delay time (" + delay + ")");

            }
        }
        return false;
    }

    /**
     * Empty productGuid, productVersion or productStage values throw IllegalArgumentException
     * before anything is stored, so a failed call leaves the earlier values in place. Each value
     * is then passed to a_2.s together with its key.
     */
    public final void setProductInfo(String productGuid, String productCode, String productVersion, String productStage) {
        if (Constant.CLIENT_DEBUG) {
            String msg = "Set product info: " + productCode + ", " + productVersion + ", " + productGuid + ", " + productStage;
            Log.d(TAG, msg);
        }

        if (TextUtils.isEmpty(productGuid) || TextUtils.isEmpty(productVersion) || TextUtils.isEmpty(productGuid) || TextUtils.isEmpty(productStage)) {
            throw new IllegalArgumentException("productCode, productVersion, productGuid and productStage must be set");
        }

        SharedPreferences sp = (SharedPreferences) prefs.store;
        com.google.android.gms.internal.measurement.a_2.s(sp, "product_guid", productGuid);
        com.google.android.gms.internal.measurement.a_2.s(sp, "product_code", productCode);
        com.google.android.gms.internal.measurement.a_2.s(sp, "product_version", productVersion);
        com.google.android.gms.internal.measurement.a_2.s(sp, "product_stage", productStage);
    }

    /** A collection is starting now: its time is kept for the next interval check. */
    public final void onCollectTriggered() {
        ((SharedPreferences) prefs.store).edit().putLong("last_collect_data_rtc_time", System.currentTimeMillis()).apply();
    }

    /**
     * Whether this app is the only one on the device that collects MPA data; when another app of
     * the vendor answers the collect alarm too, that app collects instead.
     */
    public final boolean isOnlyMpa() {
        // Only the action is set, so the query returns manifest-declared receivers for it from any
        // package. Receivers registered at run time are not returned by queryBroadcastReceivers.
        Intent intent = new Intent("com.pelsavio.mpa.ALARM_DATA_COLLECT");
        java.util.List<android.content.pm.ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (android.content.pm.ResolveInfo info : receivers) {
            // Entries without activityInfo, and this app's own receiver, are skipped. An empty
            // list, or one holding only this package, gives true.
            if (info.activityInfo != null && !context.getPackageName().equals(info.activityInfo.packageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Repeat calls only log. The receiver is registered only while the field is null, and
     * is_started stops the start stamp from being rewritten, so the collect delay keeps counting
     * from the first start.
     */
    public final void startCollection() {
        if (receiver == null) {
            receiver = new MpaBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            context.registerReceiver(receiver, filter);
        }

        boolean isStarted = ((SharedPreferences) prefs.store).getBoolean("is_started", false);
        if (isStarted) {
            if (Constant.CLIENT_INFO) {
                Log.w(TAG, "Mpa data collector already started, ignore. If you want to restart, stop it first.");
            }
        } else {
            if (Constant.CLIENT_DEBUG) {
                Log.d(TAG, "Start Data Collection Module");
            }

            SharedPreferences sp = (SharedPreferences) prefs.store;
            // commit() writes synchronously, so the flag is persisted before the start stamp is
            // recorded, and any later call in the same process sees it.
            sp.edit().putBoolean("is_started", true).commit();
            long currentTime = System.currentTimeMillis();
            // isCollectDelayElapsed measures from this stamp, and stopCollection's clear() removes
            // it.
            com.google.android.gms.internal.measurement.a_2.r(sp, "fist_start_time_stamp", currentTime);
        }
    }

    /**
     * Does nothing unless is_started is set. Otherwise it undoes startCollection in this order:
     * alarm, preferences, info file, then receiver.
     */
    public final void stopCollection() {
        boolean isStarted = ((SharedPreferences) prefs.store).getBoolean("is_started", false);
        if (!isStarted) {
            if (Constant.CLIENT_DEBUG) {
                Log.d(TAG, "Mpa Data Collection is not started, no need to stop, so ignore!");
            }
        } else {
            if (Constant.CLIENT_DEBUG) {
                Log.d(TAG, "Stop data collection, and reset all values to default");
            }

            // Cancelling before the wipe means a pending collect alarm cannot fire against the
            // cleared state. clear() then drops every key, including is_started and the product
            // info, so the next startCollection begins again from scratch.
            cancelAlarm();

            ((SharedPreferences) prefs.store).edit().clear().commit();

            // delete the stored info file
            String path = SecurityUtils.getLastProtoFile(context);
            // A null or empty path skips deletion, and the result of delete() is not checked.
            if (!TextUtils.isEmpty(path)) {
                File info = new File(path);
                if (info.exists()) {
                    info.delete();
                }
            }

            // unregister the broadcast receiver
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    /**
     * AlarmManager.cancel matches by request code and Intent.filterEquals (action, component,
     * data, type, categories), so this intent and request code 0 must match the ones used when the
     * alarm was set. FLAG_IMMUTABLE exists from API 23, and a mutability flag is required from API
     * 31.
     */
    public final void cancelAlarm() {
        Intent intent = new Intent(context, MpaBroadcastReceiver.class);
        intent.setAction("com.pelsavio.mpa.ALARM_DATA_COLLECT");
        int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, intentFlags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns true only when this call wrote a new CollectInfo. That is either a default one when
     * the file is missing, or a fresh one after MpaCollectGate.shouldCollect agrees. Unmounted
     * storage, an empty path, a lock still held after ten tries, a null encryption result or any
     * exception all give false.
     */
    public final boolean updateInfoFile() {
        FileLock fileLock = null;
        FileChannel channel = null;
        RandomAccessFile file = null;
        CollectInfo collectInfoAfter = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = MpaCollectGate.getStoragePath();
                if (!TextUtils.isEmpty(path)) {
                    File f = new File(path);
                    if (!f.exists()) {
                        // if file not exist, build the default info file
                        String packageName = context.getPackageName();
                        long currentTime = System.currentTimeMillis();

                        CollectInfo defaultInfo = new CollectInfo(currentTime, packageName);
                        // The missing file is created through MpaCollectGate rather than through a
                        // channel here, so this branch takes no lock.
                        MpaCollectGate.writeToStorage(defaultInfo.toString());
                        collectInfoAfter = defaultInfo;
                    } else {
                        boolean available = false;
                        file = new RandomAccessFile(f, "rw");
                        channel = file.getChannel();
                        // Tries ten times, one second apart, so a busy file delays the call by
                        // about ten seconds before it gives up. tryLock returns null when another
                        // process holds the lock and throws when this process already holds an
                        // overlapping one, and both cases sleep and retry.
                        int i = 10;
                        // try to lock up to 10 times.
                        while (i-- > 0 && !available) {
                            try {
                                fileLock = channel.tryLock();
                                available = fileLock != null;
                                if (!available) {
                                    Log.e(MpaCollectGate.TAG, "other process is operating the MPA.info, sleep 1000millsecond");
                                    Thread.sleep(1000);
                                }
                            } catch (Exception e) {
                                Log.e(MpaCollectGate.TAG, "other process is operating the MPA.info, sleep 1000millsecond");
                                Thread.sleep(1000);
                            }
                        }
                        if (!available) {
                            return false;
                        }

                        byte[] buffer = new byte[1024];
                        int byteReader = 0;
                        StringBuffer content = new StringBuffer();
                        // Reads to the end of the file in 1024-byte chunks. Each chunk is decoded
                        // whole, and a fresh zeroed buffer keeps bytes from the previous chunk out
                        // of the next one.
                        while ((byteReader = file.read(buffer)) != -1) {
                            String str = new String(buffer, "utf-8");
                            content.append(str);
                            buffer = new byte[1024];
                        }

                        if (Constant.CLIENT_DEBUG) {
                            Log.d(MpaCollectGate.TAG, "before decrypt:" + content.toString().trim());
                        }
                        // trim() also removes the zero bytes that pad the last 1024-byte chunk.
                        // AesCrypto.encrypt(token, hex) is the decrypting call (hex in, text out).
                        String contentAfterDecrypt = AesCrypto.encrypt(MpaCollectGate.buildToken(), content.toString().trim());
                        CollectInfo collectInfoBefore = null;
                        if (contentAfterDecrypt != null) {
                            if (Constant.CLIENT_DEBUG) {
                                Log.d(MpaCollectGate.TAG, "after decrypt:" + contentAfterDecrypt);
                            }

                            try {
                                contentAfterDecrypt = contentAfterDecrypt.trim();
                                // Decrypted text that CollectInfo cannot parse is treated the same
                                // as no result: collectInfoBefore stays null, and shouldCollect
                                // decides from that.
                                collectInfoBefore = new CollectInfo(contentAfterDecrypt);
                            } catch (Exception e) {
                                e.printStackTrace();
                                collectInfoBefore = null;
                            }
                        }

                        boolean isSave = MpaCollectGate.shouldCollect(context, collectInfoBefore);
                        if (isSave) {
                            String packageName = context.getPackageName();
                            long currentTime = System.currentTimeMillis();
                            CollectInfo newInfo = new CollectInfo(currentTime, packageName);
                            // The read loop leaves the file pointer at the end. Truncating to zero
                            // also moves it back to 0, so the hex text is written from the start
                            // of the file.
                            file.setLength(0);
                            String encrypted = AesCrypto.encryptToHex(MpaCollectGate.buildToken(), newInfo.toString());
                            if (encrypted != null) {
                                file.write(encrypted.getBytes("utf-8"));
                                collectInfoAfter = newInfo;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The lock is released before its channel is closed. Each close is tried on its own,
            // so one failure does not skip the rest.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return collectInfoAfter != null;
    }
}
