package app.lock2;

import timer.ProgressTimer;

public final class SingletonHolder {

    /**
     * volatile makes a newly assigned instance visible to other threads.
     */
    public static volatile SingletonHolder instance;
    public ProgressTimer store;
    public boolean initialized = false;
    public final Object lock = new Object();
}
