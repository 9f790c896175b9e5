/*
 * Singleton that holds one shared single-thread executor and a replaceable array of categories.
 */
package urlscan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The URL checking service: one instance, the executor the URL checks run on, and the web threat
 * categories that the remote config marks for false-negative feedback.
 */
public final class NetworkConfig {
    public static final NetworkConfig instance = new NetworkConfig();

    /** Runs the URL checks one after another, off the calling thread. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * volatile, so a new array set on one thread is seen by readers on others; it starts empty,
     * and the setter keeps the caller's array as it is, null included.
     */
    private volatile Integer[] wtpFNCategory = new Integer[0];

    private NetworkConfig() {
    }

    public void setWtpFNCategory(Integer[] categories) {
        this.wtpFNCategory = categories;
    }

    public Integer[] getWtpFNCategory() {
        return wtpFNCategory;
    }
}
