/*
 * Uploads queued feedback files to a server through the native FeedbackEngine, and keeps a small
 * persisted state number that decides when the next attempt happens. startSendIfReady checks
 * storage and connectivity and either records a waiting state or calls scheduleSend. scheduleSend
 * starts the "data_feedback" service task when rows exist and arms an alarm otherwise. run is the
 * task body: it holds a partial wake lock, reconciles the cache folder with the database, resolves
 * the server host and calls sendPendingFiles in passes. The integer "state" preference is shared
 * by all of these and is read back between steps to choose the next one.
 */
package com.pelsavio.mpa.feedback;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.measurement.a_2;
import com.google.firebase.messaging.MpaPreferenceStore;
import com.pelsavio.mpa.MpaBroadcastReceiver;
import com.pelsavio.mpa.MpaIntentService;
import com.pelsavio.mpa.SafetyNetRecoveryHelper;

import debug.DebugLog;
import app.worker.DatabaseHelper;
import com.pelsavio.mpa.CoursePerfPreferences;
import app.misc.MultiPurposeHandler;
import app.valrirex.ValriRexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.misc2.CrossPromotionUtils;

import v2.LogFormat;

/**
 * Implements Runnable so that run can serve as the body of the background task; everything it
 * needs comes from the owning cache and the two preference stores passed to the constructor.
 */
public final class FeedbackSender implements Runnable {
    public static final String TAG = ValriRexUtils.logTag(FeedbackSender.class);
    /**
     * Host table that getServerUrl builds on its first call and then keeps; text holds the
     * certificate path and tag the default host, so later changes to the saved URL preferences are
     * not seen by this instance.
     */
    public LocalizedStrings urlConfig;
    /**
     * Supplies the Context, the cache directory and the database handler used by every method
     * here.
     */
    public final FeedbackCache owner;
    /**
     * Holds the state, the alarm time, the sync counter, the interval, the URL map and the product
     * settings.
     */
    public final MpaPreferenceStore store;
    /**
     * Consulted only by getGuid, and only when store yields no device value.
     */
    public final MpaPreferenceStore deviceIds;

    public FeedbackSender(FeedbackCache feedbackCache, MpaPreferenceStore prefsManager, MpaPreferenceStore deviceInfoManager) {
        owner = feedbackCache;
        store = prefsManager;
        deviceIds = deviceInfoManager;
    }

    /**
     * Synchronized together with getState, so writes and reads of the value go through the same
     * monitor. The value is stored under "state" in the form a_2.e produces, and getState reads it
     * back through a_2.a.
     */
    public final synchronized void setState(int i) {
        if (CrossPromotionUtils.scamCheckEnabled)
            Log.d(TAG, "set state: " + a_2.w(i));
        int state = a_2.e(i);
        // commit writes synchronously, so the value is persisted before this method returns; run
        // reads it back right after a pass.
        store.b.edit().putInt("state", state).commit();
    }

    public final synchronized int getState() {
        // When no state has been saved yet, the stored default 0 is what gets passed back through
        // a_2.a.
        return a_2.a(store.b.getInt("state", 0));
    }

    /**
     * Arms a one-shot alarm at the absolute time given, then records state 2 and saves the time in
     * "last_alarm_time". Because createAlarmIntent always resolves to the same PendingIntent, a
     * new call replaces the alarm that is pending instead of adding a second one.
     */
    public final void setAlarmAt(long time) {
        String tag = TAG;
        try {
            ((AlarmManager) owner.context.getSystemService("alarm")).set(0, time, createAlarmIntent());
            setState(2);
            store.b.edit().putLong("last_alarm_time", time).commit();
            if (CrossPromotionUtils.scamCheckEnabled)
                Log.d(tag, "Set alarm at time:" + new Date(time).toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(tag, "setAlarmAt " + time + "failed...");
        }
    }

    /**
     * Returns the saved "spn_guid" when there is one. Otherwise it derives a name-based UUID from
     * a device value and saves it, so later calls return at the first check. nameUUIDFromBytes is
     * deterministic, so the same device value always yields the same guid, even after the saved
     * one has been cleared.
     */
    public final String getGuid() {
        MpaPreferenceStore manager = store;
        String value = manager.b.getString("spn_guid", "");
        String tag = TAG;
        if (value.equals("")) {
            String deviceId = manager.d();
            // When store yields no device value, the value from deviceIds.d() is used instead and
            // passed to store through h.
            if (deviceId.equals(""))
                manager.h(deviceId = deviceIds.d());
            value = UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
            a_2.s(manager.b, "spn_guid", value);
        }
        if (CrossPromotionUtils.scamCheckEnabled)
            Log.d(tag, LogFormat.format("Feedback blob spn guid:", value));
        return value;
    }

    /**
     * Resolves the host in three steps: an exact locale match from "spn_url_map", then an entry
     * for the language alone, then "default_url". Example: with the entries fr/FR -> A and fr/""
     * -> B, a device in fr_FR gets A, fr_CA gets B, and de_DE falls through to the default. The
     * default itself is an empty string when none was saved.
     */
    public final String getServerUrl() {
        String host;
        if (urlConfig == null) {
            LocalizedStrings strings = new LocalizedStrings();
            MpaPreferenceStore manager = store;
            strings.text = manager.b.getString("spn_cert_file_path", "");
            SharedPreferences prefs = manager.b;
            strings.tag = prefs.getString("default_url", "");
            String urlMap = prefs.getString("spn_url_map", "");
            if (!TextUtils.isEmpty(urlMap)) {
                try {
                    // The map is expected to be a JSON array of objects, each with "country",
                    // "language" and "url"; a missing key throws and stops the parsing.
                    JSONArray array = new JSONArray(urlMap);
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject entry = array.getJSONObject(i);
                        String country = entry.getString("country");
                        String language = entry.getString("language");
                        String url = entry.getString("url");
                        ((java.util.Map<Locale, String>) strings.localizedTexts).put(new Locale(language, country), url);
                        if (TextUtils.isEmpty(country)) {
                            ((java.util.Map<String, String>) strings.requestData).put(language, url);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            urlConfig = strings;
        }
        // The default locale is read on every call, so a locale change is honoured even though the
        // table itself is cached.
        Locale deviceLocale = Locale.getDefault();
        host = ((java.util.Map<Locale, String>) urlConfig.localizedTexts).get(deviceLocale);
        if (host == null)
            host = ((java.util.Map<String, String>) urlConfig.requestData).get(deviceLocale.getLanguage());
        if (host == null)
            host = urlConfig.tag;
        if (CrossPromotionUtils.scamCheckEnabled)
            Log.d(TAG, LogFormat.format("Feedback server host:", host));
        return host;
    }

    /**
     * Reconciles the cache folder with the FeebackData table only on every 32nd call. While the
     * counter is 30 or less, the call only increments it. Starting from 0, calls one to 31 store 1
     * to 31; the 32nd call sees 31, does the full scan and resets the counter to 0.
     */
    public final void syncDatabase(File directory) {
        MultiPurposeHandler databaseHelper = owner.dbHelper;
        MpaPreferenceStore manager = store;
        int sendTimesForSync = manager.b.getInt("send_times_for_sync", 0);
        SharedPreferences prefs = manager.b;
        String tag = TAG;
        SharedPreferences.Editor editor;
        if (sendTimesForSync > 30) {
            boolean debugMode = CrossPromotionUtils.scamCheckEnabled;
            if (debugMode)
                Log.d(tag, "SyncDatabase, start sync database with cache folder");
            int i;
            File[] files;
            ArrayList<FeedbackRecord> feedbackList = databaseHelper.getFeedbackList();
            i = feedbackList.size();

            // First direction: rows whose file no longer exists are deleted and reported to
            // logSendError with code 2.
            for (int index = 0; index < i; ++index) {
                FeedbackRecord feedbackRecord = feedbackList.get(index);
                File file = new File(directory, feedbackRecord.fileName);
                if (!file.exists()) {
                    if (CrossPromotionUtils.scamCheckEnabled)
                        Log.d(tag, "SyncDatabase, related file have been deleted:" + file.getName());
                    databaseHelper.deleteFeedback(feedbackRecord.token);
                    FeedbackCache.logSendError(feedbackRecord, 2);
                }
            }

            // Second direction: any file in the folder with no matching file_name row is deleted.
            // listFiles returns null when the directory cannot be listed, and then this step is
            // skipped.
            files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    String filename = file.getName();
                    // One query per file; the cursor is closed before the decision is made,
                    // whichever way it goes.
                    Cursor cursor = databaseHelper.getOpenHelper().getReadableDatabase()
                            .query("FeebackData", new String[] {"token"}, "file_name=?", new String[] {filename}, null, null, null);
                    boolean hasDatabaseRecord = false;
                    if (cursor != null) {
                        hasDatabaseRecord = cursor.getCount() > 0;
                        cursor.close();
                    }
                    if (!hasDatabaseRecord) {
                        file.delete();
                        if (CrossPromotionUtils.scamCheckEnabled) {
                            Log.d(tag, "SyncDatabase, File is not in database:" + file.getName());
                        }
                    }
                }
            }
            editor = prefs.edit().putInt("send_times_for_sync", 0);
        } else {
            editor = prefs.edit().putInt("send_times_for_sync", sendTimesForSync + 1);
        }
        // The counter is committed on both branches, so it advances even on calls that skip the
        // scan.
        editor.commit();
    }

    @Override
    public final void run() {
        PowerManager.WakeLock wakeLock = null;
        FeedbackCache feedbackCache = owner;
        MpaPreferenceStore manager = store;
        try {
            File cacheDir = feedbackCache.getCacheDir();
            Context context = feedbackCache.context;
            if (cacheDir == null) {
                setState(3);
                return;
            }
            wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MpaSendData");
            wakeLock.acquire();
            this.syncDatabase(cacheDir);
            // The time budget for a pass is taken from the interval: intervals above 24 hours
            // allow two hours and all others one hour. With the default of 86400000 ms, exactly 24
            // hours, the budget is 3600000 ms.
            long interval = manager.b.getLong("feedback_interval", 86400000L);
            long timeout = interval > 24 * 60 * 60 * 1000L ? 60 * 60 * 1000 * 2 : 60 * 60 * 1000;

            // Must run before urlConfig is read in the EngineParams call below, because
            // getServerUrl is what builds urlConfig on its first call.
            String url = this.getServerUrl();
            // This value is only logged; initCtx receives 443 as a literal of its own.
            int port = 443;
            if (CrossPromotionUtils.scamCheckEnabled)
                Log.d(TAG, "Feedback server port:" + port);

            // The session gets the host, the certificate path from the URL table, the guid and the
            // product settings; the stage defaults to "PROD".
            EngineParams params = new EngineParams(
                    url, urlConfig.text, this.getGuid(),
                    manager.b.getString("product_id", ""), manager.b.getString("product_version", ""), manager.b.getString("product_stage", "PROD"));
            // No proxy is configured in this build.
            ProxyConfig proxyConfig = null;
            FeedbackEngineSession worker = new FeedbackEngineSession(context, params, proxyConfig);
            MultiPurposeHandler databaseHelperx = feedbackCache.dbHelper;
            // Passes repeat only while a pass ends in state 8. That state is reset to 6 at once,
            // and another pass starts only if rows remain in the table; otherwise the loop ends
            // with state 6.
            do {
                this.sendPendingFiles(databaseHelperx, cacheDir, (int) timeout, worker);
                boolean z2 = false;
                if (this.getState() == 8) {
                    this.setState(6);
                    if (databaseHelperx.getFeedbackCount() > 0L) z2 = true;
                }
                if (!z2) break;
            } while (true);
            // Only state 6 arms the next alarm, one interval from now. When a pass left another
            // state, such as 3 or 4 for missing storage or connection, no alarm is set here.
            if (this.getState() == 6) {
                long now = System.currentTimeMillis();
                this.setAlarmAt(manager.b.getLong("feedback_interval", 86400000L) + now);
            }
            // Released on the normal path. The catch releases the lock only if it is still held,
            // so an exception after acquire does not leave it held.
            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        }
    }

    /**
     * With pending rows, records state 6 and starts the "data_feedback" task through
     * MpaIntentService. With none, skips the task and arms the alarm one "feedback_interval"
     * ahead, by default 86400000 ms.
     */
    public final void scheduleSend() {
        FeedbackCache feedbackCache = owner;
        MultiPurposeHandler databaseHelper = feedbackCache.dbHelper;
        long feedbackCount = databaseHelper.getFeedbackCount();
        String tag = TAG;
        if (feedbackCount > 0L) {
            this.setState(6);
            if (CrossPromotionUtils.scamCheckEnabled) {
                Log.d(tag, "Start a thread to do feedback task");
            }
            MpaIntentService.startTask(feedbackCache.context, "data_feedback", false);
        } else {
            if (CrossPromotionUtils.scamCheckEnabled) {
                Log.d(tag, "There's no data, don't start thread, start alarm.");
            }
            long nowTime = System.currentTimeMillis();
            long interval = store.b.getLong("feedback_interval", 86400000L);
            this.setAlarmAt(nowTime + interval);
        }
    }

    /**
     * Gate before sending: external storage must be mounted, and then Wi-Fi is required when
     * "wifi_only" is set, any connected network otherwise. Each failed check records a waiting
     * state instead of sending: 3 for storage, 5 for missing Wi-Fi, 4 for no connection.
     */
    public final synchronized void startSendIfReady() {
        int state;
        if (Environment.getExternalStorageState().equals("mounted")) {
            if (store.b.getBoolean("wifi_only", false)) {
                if (isWifiConnected()) {
                    this.scheduleSend();
                    return;
                }
                state = 5;
                if (CrossPromotionUtils.scamCheckEnabled)
                    Log.d(TAG, "Wifi is not available, wait for wifi state changed.");
            } else {
                if (this.isDataConnected()) {
                    if (CrossPromotionUtils.scamCheckEnabled) {
                        Log.d(TAG, "Has data connection, prepare to start work thread now.");
                    }
                    this.scheduleSend();
                    return;
                }
                if (CrossPromotionUtils.scamCheckEnabled) {
                    Log.d(TAG, "No data connection, register a receiver to listen connection changed.");
                }
                state = 4;
            }
        } else {
            state = 3;
            if (CrossPromotionUtils.scamCheckEnabled)
                Log.d(TAG, "Sdcard is not mounted, wait for the mounted event");
        }
        setState(state);
    }

    /**
     * Uses the same receiver, action and request code 0 on every call, so every call resolves to
     * the same PendingIntent. Only the flag argument changes, from API level 23 upward.
     */
    public final PendingIntent createAlarmIntent() {
        FeedbackCache feedbackCache = owner;
        Intent intent = new Intent(feedbackCache.context, MpaBroadcastReceiver.class);
        intent.setAction("com.pelsavio.mpa.ALARM_FEEDBACK");
        return Build.VERSION.SDK_INT >= 23 ? PendingIntent.getBroadcast(feedbackCache.context, 0, intent, 67108864) : PendingIntent.getBroadcast(feedbackCache.context, 0, intent, 0);
    }

    /**
     * True for any active network that reports itself connected; a null active network counts as
     * disconnected.
     */
    public final boolean isDataConnected() {
        Context context = owner.context;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = false;
        if (info != null) {
            if (CrossPromotionUtils.scamCheckEnabled) {
                Log.d(TAG, "Current data connection info:" + info.getState());
            }
            connected = info.isConnected();
        }
        return connected;
    }

    /**
     * Same check as isDataConnected, but it also requires the active network's type to be 1; a
     * connected network of any other type gives false.
     */
    public final boolean isWifiConnected() {
        Context context = owner.context;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        boolean connected = false;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            if (CrossPromotionUtils.scamCheckEnabled) {
                Log.d(TAG, "Current data connection info:" + info.getState());
            }
            if (info.getType() == 1)
                connected = info.isConnected();
        }
        return connected;
    }

    // Decrements the retry counter of a failed record, or drops it once no retries are left.
    public final void retryOrDrop(FeedbackRecord feedbackRecord, File file, int errorCode) {
        // Example: a record with retry_num 2 survives two more failures, stored as 1 and then 0.
        // The third failure deletes the row and the file and logs errorCode.
        MultiPurposeHandler databaseHelper = owner.dbHelper;
        int retryNum = feedbackRecord.retryNum;
        String token = feedbackRecord.token;
        if (retryNum > 0) {
            ContentValues values = new ContentValues(1);
            values.put("retry_num", Integer.valueOf(retryNum - 1));
            ((DatabaseHelper) databaseHelper.target).getWritableDatabase().update("FeebackData", values, "token=?", new String[] {token});
        } else {
            databaseHelper.deleteFeedback(token);
            file.delete();
            FeedbackCache.logSendError(feedbackRecord, errorCode);
        }
    }

    /**
     * One upload pass over a snapshot of the table. For each record it checks the file, starts the
     * engine when it is not already running, streams the file in, waits for the engine's signal,
     * and then deletes, retries or drops the record. The pass ends early on state 7, on a result
     * that needs connectivity or storage to come back, or when the time budget is used up.
     */
    public final void sendPendingFiles(MultiPurposeHandler db, File cacheDir, int timeout,
                                       FeedbackEngineSession worker) {
        ArrayList<FeedbackRecord> recordList = db.getFeedbackList();
        // elapsedRealtime keeps the budget, since it is not affected by clock changes;
        // currentTimeMillis is used for the age check, since file modification times are
        // wall-clock times.
        long start = SystemClock.elapsedRealtime();
        long now = System.currentTimeMillis();
        String tag = TAG;

        for (FeedbackRecord feedbackRecord : recordList) {
            int sendState;
            // State 7 is checked only before each file, so it stops the pass between files, never
            // in the middle of one.
            if (this.getState() == 7)
                break;
            File file = new File(cacheDir, feedbackRecord.fileName);
            // A missing file is handled as in syncDatabase: the row is removed and code 2 is
            // logged.
            if (!file.exists()) {
                db.deleteFeedback(feedbackRecord.token);
                file.delete();
                FeedbackCache.logSendError(feedbackRecord, 2);
                continue;
            }

            if (CrossPromotionUtils.scamCheckEnabled) {
                Log.d(tag, "file lastModified time:" + file.lastModified() + ",currentTime:" + now);
            }

            // Files older than 35 days are discarded without sending
            if (file.lastModified() < now - 35L * 24 * 60 * 60 * 1000) {
                // 35 days is 3024000000 ms. Such records are removed without a logSendError call,
                // unlike records whose file is missing.
                Log.d(tag, "event over time, delete:" + file.getName());
                db.deleteFeedback(feedbackRecord.token);
                file.delete();
                continue;
            }

            Log.d(FeedbackEngineSession.TAG, "feedback -> " + file.getAbsolutePath());
            // A file counts as platinum when some key in helper.secondary maps, in
            // helper.primary's preferences, to this file's absolute path. The matching key is kept
            // so that the entry can be removed after the attempt.
            SafetyNetRecoveryHelper helper = SafetyNetRecoveryHelper.getInstance(worker.context);
            String absPath = file.getAbsolutePath();
            String key = null;

            synchronized (helper) {
                if (!TextUtils.isEmpty(absPath)) {
                    ArrayList<String> pendingKeys = (ArrayList<String>) helper.secondary;
                    for (int i = 0; i < pendingKeys.size(); i++) {
                        String key2 = pendingKeys.get(i);
                        String value = ((CoursePerfPreferences) helper.primary).prefs.getString(key2, null);
                        if (TextUtils.equals(value, absPath)) {
                            key = key2;
                            break;
                        }
                    }
                }
            }

            boolean isPlatinumFile = !TextUtils.isEmpty(key);
            Log.d(FeedbackEngineSession.TAG, "isPlatinum -> " + isPlatinumFile);

            // g_stop is set to the start result below, so it marks a running engine. The start
            // block is skipped while it is true, and a failed start leaves it false, so the next
            // file tries to start again.
            if (!worker.g_stop) {
                EngineParams params = worker.storage;
                String feedbackServerHost = params.host;

                if (CrossPromotionUtils.scamCheckEnabled) {
                    Log.d(FeedbackEngineSession.TAG, "Begin starting feedback engine");
                }

                boolean isEngineStarted = false;

                if (!FeedbackEngine.isNativeLoaded()) {
                    Log.e(FeedbackEngineSession.TAG, "Native so is not loaded");
                } else {
                    boolean isExternalStorageMounted = Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED);
                    // The engine's working folder is on external storage when that is mounted and
                    // in the app cache otherwise; it is emptied on every start.
                    File externalDir = isExternalStorageMounted
                            ? new File(worker.context.getExternalFilesDir((String) null), "/mpa/feedback")
                            : new File(worker.context.getCacheDir(), "/mpa/feedback");

                    if (!externalDir.exists()) {
                        externalDir.mkdirs();
                    }

                    // Clear leftovers of previous engine runs
                    File[] existingFiles = externalDir.listFiles();
                    if (existingFiles != null) {
                        for (File existingFile : existingFiles) {
                            existingFile.delete();
                        }
                    }

                    // The session object is registered as the finish callback. After sendData, the
                    // code waits on its workAvailable condition and reads its g_state.
                    FeedbackEngine.setSendFinishCallback(worker);

                    boolean isEngineInited = false;

                    if (FeedbackEngine.isNativeLoaded() && FeedbackEngine.init()) {
                        String extJsPath = externalDir.getPath();
                        String certFileName = params.certFileName;
                        String certFilePath = params.certPath;

                        // Copy the certificate from the assets into the private files dir on first use
                        File certFile = new File(worker.context.getFilesDir(), certFileName);
                        // The copy is made only when the file is absent. An I/O error is logged
                        // only when abTestEnabled, and initCtx is still called with the path.
                        if (!certFile.exists()) {
                            InputStream inputStream = null;
                            FileOutputStream outputStream = null;

                            try {
                                inputStream = worker.context.getAssets().open(certFileName);
                                outputStream = worker.context.openFileOutput(certFileName, 0);
                                byte[] bytesBuffer = new byte[2524];
                                int n;
                                while ((n = inputStream.read(bytesBuffer, 0, bytesBuffer.length)) != -1) {
                                    outputStream.write(bytesBuffer, 0, n);
                                }
                            } catch (IOException e) {
                                if (CrossPromotionUtils.abTestEnabled) {
                                    Log.e(FeedbackEngineSession.TAG, e.getMessage(), e);
                                }
                            } finally {
                                try {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                    if (outputStream != null) {
                                        outputStream.close();
                                    }
                                } catch (IOException e) {
                                    if (CrossPromotionUtils.abTestEnabled) {
                                        Log.e(FeedbackEngineSession.TAG, e.getMessage(), e);
                                    }
                                }
                            }
                        }

                        // Receives the working folder, the copied certificate, the resolved host,
                        // the certificate path from the preferences and port 443; the remaining
                        // literals are passed through unchanged.
                        isEngineInited = FeedbackEngine.initCtx(
                                extJsPath,
                                certFile.getPath(),
                                feedbackServerHost,
                                certFilePath,
                                443,
                                1,
                                0,
                                1024,
                                CrossPromotionUtils.scamCheckEnabled);
                    }

                    if (isEngineInited) {
                        ProxyConfig proxyConfig = worker.config;
                        // run always builds the session with a null proxy, so this block is
                        // skipped there. A failed setProxy only logs, and the engine is started
                        // anyway.
                        if (proxyConfig != null) {
                            if (!FeedbackEngine.setProxy(
                                    ((ProxyType) proxyConfig.type).ordinal(),
                                    proxyConfig.host,
                                    proxyConfig.port,
                                    proxyConfig.username,
                                    (String) proxyConfig.password)) {
                                if (CrossPromotionUtils.scamCheckEnabled) {
                                    Log.e(FeedbackEngineSession.TAG, "Failed to set Feedback Engine Proxy");
                                }
                            }
                        }

                        new MpaPreferenceStore(worker.context, 1);
                        MpaPreferenceStore prefsManager = worker.prefs;
                        String schemaId;
                        // Platinum files are sent under their own schema id; both ids can be
                        // overridden in worker.prefs and fall back to the literals shown.
                        if (isPlatinumFile) {
                            schemaId = prefsManager.b.getString("schema_id_paltinum_mobile", "platinum_004");
                        } else {
                            schemaId = prefsManager.b.getString("schema_id_product", "platinum_003");
                        }
                        DebugLog.log("FeedbackEngine.startEng with schema id - ", schemaId, FeedbackEngineSession.TAG);

                        isEngineStarted = FeedbackEngine.startEng(
                                params.guid,
                                params.productId,
                                params.stage,
                                schemaId);

                        if (CrossPromotionUtils.scamCheckEnabled && !isEngineStarted) {
                            Log.e(FeedbackEngineSession.TAG, "Start Feedback Engine failed. ");
                        }
                    } else {
                        if (CrossPromotionUtils.scamCheckEnabled) {
                            Log.e(FeedbackEngineSession.TAG, "Init Feedback Engine failed. ");
                        }
                    }

                    if (CrossPromotionUtils.scamCheckEnabled) {
                        Log.d(FeedbackEngineSession.TAG, "End starting feedback engine, result:" + isEngineStarted);
                    }
                }

                worker.g_stop = isEngineStarted;
            }

            // Reset before each send, so a value left over from the previous file is not read as
            // this file's result.
            worker.g_state = -1;
            if (FeedbackEngine.isNativeLoaded()) {
                // Two 2048-byte buffers: each chunk is passed on only after the next read, so the
                // last chunk can be flagged. Example, a 3000-byte file: the reads return 2048 and
                // then 952, so buffer 0 goes with false; the next read returns -1, and buffer 1's
                // 952 bytes go with true. An empty file returns -1 at once and yields 107 without
                // sendData being called.
                byte[][] buffers = new byte[2][2048];
                InputStream input = null;
                try {
                    input = new FileInputStream(file);
                    int[] counts = {0, 0};
                    if ((counts[0] = input.read(buffers[0])) == -1) {
                        sendState = 107;
                    } else {
                        // Double buffering: a chunk is handed over only once the next read shows whether it is the last one
                        int current = 0;
                        for (int next = 1; (counts[next] = input.read(buffers[next])) != -1; next = 1 - next) {
                            FeedbackEngine.addDataBlob(buffers[current], counts[current], false);
                            current = 1 - current;
                        }
                        FeedbackEngine.addDataBlob(buffers[current], counts[current], true);
                        // A false return becomes 103. A true return leads to the wait below, which
                        // decides the final result.
                        sendState = FeedbackEngine.sendData() ? 0 : 103;
                    }
                } catch (FileNotFoundException e) {
                    if (CrossPromotionUtils.abTestEnabled) {
                        Log.e(FeedbackEngineSession.TAG, e.getMessage(), e);
                    }
                    sendState = 101;
                } catch (IOException e) {
                    if (CrossPromotionUtils.abTestEnabled) {
                        Log.e(FeedbackEngineSession.TAG, e.getMessage(), e);
                    }
                    sendState = 102;
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            if (CrossPromotionUtils.abTestEnabled) {
                                Log.e(FeedbackEngineSession.TAG, e.getMessage(), e);
                            }
                        }
                    }
                }
            } else {
                Log.d(FeedbackEngineSession.TAG, "Begin starting feedback engine");
                // Without the native library nothing is sent, and 100 reaches retryOrDrop with
                // code 0 below.
                sendState = 100;
            }

            // The platinum entry is removed after every attempt, whatever sendState is.
            if (isPlatinumFile) {
                helper.removeEntry(key);
            }

            // Only an accepted send waits for the signal, for up to 20 seconds. A g_state of 1
            // means success, -804 and -803 map to 106 and 105, and any other value maps to 104; no
            // signal gives 108 and an interrupt gives 109.
            if (sendState == 0) {
                boolean timedOut = false;
                try {
                    ReentrantLock lock = worker.lock;
                    lock.lock();
                    // await releases the lock while it waits and holds it again when it returns,
                    // so the unlock that follows pairs with the lock above.
                    boolean signalled = worker.workAvailable.await(20, TimeUnit.SECONDS);
                    lock.unlock();
                    if (!signalled) {
                        sendState = 108;
                        timedOut = true;
                    } else {
                        int code = worker.g_state;
                        if (code == -804) {
                            sendState = 106;
                        } else if (code == -803) {
                            sendState = 105;
                        } else if (code == 1) {
                            sendState = 0;
                        } else {
                            sendState = 104;
                        }
                    }
                } catch (InterruptedException e) {
                    if (CrossPromotionUtils.scamCheckEnabled) {
                        Log.d(FeedbackEngineSession.TAG, "interrupt this thread.");
                    }
                    worker.lock.unlock();
                    sendState = 109;
                }
                // After a timeout the engine is left running
                if (!timedOut && worker.g_stop) {
                    if (CrossPromotionUtils.scamCheckEnabled) {
                        Log.d(FeedbackEngineSession.TAG, "Stop Feedback Engine. ");
                    }
                    // The engine is stopped only on this path. When sendState was already non-zero
                    // before the wait, the engine stays started with g_stop true, and the next
                    // file reuses it without starting it again.
                    if (FeedbackEngine.isNativeLoaded()) {
                        FeedbackEngine.stopEng();
                        FeedbackEngine.deinit();
                    }
                    worker.g_stop = false;
                }
            }

            if (CrossPromotionUtils.scamCheckEnabled) {
                Log.d(tag, "Send data result: " + sendState);
            }

            // 104 ends the pass: with a connection the record loses one retry, and without one,
            // state 4 is recorded. 101 and 102 first check storage, and if it is gone they record
            // state 3 and stop. Otherwise 101 drops the record at once with code 2, and 102 uses a
            // retry with code 5. Every other failure code uses a retry with code 0, and the pass
            // continues.
            if (sendState != 0) {
                if (sendState == 104) {
                    if (this.isDataConnected()) {
                        this.retryOrDrop(feedbackRecord, file, 4);
                        return;
                    }
                    this.setState(4);
                    return;
                }
                if (sendState != 101) {
                    if (sendState == 102) {
                        if (!Environment.getExternalStorageState().equals("mounted")) {
                            this.setState(3);
                            return;
                        }
                        this.retryOrDrop(feedbackRecord, file, 5);
                    } else {
                        this.retryOrDrop(feedbackRecord, file, 0);
                    }
                } else {
                    if (!Environment.getExternalStorageState().equals("mounted")) {
                        this.setState(3);
                        return;
                    }
                    db.deleteFeedback(feedbackRecord.token);
                    file.delete();
                    FeedbackCache.logSendError(feedbackRecord, 2);
                }
            } else {
                // On success, both the row and the file are removed, so the file is never sent
                // twice.
                db.deleteFeedback(feedbackRecord.token);
                file.delete();
                if (CrossPromotionUtils.scamCheckEnabled) {
                    Log.d(FeedbackCache.TAG, "Success send file:" + feedbackRecord.fileName);
                }
            }

            // The budget is checked only after a file completes, so a pass can overrun the timeout
            // by the duration of its last file.
            if (SystemClock.elapsedRealtime() - start > timeout)
                break;
        }
    }
}
