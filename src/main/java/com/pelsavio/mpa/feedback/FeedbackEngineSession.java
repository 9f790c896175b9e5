/*
 * Bundles what one feedback engine run shares across threads: its context, engine parameters,
 * proxy settings, its own preference store, and a lock with a condition for signalling work, plus
 * state and stop fields.
 */
package com.pelsavio.mpa.feedback;

import android.content.Context;

import app.valrirex.ValriRexUtils;

import com.google.firebase.messaging.MpaPreferenceStore;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class FeedbackEngineSession implements SendFinishCallback {
    public final static String TAG = ValriRexUtils.logTag(FeedbackEngineSession.class);
    public final Context context;
    public final EngineParams storage;
    public final ProxyConfig config;
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * workAvailable belongs to lock, so await and signal must be called while holding it.
     */
    public final Condition workAvailable = lock.newCondition();
    public final MpaPreferenceStore prefs;
    /**
     * Volatile, so writes to g_state are seen by other threads without holding lock.
     */
    public volatile int g_state;
    public boolean g_stop;

    public FeedbackEngineSession(Context context, EngineParams config, ProxyConfig proxyConfig) {
        // Each new session starts unstopped, and g_state keeps its default of 0.
        g_stop = false;
        this.context = context;
        // The EngineParams go into storage and the ProxyConfig into config, the reverse of the
        // parameter names.
        this.storage = config;
        this.config = proxyConfig;
        prefs = new MpaPreferenceStore(context, 1);
    }
}
