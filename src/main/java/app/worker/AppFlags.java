/*
 * The monitor's shared state is held in statics: tasks registers named monitors, and one daemon
 * Timer fires MonitorTimerTask(2) every 350 ms after a first 350 ms delay. startTimer, resetState
 * and record are synchronized on the class, so the timer is created or cancelled under one lock.
 * record and the screen-off path stop the timer, and startTimer and the screen-on path start it
 * again. A cancelled java.util.Timer can't be scheduled again, so resetState sets the field to
 * null and startTimer builds a new Timer.
 */
package app.worker;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import landedor.MonitorTimerTask;

/**
 * State of the running-task monitor: the named tasks that watch the app in front (app lock, pay
 * guard ...), the 350 ms timer that drives them, and the screen and foreground state they share.
 */
public final class AppFlags {
    /** Task name to task; the timer runs while this is not empty. */
    public static final Map<String, Object> tasks = new ConcurrentHashMap<>();
    /**
     * Null whenever the monitor is stopped.
     */
    public static Timer timer;
    /** The package last seen in front. */
    public static volatile String foregroundPackage;
    /** Whether scan results are stored for the reports. */
    public static volatile boolean reportEnabled = true;
    public static volatile boolean screenOn = true;

    private AppFlags() {
    }

    /** Stops the monitor timer; the tasks stay registered. */
    public static synchronized void resetState() {
        Timer current = timer;
        if (current != null) {
            current.cancel();
        }
        timer = null;
    }

    /** Removes a task; the timer stops with the last one. */
    public static synchronized void record(String name) {
        tasks.remove(name);
        // Removing a name that isn't registered still stops the timer when the map is empty.
        if (tasks.isEmpty()) {
            resetState();
        }
    }

    /** Starts the 350 ms monitor timer when tasks wait and none runs. */
    public static synchronized void startTimer() {
        // With no tasks registered, no timer starts, so turning the screen on with nothing to
        // watch starts nothing.
        if (timer == null && !tasks.isEmpty()) {
            // A daemon timer thread doesn't keep the process's JVM alive on its own.
            Timer created = new Timer("running-task", true);
            created.scheduleAtFixedRate(new MonitorTimerTask(2), 350L, 350L);
            timer = created;
        }
    }

    /** The screen came on: the monitor resumes. */
    public static void onScreenOn() {
        screenOn = true;
        startTimer();
    }

    /** The screen has stayed off for two seconds: the monitor pauses until it comes on. */
    public static void onScreenOffDelayed() {
        screenOn = false;
        resetState();
    }
}
