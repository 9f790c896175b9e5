package app.lock2;

import android.os.Handler;
import android.os.Looper;

import app.chatbot.FlagHolder;
import events.CoroutineScopes;
import events.EventBus;
import timer.ProgressTimer;

public final class SingletonHolder {

    /**
     * volatile makes a newly assigned instance visible to other threads.
     */
    public static volatile SingletonHolder instance;
    public ProgressTimer store;
    public boolean initialized = false;
    public final Object lock = new Object();

    /** The shared instance, made on first use. */
    public static SingletonHolder getInstance() {
        if (instance == null) {
            synchronized (SingletonHolder.class) {
                if (instance == null) {
                    instance = new SingletonHolder();
                }
            }
        }
        return instance;
    }

    /**
     * The fingerprint unlock was locked out: after delayMillis the lock screens may listen for a
     * finger again (the same event as the screen turning on).
     */
    public void checkSuccessWithDelay(long delayMillis) {
        synchronized (lock) {
            initialized = true;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            synchronized (lock) {
                initialized = false;
            }
            EventBus.post(CoroutineScopes.getEventBus(), new FlagHolder(true));
        }, delayMillis);
    }
}
