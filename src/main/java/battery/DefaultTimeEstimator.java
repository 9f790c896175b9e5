/*
 * addSample collects (level, time) pairs in the current SampleRecorder. calibrate fits them by
 * least squares and always starts a new recorder afterwards. The estimate methods ask
 * BatteryEstimator for durations in seconds and return them in milliseconds.
 */
package battery;

import app.battery.BatteryEstimator;
import app.battery.BetaCoefficients;
import app.battery.DurationHistory;
import app.battery.SampleRecorder;

/**
 * TimeEstimator on BatteryEstimator: discharge samples (level, time in seconds) are fitted to a
 * line whose slope gives the drain rate and, from it, the full-battery duration.
 */
public class DefaultTimeEstimator implements TimeEstimator {
    private final BatteryEstimator estimator = new BatteryEstimator();

    public DefaultTimeEstimator() {
        estimator.sampler = new SampleRecorder();
        estimator.durationHistory = new DurationHistory();
        estimator.coefficients = new BetaCoefficients();
    }

    @Override
    public void addSample(BatteryStatus status) {
        SampleRecorder sampler = estimator.sampler;
        // When the recorder is full, a new empty recorder replaces it, so recording starts over
        // rather than writing past the arrays.
        if (sampler.sampleCount >= sampler.levelSamples.length) {
            estimator.sampler = sampler = new SampleRecorder();
        }
        // Time is recorded in whole seconds, so two readings in the same second share one time.
        sampler.addSample(status.getLevel(), System.currentTimeMillis() / 1000L);
        estimator.batteryLevel = status.getLevel();
    }

    @Override
    public void calibrate() {
        SampleRecorder sampler = estimator.sampler;
        int n = sampler.sampleCount;
        // With fewer than two samples no fit is made, and the samples are still discarded.
        if (n >= 2) {
            double meanLevel = sampler.levelSum / n;
            double meanTime = sampler.durationSum / n;
            double covariance = 0.0;
            double variance = 0.0;
            for (int i = 0; i < n; i++) {
                double dt = sampler.durationSamples[i] - meanTime;
                covariance += dt * (sampler.levelSamples[i] - meanLevel);
                variance += dt * dt;
            }
            // When every sample has the same time, the variance is 0 and no fit is stored.
            if (variance > 0.0) {
                // Percent per second (negative while draining) and the seconds a full battery lasts.
                double slope = covariance / variance;
                sampler.durationEstimate = slope;
                // durationEstimate receives the slope and slopeEstimate receives the full-battery
                // seconds: a slope of -0.01 %/s gives 100 / 0.01 = 10,000 s, about 2.8 hours. A
                // flat or rising slope stores 0.
                sampler.slopeEstimate = slope < 0.0 ? 100.0 / -slope : 0.0;
                estimator.updateCoefficients(false);
                estimator.needsRecalculation = true;
            }
        }
        // Runs whether or not a fit was made, so each calibration uses only samples taken since
        // the previous one.
        estimator.sampler = new SampleRecorder();
    }

    @Override
    public long estimateTime(int level) {
        estimator.needsRecalculation = true;
        // The estimator's answer is in seconds, so it is scaled to milliseconds.
        return estimator.getBaseDuration(level) * 1000L;
    }

    @Override
    public long adjustTime(int level, float percent) {
        estimator.needsRecalculation = true;
        return estimator.getImprovedDuration(percent, level) * 1000L;
    }
}
