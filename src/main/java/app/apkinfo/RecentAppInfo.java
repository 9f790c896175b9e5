/*
 * Adds a last-used time and a frequency bucket to the base app record. toString recomputes the
 * bucket from the time before printing both.
 */
package app.apkinfo;

import androidx.core.app.l0_2;

import app.config.AppUtils;

public final class RecentAppInfo extends BaseAppInfo {
    public int frequency;
    public long recentlyUsedTime;

    /**
     * Buckets by age: 0 or less gives 1, at least 30 days gives 2, at least 7 days gives 3,
     * otherwise 4. For example, a time 10 days ago gives 3, and a time in the future gives 4.
     */
    public static int getUsageFrequency(long lastUsed) {
        if (lastUsed <= 0) {
            return 1;
        }
        long currentTimeMillis = System.currentTimeMillis() - lastUsed;
        // 30 days
        if (currentTimeMillis >= 2592000000L) {
            return 2;
        }
        // 7 days
        return currentTimeMillis >= 604800000 ? 3 : 4;
    }

    @Override
    public final String toString() {
        // toString overwrites the frequency field as a side effect, so reading it afterwards gives
        // the bucket for the current clock.
        this.frequency = getUsageFrequency(this.recentlyUsedTime);
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", recentlyUsedTime:");
        sb.append(AppUtils.formatDateTime(this.recentlyUsedTime));
        sb.append(", freq:");
        sb.append(l0_2.A(this.frequency));
        return sb.toString();
    }
}
