/*
 * Groups unrelated helpers that share two untyped fields, primary and secondary, whose real types
 * depend on the constructor that built the instance. Each method casts these fields to the types
 * it expects, so a method works only on an instance built for it. The callbacks cover a
 * recovery-status HTTP check that reports 0, 1 or 2 to an IntListener, sending cached Crashlytics
 * reports, a confirmation dialog and HTTP header lines. The other parts keep a preferences-backed
 * list of pending entries, run Room dependency queries, count holders of pooled locks, set up a
 * ZipCrypto header, process bytes in place and pull campaign extras from a dynamic link.
 */
package com.pelsavio.mpa;

import app.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.l0_2;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import model.ErrorResult;

import header.HeaderParserRegistry;
import header.ImageHeaderParser;

import app.ui.guide.ContentShieldPage;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import misc.ResponseHandler;
import misc.SensorStatsWrapper;

import work.QueryRunnable;
import work.RoomTask;

import decode.DecodeOptions;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

import net.lingala.zip4j.exception.ZipException;

import org.json.JSONObject;

import app.lockscreen.listeners.LockScreenLayoutHolder;

import callback.IntListener;

import app.callback.ExceptionWithResultCallback;

import app.reportpopup.DialogCallback;

import crypto.zip.DataDecrypter;

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;

import app.config.CoroutineUtils;

import settings.AppSettings;

import crashlytics.CrashlyticsController;

import request.RequestContext;

import app.broadcast.AppVersion;

import navigation.ActivityNavigator;

import locking.LockEntry;

import pool.LockPool;

public final class SafetyNetRecoveryHelper implements ImageHeaderParser, SuccessContinuation, ObjectConstructor, DialogCallback, Callback, DataDecrypter {

    /**
     * Untyped state, for example: a CoursePerfPreferences and a list of its keys (preferences
     * constructor), a Map and a LockPool (no-argument constructor), or a ZipCryptoEngine and a
     * 12-byte header (password constructor).
     */
    public Object primary;
    public Object secondary;

    public static SafetyNetRecoveryHelper instance = null;

    /**
     * Synchronized, so concurrent first calls build a single instance. The context is used only on
     * the first call; later calls return the existing instance whatever context they pass.
     */
    public static synchronized SafetyNetRecoveryHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SafetyNetRecoveryHelper(context);
        }
        return instance;
    }

    @Override
    public final void onCancel() {}

    /**
     * Here primary holds a package name and secondary the ContentShieldPage. Settings are enabled
     * and protection is applied before the page is reloaded, refreshed and sent message 2.
     */
    @Override
    public final void onConfirm(HashSet arg) {
        AppSettings.setEnabled(true);
        CoroutineUtils.initialize();
        MpaUtils.enableProtectionFor((String) primary, ((ContentShieldPage) secondary).packages);
        // The VPN service is stopped only when the confirmed package is not in the page's
        // knownPackages.
        if (!((ContentShieldPage) secondary).knownPackages.contains((String) primary)) {
            MpaUtils.stopVpnService(((ContentShieldPage) secondary).context);
        }
        ((ContentShieldPage) secondary).reloadItem(((ContentShieldPage) secondary).pendingItem);
        ((ContentShieldPage) secondary).notifyDataSetChanged();
        ((ContentShieldPage) secondary).handler.sendEmptyMessage(2);
    }

    /**
     * Runs once app settings arrive. secondary is a QueryRunnable whose holder's extra is the
     * CrashlyticsController, and primary is the Executor that reports are sent on. Both branches
     * return an already-completed task with a null result, so the chain goes on even when nothing
     * was sent.
     */
    @Override
    public final Task then(Object settings) {
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
        } else {
            // Flushes first, then sends the cached reports, then completes the controller's
            // completionSource with null so anything waiting on it can proceed.
            CrashlyticsController.flush(((CrashlyticsController) ((LockScreenLayoutHolder) ((QueryRunnable) secondary).holder).extra));
            ((CrashlyticsController) ((LockScreenLayoutHolder) ((QueryRunnable) secondary).holder).extra).reportSender.sendCachedReports(null, (Executor) primary);
            ((CrashlyticsController) ((LockScreenLayoutHolder) ((QueryRunnable) secondary).holder).extra).completionSource.trySetResult(null);
        }
        return Tasks.forResult(null);
    }

    /**
     * A network failure reports 0, the same value as a service that is still failing, to the
     * IntListener held in primary.
     */
    @Override
    public final void onFailure(Call call, IOException e) {
        Utils.logExceptionTagged("[Safetynet]", "checkIsRecover: Network request failed", e);
        ((IntListener) primary).onValue(0);
    }

    /**
     * Reports a status to the IntListener in primary. It gives 1 only for HTTP 200 with
     * data_status 1 and can_auto_login true. It gives 2 for 400, 403 or 404, and 0 for everything
     * else, including read or parse errors.
     */
    @Override
    public final void onResponse(Call call, Response response) {
        boolean isSuccessful = response.isSuccessful();
        // Every path below assigns a code.
        int code = 2;
        if (isSuccessful) {
            try {
                if (response.body() != null) {
                    final String responseString = response.body().string();
                    JSONObject jsonRes = new JSONObject(responseString);

                    // Missing fields default to data_status 0 and can_auto_login false, so a body
                    // of {} gives 0.
                    int dataStatus = jsonRes.optInt("data_status", 0);
                    boolean canAutoLogin = jsonRes.optBoolean("can_auto_login", false);
                    int httpCode = response.code();

                    // A successful code other than 200, such as 204, skips the JSON checks and
                    // gives 0.
                    if (httpCode == 200) {
                        if (dataStatus == 0) {
                            // Service is still failing
                            code = 0;
                            Utils.logSevereTagged("[Safetynet]", "checkIsRecover: Service still failing, returning status 0");
                        } else if (dataStatus == 1 && canAutoLogin) {
                            // Service has recovered
                            code = 1;
                            Utils.logSevereTagged("[Safetynet]", "checkIsRecover: Service recovered, returning status 1");
                        } else if (dataStatus == 1 && !canAutoLogin) {
                            // Service is still failing
                            code = 0;
                            Utils.logSevereTagged("[Safetynet]", "checkIsRecover: Service still failing, returning status 0");
                        } else {
                            // Fallback to safe failure state
                            code = 0;
                        }
                    } else {
                        code = 0;
                    }
                    ((IntListener) primary).onValue(code);
                    return;
                }
            } catch (Exception e) {
                // Read or parse failures, such as a body that is not JSON, give 0 and return
                // before the status-code mapping below.
                Utils.logExceptionTagged("[Safetynet]", "checkIsRecover: Exception while parsing response", e);
                ((IntListener) primary).onValue(0);
                return;
            }
        }

        // Reached for unsuccessful responses and for a successful response with no body. The
        // second case is 2xx, so it lands in the unexpected-code branch and gives 0.
        int httpCode = response.code();
        // Only these three client errors give 2; for example, 401 falls through to 0.
        if (httpCode == 403 || httpCode == 404 || httpCode == 400) {
            // Invalid/expired/not-found token
            code = 2;
            Utils.logSevereTagged("[Safetynet]", "checkIsRecover: Token is invalid/expired/not found, returning status 2");
        } else if (httpCode == 422) {
            // Data recovery failed
            code = 0;
            Utils.logSevereTagged("[Safetynet]", "checkIsRecover: Data recovery failed, returning status 0");
        } else {
            // Unexpected error code
            code = 0;
            l0_2.v("checkIsRecover: Unexpected HTTP response code=", httpCode, "[Safetynet]");
        }
        ((IntListener) primary).onValue(code);
    }

    /**
     * Shares one CoursePerfPreferences across instances. It is created under the class lock so two
     * threads can't each build one. Every stored key is then copied into an in-memory list held in
     * secondary.
     */
    public SafetyNetRecoveryHelper(Context context) {
        super();
        synchronized (CoursePerfPreferences.class) {
            if (CoursePerfPreferences.instance == null) {
                CoursePerfPreferences.instance = new CoursePerfPreferences(context);
            }
            primary = CoursePerfPreferences.instance;
        }
        SharedPreferences prefs = ((CoursePerfPreferences) primary).prefs;
        ArrayList pendingRetry = new ArrayList();
        // Only keys are kept in the list; the values stay in preferences. The list order is
        // whatever order the map returned by getAll iterates in.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            pendingRetry.add(entry.getKey().toString());
        }
        secondary = pendingRetry;
    }

    /**
     * Each key is the current time in milliseconds as text, and commit writes synchronously before
     * the key joins the list. A null or empty url is ignored. Two saves in the same millisecond
     * share a key: the second url replaces the first in preferences, while the list holds the key
     * twice.
     */
    public synchronized void saveEntry(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String key = String.valueOf(System.currentTimeMillis());
        ((CoursePerfPreferences) primary).prefs.edit().putString(key, url).commit();
        ((ArrayList) secondary).add(key);
    }

    /**
     * Removes the key from preferences and its first occurrence from the list; an unknown key
     * changes neither.
     */
    public synchronized void removeEntry(String key) {
        ((CoursePerfPreferences) primary).prefs.edit().remove(key).commit();
        ((ArrayList) secondary).remove(key);
    }

    /**
     * primary is the InputStream and secondary the DecodeOptions passed to the registry. The reset
     * in finally rewinds the stream to its mark whether parsing returns or throws, so the next
     * reader starts at the same place.
     */
    @Override
    public final int parse(HeaderParserRegistry parsers) throws IOException {
        try {
            return parsers.parse(((InputStream) primary), ((DecodeOptions) secondary));
        } finally {
            ((InputStream) primary).reset();
        }
    }

    /**
     * With no DecodeOptions a fresh array of the given size is allocated; otherwise the array
     * comes from DecodeOptions.get.
     */
    public byte[] acquireByteArray(int size) {
        return secondary == null ? new byte[size] : (byte[]) ((DecodeOptions) secondary).get(size, byte[].class);
    }

    /**
     * Always throws, carrying the message held in primary, so Gson reports the failure when it
     * asks this constructor for an instance.
     */
    @Override
    public final Object construct() {
        throw new JsonIOException((String) primary);
    }

    /**
     * Meant for an instance built from a LockScreenLayoutHolder, where primary starts null. Every
     * line goes to the stats recorder. The first line becomes the status line, and a later blank
     * line marks the end of the headers and dispatches the result to the handler.
     */
    public final void onHeaderLine(String line) {
        ((SensorStatsWrapper) ((RequestContext) ((LockScreenLayoutHolder) secondary).extra).statsWrapper).statsRecorder.recordLine(line);
        if (((String) primary) == null) {
            primary = line.trim();
            // For example, "HTTP/1.1 200 OK" matches. "HTTP/1.1 404 Not Found" does not, so both
            // callbacks are cleared and an IOException naming the status line is reported.
            if (!((String) primary).matches("HTTP/1.\\d 2\\d\\d .*")) {
                ((ErrorResult) ((LockScreenLayoutHolder) secondary).value).setDataCallback(null);
                ((ErrorResult) ((LockScreenLayoutHolder) secondary).value).setEndCallback(null);
                ((ExceptionWithResultCallback) ((RequestContext) ((LockScreenLayoutHolder) secondary).extra).exceptionCallback).onExceptionWithResult(new IOException("non 2xx status line: " + (String) primary), ((ErrorResult) ((LockScreenLayoutHolder) secondary).value));
            }
        } else if (TextUtils.isEmpty(line.trim())) {
            ((ErrorResult) ((LockScreenLayoutHolder) secondary).value).setDataCallback(null);
            ((ErrorResult) ((LockScreenLayoutHolder) secondary).value).setEndCallback(null);
            ((ResponseHandler) ((RequestContext) ((LockScreenLayoutHolder) secondary).extra).handler).dispatch(((ErrorResult) ((LockScreenLayoutHolder) secondary).value), ((SensorStatsWrapper) ((RequestContext) ((LockScreenLayoutHolder) secondary).extra).statsWrapper), ((Uri) ((RequestContext) ((LockScreenLayoutHolder) secondary).extra).uri), ((RequestContext) ((LockScreenLayoutHolder) secondary).extra).requestId, ((ExceptionWithResultCallback) ((RequestContext) ((LockScreenLayoutHolder) secondary).extra).exceptionCallback));
        }
    }

    /**
     * Processes length bytes of buffer in place, starting at offset, using the ZipCryptoEngine in
     * primary, and returns length. A negative length throws; a length of 0 leaves the buffer
     * unchanged. With offset 2 and length 3, it touches indexes 2, 3 and 4.
     */
    @Override
    public final int decrypt(int offset, int length, byte[] buffer) throws ZipException {
        int index;
        if (length < 0) {
            throw new ZipException("invalid length specified to decrpyt data");
        }
        for (index = offset; index < offset + length; ++index) {
            final byte cipherByte = buffer[index];
            final int keyStreamByte = ((ZipCryptoEngine) primary).decryptByte();
            // Only the low 8 bits of the key-stream value are used. The keys are updated with the
            // incoming byte before buffer[index] is overwritten, so the update sees the original
            // value.
            final byte plainByte = (byte) (cipherByte ^ (keyStreamByte & 0xFF));
            ((ZipCryptoEngine) primary).updateKeys(cipherByte);
            buffer[index] = plainByte;
        }
        return length;
    }

    /**
     * primary must hold the type string and secondary the list; if either is null,
     * IllegalArgumentException is thrown before the holder is built.
     */
    public LockScreenLayoutHolder buildSkuRequest() {
        if (((String) primary) == null) {
            throw new IllegalArgumentException("SKU type must be set");
        }
        if ((List) secondary == null) {
            throw new IllegalArgumentException("SKU list must be set");
        }
        LockScreenLayoutHolder request = new LockScreenLayoutHolder(3, 0);
        request.value = (String) primary;
        request.extra = (List) secondary;
        return request;
    }

    /**
     * Returns the work_spec_id of every dependency row whose prerequisite_id equals arg, in cursor
     * order. A null arg is bound as SQL NULL, which matches no rows because a comparison with NULL
     * is never true.
     */
    public final ArrayList findDependentIds(String arg) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        if (arg == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, arg);
        }
        ((RoomDatabase) primary).assertNotSuspendingTransaction();
        Cursor cursor = AppVersion.query(((RoomDatabase) primary), acquire, false);
        try {
            // Sized to the row count up front so the list doesn't grow while it is filled.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the pooled query released even if reading throws, so
            // neither is left open.
            cursor.close();
            acquire.release();
        }
    }

    /**
     * The SQL gives 1 when none of id's prerequisites is in a workspec row whose state differs
     * from 2, and 0 otherwise. With two prerequisites in states 2 and 0, the count is 1, the
     * expression is 0, and the method returns false. With no prerequisites it returns true.
     */
    public final boolean areAllPrerequisitesDone(String id) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)", 1);
        if (id == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, id);
        }
        ((RoomDatabase) primary).assertNotSuspendingTransaction();
        Cursor cursor = AppVersion.query(((RoomDatabase) primary), acquire, false);
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) == 0) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * primary maps ids to LockEntry objects and secondary is the LockPool. The hold count changes
     * under this object's monitor, but unlock runs after leaving it. With holdCount 2, the entry
     * stays mapped at 1. With holdCount 1, it drops to 0, is removed, checked and returned to the
     * pool.
     */
    public final void releaseLock(String id) {
        LockEntry lockToClean;
        synchronized (this) {
            lockToClean = ((LockEntry) ((Map) primary).get(id));
            ActivityNavigator.checkNotNull(lockToClean);
            // Releasing an entry that has no holders throws before any state changes.
            if (lockToClean.holdCount < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + id + ", interestedThreads: " + lockToClean.holdCount);
            }
            lockToClean.holdCount = (lockToClean.holdCount - 1);
            if (lockToClean.holdCount == 0) {
                LockEntry removed = (LockEntry) ((Map) primary).remove(id);
                // Checks that the entry removed under this id is the same entry read above.
                if (!removed.equals(lockToClean)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + lockToClean + ", but actually removed: " + removed + ", safeKey: " + id);
                }
                ((LockPool) secondary).release(removed);
            }
        }
        lockToClean.lock.unlock();
    }

    // constructors

    public SafetyNetRecoveryHelper() {
        super();
        // Sets up state for releaseLock: an empty id-to-LockEntry map and a LockPool built with
        // 18.
        this.primary = new HashMap<>();
        this.secondary = new LockPool(18);
    }

    public SafetyNetRecoveryHelper(int capacity) {
    }

    /**
     * Stores both values as given; the caller decides which method the instance will serve.
     */
    public SafetyNetRecoveryHelper(Object primary, Object secondary) {
        super();
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Keeps the database in primary for the dependency queries and pairs it with a RoomTask bound
     * to this instance.
     */
    public SafetyNetRecoveryHelper(RoomDatabase primary) {
        super();
        this.primary = primary;
        this.secondary = new RoomTask(this, primary, 0);
    }

    /**
     * Leaves primary null so that onHeaderLine treats the first line it receives as the status
     * line.
     */
    public SafetyNetRecoveryHelper(LockScreenLayoutHolder primary) {
        super();
        this.secondary = primary;
    }

    /**
     * Unboxes the two lists into parallel int[] and float[] arrays sized by positions. colors
     * needs at least that many elements, and a null element throws when unboxed.
     */
    public SafetyNetRecoveryHelper(ArrayList positions, ArrayList colors) {
        super();
        this.primary = new int[positions.size()];
        this.secondary = new float[positions.size()];
        for (int i = 0; i < positions.size(); ++i) {
            ((int[]) this.primary)[i] = (Integer) positions.get(i);
            ((float[]) this.secondary)[i] = (Float) colors.get(i);
        }
    }

    /**
     * Takes secondary first, the reverse of the two-argument constructor.
     */
    public SafetyNetRecoveryHelper(Object secondary, Object primary, int tag) {
        super();
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Builds UTM extras from the link's scionData bundle: the _cmp bundle's medium, source and
     * campaign become utm_medium, utm_source and utm_campaign when non-empty. For medium email
     * with an empty source, only utm_medium is set. If scionData or _cmp is missing, the result
     * stays empty.
     */
    public SafetyNetRecoveryHelper(DynamicLinkData primary) {
        super();
        this.primary = primary;
        Bundle reportExtras = new Bundle();
        Bundle extras = primary.zzf();
        if (extras == null) {
            new Bundle();
        }
        // A null extras bundle is replaced with an empty one so the lookups below need no null
        // checks.
        if (extras == null) {
            extras = new Bundle();
        }
        Bundle reportBundle = extras.getBundle("scionData");
        if (reportBundle != null) {
            Bundle campaignData = reportBundle.getBundle("_cmp");
            if (campaignData != null) {
                String s1 = campaignData.getString("medium");
                if (!TextUtils.isEmpty(s1)) {
                    reportExtras.putString("utm_medium", s1);
                }
                String s2 = campaignData.getString("source");
                if (!TextUtils.isEmpty(s2)) {
                    reportExtras.putString("utm_source", s2);
                }
                String s3 = campaignData.getString("campaign");
                if (!TextUtils.isEmpty(s3)) {
                    reportExtras.putString("utm_campaign", s3);
                }
            }
        }
        secondary = reportExtras;
    }

    /**
     * Pairs the two ints with 0 and 1 in the float array, the same layout the list constructor
     * produces.
     */
    public SafetyNetRecoveryHelper(int posX, int posY) {
        super();
        this.primary = new int[]{posX, posY};
        this.secondary = new float[]{0.0f, 1.0f};
    }

    /**
     * Pairs the three ints with 0, 0.5 and 1.
     */
    public SafetyNetRecoveryHelper(int posFirst, int posSecond, int posThird) {
        super();
        this.primary = new int[]{posFirst, posSecond, posThird};
        this.secondary = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Needs a non-empty password; otherwise it throws ZipException after creating the engine. It
     * builds a 12-byte header in four steps. Random bytes run through the key stream set up from
     * the password, then the keys are reinitialised. Two bytes taken from seed are stored at the
     * end, and decrypt processes the whole header in place.
     */
    public SafetyNetRecoveryHelper(char[] arg, long seed) throws ZipException {
        final ZipCryptoEngine keys = new ZipCryptoEngine();
        this.primary = keys;
        if (arg != null && arg.length > 0) {
            keys.initKeys(arg, true);
            final byte[] buf = new byte[12];
            // Supplies the 12 header bytes: nextInt(256) gives 0 to 255, which is then cast to a
            // byte.
            final Random random = new SecureRandom();
            int i = 0;
            while (i < 12) {
                final byte cipherByte = (byte) random.nextInt(256);
                final int keyStreamByte = ((ZipCryptoEngine) primary).decryptByte();
                final byte plainByte = (byte) (cipherByte ^ keyStreamByte & 0xFF);
                ((ZipCryptoEngine) primary).updateKeys(cipherByte);
                buf[i] = plainByte;
                ++i;
            }
            this.secondary = buf;
            ((ZipCryptoEngine) primary).initKeys(arg, true);
            byte[] secondary1 = (byte[]) this.secondary;
            // Only bits 24 to 31 and 16 to 23 of seed survive the byte casts. Seed 0x12345678
            // stores 0x12 at index 11 and 0x34 at index 10.
            secondary1[11] = (byte) (seed >>> 24);
            secondary1[10] = (byte) (seed >>> 16);
            this.decrypt(0, secondary1.length, secondary1);
            return;
        }
        throw new ZipException("input password is null or empty, cannot initialize standard encrypter");
    }
}
