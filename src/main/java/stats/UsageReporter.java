/*
 * A lazily created, process-wide singleton that adds stopped-app counts to a running total in the
 * "optimizer_usage" MMKV store.
 */
package stats;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Counts the apps the optimizer has stopped.
 */
public final class UsageReporter {
    private static UsageReporter instance;
    private final MMKV store = MMKV.mmkvWithID("optimizer_usage");

    private UsageReporter() {
    }

    public static synchronized UsageReporter getInstance(Context context) {
        if (instance == null) {
            instance = new UsageReporter();
        }
        return instance;
    }

    public void recordCount(int count) {
        // The total starts from 0 when absent, and a negative count lowers it.
        this.store.putInt("stopped_app_count", this.store.getInt("stopped_app_count", 0) + count);
    }
}
