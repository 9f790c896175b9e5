/*
 * Holds two coefficients loaded from MMKV, with defaults 154405 and -1567. Each has a three-entry
 * history that is seeded with the loaded value. addSample shifts a sample in and recomputes the
 * averages, and save writes them back.
 */
package app.battery;

import com.tencent.mmkv.MMKV;

import java.util.LinkedList;

import preferences.AppPreferences;

public final class BetaCoefficients {
    public double beta0;
    public double beta1;
    public final LinkedList beta0History;
    public final LinkedList beta1History;

    public final void save() {
        // Only plausible durations are persisted.
        if (this.beta0 > 1800.0 && this.beta0 < 599004.0) {
            final MMKV mmkv = AppPreferences.store;
            mmkv.putFloat("beta0_druation", (float) this.beta0);
            mmkv.putFloat("beta1_slope", (float) this.beta1);
        }
    }

    /**
     * n goes to beta1History and n2 to beta0History. Both are truncated to long before averaging.
     */
    public final void addSample(final double n, final double n2) {
        // Rolling window over the last three samples.
        this.beta0History.add((Long)(long)n2 );
        // Removing the head after each add keeps three entries, given the constructor seeds three.
        this.beta0History.remove(0);
        this.beta1History.add((Long)(long)n);
        this.beta1History.remove(0);
        long n3 = 0L;
        long n4 = 0L;
        for (int i = 0; i < 3; ++i) {
            n3 += (Long)this.beta0History.get(i);
            n4 += (Long)this.beta1History.get(i);
        }
        this.beta0 = n3 / 3L;
        this.beta1 = n4 / 3L;
    }

    public BetaCoefficients() {
        this.beta0History = new LinkedList();
        this.beta1History = new LinkedList();
        final MMKV mmkv = AppPreferences.store;
        this.beta0 = mmkv.getFloat("beta0_druation", 154405.0f);
        this.beta1 = mmkv.getFloat("beta1_slope", -1567.0f);
        this.beta0History.clear();
        this.beta1History.clear();
        for (int i = 0; i < 3; ++i) {
            this.beta0History.add(i, Long.valueOf((long) this.beta0));
            this.beta1History.add(i, Long.valueOf((long) this.beta1));
        }
    }
}
