/*
 * Records level and duration pairs in fixed 1000-entry arrays and keeps running sums of each.
 * durationEstimate and slopeEstimate start at zero and are read by BatteryEstimator.
 */
package app.battery;

public final class SampleRecorder {

    public final double[] levelSamples;
    public final double[] durationSamples;
    public int sampleCount;
    public double levelSum;
    public double durationSum;
    public double durationEstimate;
    public double slopeEstimate;
    public double lastValue;

    public SampleRecorder() {
        this.levelSamples = new double[1000];
        this.durationSamples = new double[1000];
        this.sampleCount = 0;
        this.levelSum = 0.0;
        this.durationSum = 0.0;
        this.durationEstimate = 0.0;
        this.slopeEstimate = 0.0;
        this.lastValue = 0.0;
    }

    /**
     * Writes at sampleCount with no bound check, so the 1001st sample throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void addSample(final int n, final long n2) {
        this.levelSamples[this.sampleCount] = n;
        this.durationSamples[this.sampleCount] = n2;
        ++this.sampleCount;

        this.levelSum += n;
        this.durationSum += n2;
    }

    /**
     * Levels below 1 give 0, below 20 a quarter, and below 50 a half; anything else returns n2
     * itself. For example, value 30 with n2 154405 gives 77202.5.
     */
    public static double scaleByLevel(final double value, final double n2) {
        if (value < 1.0) {
            return 0.0;
        }
        if (value < 20.0) {
            return n2 / 4.0;
        }
        if (value < 50.0) {
            return n2 / 2.0;
        }
        return n2;
    }
}
