/*
 * Singleton front end for feedback sending: it stores product and SPN settings, starts and stops
 * the FeedbackSender alarm through its numeric state, queues submitted records for a
 * FeedbackWorker and re-arms the alarm when the app starts. One FeedbackCache is shared by the
 * sender and the worker. setSpnSetting must come before start, since start throws while the cert
 * path is empty, and stop clears the settings store, so the settings must be set again before the
 * next start.
 */
package com.pelsavio.mpa.feedback;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.MpaPreferenceStore;

import app.misc.MultiPurposeHandler;
import app.misc2.CrossPromotionUtils;
import localscan.LocalScanDao;
import app.valrirex.ValriRexUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackManager extends ValriRexUtils {
    public final static String TAG = logTag(FeedbackManager.class);
    /**
     * Created lazily by getInstance; the public constructor can still make separate instances.
     */
    public static FeedbackManager instance = null;
    public final FeedbackSender scheduler;
    public final FeedbackWorker queue;
    public final MpaPreferenceStore settings;

    public FeedbackManager(Context context) {
        super(0);
        settings = new MpaPreferenceStore(context, 2);
        FeedbackCache cache = new FeedbackCache(context, new MultiPurposeHandler(context));
        scheduler = new FeedbackSender(cache, settings, new MpaPreferenceStore(context, 1));
        queue = new FeedbackWorker(cache);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context passed on
     * later calls is ignored.
     */
    public synchronized static FeedbackManager getInstance(Context context) {
        if (instance == null)
            instance = new FeedbackManager(context);
        return instance;
    }

    public final void setProductInfo(String seed, String code, String version, String stage) {
        settings.h(seed);
        // A name-based UUID of the seed's bytes, so the same seed always yields the same spn_guid.
        String uuid = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
        SharedPreferences prefs = settings.b;
        // Each value is committed on its own, synchronously.
        prefs.edit().putString("spn_guid", uuid).commit();
        prefs.edit().putString("product_id", code).commit();
        settings.i(version);
        prefs.edit().putString("product_stage", stage).commit();
    }

    public final void setRetentionPeriod() {
        // seven days
        settings.g(604800000L);
    }

    /**
     * info.text is stored as the cert file path and info.tag as the default URL. Both are checked
     * before anything is written, so a rejected call stores nothing.
     */
    public final void setSpnSetting(LocalizedStrings info) {
        if (TextUtils.isEmpty(info.text))
            throw new IllegalStateException("You must set cert file path");
        if (TextUtils.isEmpty(info.tag))
            throw new IllegalStateException("You must set default url");

        com.google.android.gms.internal.measurement.a_2.s(settings.b, "spn_cert_file_path", info.text);
        com.google.android.gms.internal.measurement.a_2.s(settings.b, "default_url", info.tag);
        Map<Locale, String> localizedTexts = (Map<Locale, String>) info.localizedTexts;
        // An empty map leaves any earlier spn_url_map untouched. Otherwise each locale becomes an
        // object with country, language and url. If a JSONException occurs, the part of the array
        // built so far is still saved.
        if (localizedTexts.size() > 0) {
            JSONArray map = new JSONArray();
            try {
                for (Locale locale : localizedTexts.keySet()) {
                    JSONObject obj = new JSONObject();
                    obj.put("country", locale.getCountry());
                    obj.put("language", locale.getLanguage());
                    obj.put("url", localizedTexts.get(locale));
                    map.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.google.android.gms.internal.measurement.a_2.s(settings.b, "spn_url_map", map.toString());
        }
    }

    /**
     * Acts only in states 9 or 7, moving the sender to state 1. When feedback is already stored,
     * it sets an alarm one interval ahead, for example now + 86400000 ms with the default one-day
     * interval. In any other state it only logs a warning.
     */
    public final void start() {
        final String certFilePath = settings.b.getString("spn_cert_file_path", "");
        if (TextUtils.isEmpty(certFilePath))
            throw new IllegalStateException("You must set SpnSetting");
        int state = scheduler.getState();
        // only a scheduler in state 9 or 7 (stopped) can be started
        if (state == 9 || state == 7) {
            if (CrossPromotionUtils.scamCheckEnabled)
                Log.d(FeedbackSender.TAG, "FeedbackManager start");

            scheduler.setState(1);
            if (scheduler.owner.dbHelper.getFeedbackCount() > 0L) {
                long now = System.currentTimeMillis();
                long interval = scheduler.store.b.getLong("feedback_interval", 86400000L);
                now += interval;
                scheduler.setAlarmAt(now);
            }
        } else if (CrossPromotionUtils.telemetryEnabled)
            Log.w(FeedbackSender.TAG, "Current state is " + com.google.android.gms.internal.measurement.a_2.w(state) + ", no need to start, so ignore! If want to reset the alarm, please stop and then start");
    }

    public final void stop() {
        int state = scheduler.getState();
        if (state == 9 || state == 7) {
            if (CrossPromotionUtils.telemetryEnabled)
                Log.w(FeedbackSender.TAG, "Current state is " + com.google.android.gms.internal.measurement.a_2.w(state) + ", no need to stop, so ignore!");
        } else {
            ((AlarmManager) scheduler.owner.context.getSystemService("alarm")).cancel(scheduler.createAlarmIntent());
            scheduler.setState(7);
            if (CrossPromotionUtils.scamCheckEnabled)
                Log.d(FeedbackSender.TAG, "FeedbackManager stopped.");
        }
        // Runs in every state and also wipes spn_cert_file_path, so start throws until
        // setSpnSetting is called again.
        settings.b.edit().clear().commit();
    }

    public final String submitRecord(int type, String data, LocalScanDao value, FeedbackListener listener) {
        // State 1 means started, and each submission re-arms the alarm. For example, at Monday
        // 09:00 with a one-day interval and a last alarm at 14:35, next goes to Tuesday 09:00 and
        // is then set to Tuesday 14:35. With no last alarm, a random minute such as 1000 gives
        // 16:40. Intervals under a day keep now + interval exactly.
        if (scheduler.getState() == 1) {
            MpaPreferenceStore schedulerSettings = scheduler.store;
            long lastAlarmTime = schedulerSettings.c();
            Calendar next = Calendar.getInstance();
            long interval = schedulerSettings.b.getLong("feedback_interval", 86400000L);
            next.setTimeInMillis(System.currentTimeMillis() + interval);
            if (interval >= 86400000L) {
                // keep the time of day of the last alarm, or pick a random one
                if (lastAlarmTime > 0L) {
                    Calendar last = Calendar.getInstance();
                    last.setTimeInMillis(lastAlarmTime);
                    next.set(Calendar.HOUR_OF_DAY, last.get(Calendar.HOUR_OF_DAY));
                    next.set(Calendar.MINUTE, last.get(Calendar.MINUTE));
                } else {
                    // nextInt(1440) picks a minute of the day from 0 to 1439.
                    int minuteOfDay = new Random(System.currentTimeMillis()).nextInt(1440);
                    next.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
                    next.set(Calendar.MINUTE, minuteOfDay % 60);
                }
            }
            scheduler.setAlarmAt(next.getTimeInMillis());
        }

        // The random token identifies the record and is returned to the caller.
        String id = UUID.randomUUID().toString();
        FeedbackItem record = new FeedbackItem();
        record.token = id;
        record.type = type;
        record.data = data;
        record.key = value;
        record.listener = listener;
        // The record is queued before the check, and a new worker run is submitted only when none
        // has been submitted yet or the previous one has finished.
        queue.queue.add(record);
        Future task = queue.future;
        if (task == null || task.isDone())
            queue.future = queue.cache.executor.submit(queue);
        return id;
    }

    /**
     * Runs a one-time migration of the stored alarm, then resumes sending according to the
     * sender's state.
     */
    public final void restoreAlarm() {
        SharedPreferences prefs = scheduler.store.b;
        int version = prefs.getInt("mpa_version", 1);
        if (6 > version) {
            // The version is written before migrating, so the migration runs at most once.
            prefs.edit().putInt("mpa_version", 6).commit();
            if (version == 1) {
                long lastAlarmTime = scheduler.store.c();
                if (lastAlarmTime > 0L) {
                    Calendar alarm = Calendar.getInstance();
                    Calendar now = Calendar.getInstance();
                    alarm.setTimeInMillis(lastAlarmTime);
                    // an alarm set for 4 o'clock is moved to a random time of day
                    if (alarm.get(Calendar.HOUR_OF_DAY) == 4) {
                        // With a random minute of 300, the alarm moves to 05:00 on its stored
                        // date, and it is pushed one day later if that time is already past. Only
                        // one day is added, so an old date can still be in the past, and in that
                        // case the next block sends immediately.
                        int minuteOfDay = new Random(System.currentTimeMillis()).nextInt(1440);
                        alarm.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
                        alarm.set(Calendar.MINUTE, minuteOfDay % 60);
                        if (alarm.before(now))
                            alarm.add(Calendar.DATE, 1);
                        com.google.android.gms.internal.measurement.a_2.r(prefs, "last_alarm_time", alarm.getTimeInMillis());
                    }
                }
            }
        }

        int state = scheduler.getState();
        // State 2, or state 1 with a stored alarm, resumes the alarm. A due or past alarm triggers
        // startSendIfReady at once, while a future one is re-armed at the same time.
        if (state == 2 || (state == 1 && scheduler.store.c() > 0L)) {
            if (CrossPromotionUtils.scamCheckEnabled)
                Log.d(FeedbackSender.TAG, "Resuming data mining alarm");
            long alarmTime = scheduler.store.c();
            if (System.currentTimeMillis() >= alarmTime) {
                if (CrossPromotionUtils.scamCheckEnabled)
                    Log.d(FeedbackSender.TAG, "Current time is bigger than last Alarm Time(" + new Date(alarmTime).toString() + "), feedbackNow");
                scheduler.startSendIfReady();
            } else {
                if (CrossPromotionUtils.scamCheckEnabled)
                    Log.d(FeedbackSender.TAG, "Use last alarm time");
                scheduler.setAlarmAt(alarmTime);
            }
        } else if (state == 4 || state == 3 || state == 5 || state == 6 || state == 8) {
            scheduler.startSendIfReady();
        }
        if (CrossPromotionUtils.scamCheckEnabled)
            Log.d(TAG, "Application has been started.");
    }
}
