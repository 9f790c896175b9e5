/*
 * Keeps the launch history as an in-memory list. The list is filled lazily from a JSON string in
 * EvriVoPrefs and written back whole after every change. Every public list method is synchronized
 * and calls load first, so the stored text is parsed at most once per instance and the list is
 * never read before that. The single-thread executor runs handed-in tasks one after another, in
 * the order they were given, off the caller's thread.
 */
package evrivo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.Utils;
import app.lockscreen.listeners.LockScreenLayoutHolder;
import app.scan.result2.ScanStatRecord;

/**
 * The pay guard's history: one record per app launched through it (name: package, path: label,
 * total: the Wi-Fi state when the Wi-Fi had an issue, clean: 1 when the device had one), kept in
 * the pay guard's store. Its tasks (ScanTask) run on one background thread.
 */
public final class ResultRecorder {
    private static final String TAG = "ResultRecorder";
    private static final String KEY_HISTORY = "evrivo_history";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ResultRecorder instance;

    /**
     * One thread means tasks never overlap and always run in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ArrayList<ScanStatRecord> records = new ArrayList<>();
    /**
     * Set before parsing, so an unreadable stored history is tried only once. After that, a later
     * save replaces the stored text with the list as it stands.
     */
    private boolean loaded = false;

    /** Who gets the history when a ScanTask of kind 2 has read it (the history page). */
    public volatile LockScreenLayoutHolder resultListener;

    /**
     * The outer test skips the lock once the instance exists. The inner test, under the lock,
     * stops two threads that both saw null from each building one.
     */
    public static ResultRecorder getInstance() {
        if (instance == null) {
            synchronized (ResultRecorder.class) {
                if (instance == null) {
                    instance = new ResultRecorder();
                }
            }
        }
        return instance;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Records a launch and stores the history. */
    public synchronized void add(ScanStatRecord record) {
        load();
        // Inserting at index 0 keeps the list newest first, matching getHistory's order. Each add
        // rewrites the whole stored array, so its cost grows with the length of the history.
        records.add(0, record);
        save();
    }

    /** The launches, newest first. */
    public synchronized ArrayList<ScanStatRecord> getHistory() {
        load();
        // Returns a copy, so callers can iterate or change it while other threads add or remove
        // under the lock.
        return new ArrayList<>(records);
    }

    /** Drops the launches older than the given time. */
    public synchronized void removeBefore(long time) {
        load();
        // Removes only strictly older records, so a record stamped exactly at time stays. Nothing
        // is written when no record matched, for example when the history is empty.
        if (records.removeIf(record -> record.timestamp < time)) {
            save();
        }
    }

    /**
     * Package-private so that ScanTask can force the read early. The flag makes every repeated
     * call return at once.
     */
    synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            // A missing key reads as an empty array, so the first start gives an empty history
            // rather than an error.
            JSONArray array = new JSONArray(EvriVoPrefs.prefs.getString(KEY_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Keys missing from an item fall back to null for name and path and to 0 for the
                // numbers, so a partial item still loads.
                ScanStatRecord record = new ScanStatRecord(item.optString("name", null), item.optString("path", null));
                record.total = item.optInt("total");
                record.clean = item.optInt("clean");
                record.infected = item.optInt("infected");
                record.skipped = item.optInt("skipped");
                record.timestamp = item.optLong("timestamp");
                records.add(record);
            }
        } catch (Exception e) {
            // Items parsed before the bad one stay in the list; the ones after it are not loaded.
            Utils.logNoticeTagged(TAG, "history unreadable: " + e.getMessage());
        }
    }

    /**
     * Runs only while the lock is held, since its only callers are add and removeBefore. If any
     * record fails to convert, nothing is stored and the previous text stays.
     */
    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (ScanStatRecord record : records) {
                JSONObject item = new JSONObject();
                item.put("name", record.name);
                item.put("path", record.path);
                item.put("total", record.total);
                item.put("clean", record.clean);
                item.put("infected", record.infected);
                item.put("skipped", record.skipped);
                item.put("timestamp", record.timestamp);
                array.put(item);
            }
        } catch (Exception e) {
            Utils.logNoticeTagged(TAG, "history not saved: " + e.getMessage());
            return;
        }
        EvriVoPrefs.prefs.putString(KEY_HISTORY, array.toString());
    }
}
