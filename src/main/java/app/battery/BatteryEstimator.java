/*
 * Estimates battery duration from BetaCoefficients, a SampleRecorder's estimates and values in
 * AppPreferences.store. updateCoefficients and updateAverages fold the sampler's estimates into
 * the coefficients and persist them, but only when durationEstimate is negative and slopeEstimate
 * positive. getBaseDuration caches a level-scaled duration until needsRecalculation is set again.
 * getImprovedDuration adjusts that duration by a percentage and stores the gain under
 * "battery_duration_improved". getBaseDuration is the only place here that creates the
 * coefficients.
 */
package app.battery;

import com.tencent.mmkv.MMKV;

import preferences.AppPreferences;

public final class BatteryEstimator {

    public BetaCoefficients coefficients;
    public int batteryLevel;
    public SampleRecorder sampler;
    public long cachedImprovedDuration;
    public boolean enabled;
    public boolean needsRecalculation;
    public DurationHistory durationHistory;
    public long lastPluggedTime;
    public long lastBatteryTime;
    public int estimatedLevel;
    public int lastLevel;
    public int sampleCount;

    public BatteryEstimator() {
        this.enabled = true;
        this.needsRecalculation = true;
    }

    /**
     * Both branches add the same sample. feedbackInit only adds the persisted "feedback_init"
     * flag.
     */
    public final void updateCoefficients(final boolean feedbackInit) {
        if (this.sampler != null) {
            final double durationEstimate = this.sampler.durationEstimate;
            final double slopeEstimate = this.sampler.slopeEstimate;
            if (durationEstimate < 0.0 && slopeEstimate > 0.0) {
                if (feedbackInit) {
                    this.coefficients.addSample(durationEstimate, slopeEstimate);
                    AppPreferences.store.putBoolean("feedback_init",true);
                } else {
                    this.coefficients.addSample(durationEstimate, slopeEstimate);
                }
                this.coefficients.save();
            }
        }
    }

    public final long getBaseDuration(final int n) {
        // The constructor sets needsRecalculation to true, so the first call computes the value.
        // Later calls return the cache until the flag is set true again.
        if (this.needsRecalculation) {
            if (this.coefficients == null) {
                this.coefficients = new BetaCoefficients();
            }
            final double scaleByLevel = SampleRecorder.scaleByLevel(n, this.coefficients.beta0);
            // Example: level 40 with beta0 154405 scales to 77202.5, which is below the 342288
            // cap. Multiplying by 40/100 gives 30881.
            this.cachedImprovedDuration = (long) ((scaleByLevel > 342288.0 ? 342288.0 : scaleByLevel) * n / 100.0);
            this.needsRecalculation = false;
        }
        return this.cachedImprovedDuration;
    }

    public final long getImprovedDuration(final float durationEstimate, final int batteryLevel) {
        final MMKV mmkv = AppPreferences.store;
        long n2;
        // The charging branch is taken when the key is missing, because the default is true.
        if (mmkv.getBoolean("key_is_incharging", true)) {
            // While charging, the stored duration is scaled by the current battery level.
            final int int1 = mmkv.getInt("key_current_battery_volume", 50);
            // Example: level 50 and duration 154405 give 77202. With durationEstimate 10, n2 is
            // 84922 and the saved gain is 7720. The method returns the unadjusted n.
            final long n = (long)((double)mmkv.getFloat("beta0_druation", 154405.0f) * int1 / 100.0);
            n2 = (long)(n * (100.0f + durationEstimate) / 100.0f);

            long savedTime = n2 - n;
            if (savedTime < 0) {
                savedTime = 0;
            }
            mmkv.putLong("battery_duration_improved", savedTime);
            return n;
        } else {
            final long baseDuration = this.getBaseDuration(batteryLevel);
            // A non-negative estimate scales the base up by that percentage. A negative one
            // divides instead: base 30881 with -10 gives 28073, and the negative gain is stored as
            // 0.
            if (durationEstimate >= 0.0f) {
                n2 = (long)((100.0f + durationEstimate) * baseDuration / 100.0f);
            } else {
                n2 = (long)(baseDuration * 100.0f / (100.0f - durationEstimate));
            }
            final long n4 = n2 - baseDuration;
            mmkv.putLong("battery_duration_improved", (n4 < 0L) ? 0L : n4);
            // getBaseDuration returns this cache while needsRecalculation is false, so a later
            // call starts from this adjusted value.
            this.cachedImprovedDuration = n2;
            // The possibly negative gain is added to index 9, the last of DurationHistory's ten
            // slots. Level 0 skips this step.
            if (batteryLevel != 0 && this.durationHistory != null) {
                this.durationHistory.samples.set(9, (Long)this.durationHistory.samples.get(9) + (long)(double) n4);
            }
            return this.cachedImprovedDuration;
        }
    }

    public final void updateAverages() {
        if (this.sampler != null) {
            final double durationEstimate = this.sampler.durationEstimate;
            final double slopeEstimate = this.sampler.slopeEstimate;
            if (durationEstimate < 0.0 && slopeEstimate > 0.0) {
                final BetaCoefficients coefficients = this.coefficients;
                // Only the newest slot, index 2, is overwritten; nothing is shifted. Like
                // addSample, beta0History receives the slope and beta1History the duration.
                coefficients.beta0History.set(2, (long)slopeEstimate);
                coefficients.beta1History.set(2, (long)durationEstimate);
                long n = 0L;
                long n2 = 0L;
                for (int i = 0; i < 3; ++i) {
                    n += (Long)coefficients.beta0History.get(i);
                    n2 += (Long)coefficients.beta1History.get(i);
                }
                // Integer division truncates. For example, 154405, 154405 and 160000 sum to
                // 468810, which averages to 156270.
                coefficients.beta0 = n / 3L;
                coefficients.beta1 = n2 / 3L;
                this.coefficients.save();
            }
        }
    }
}
