/*
 * Returns the stored values for any time, with zero slopes, so a motion driven by it stays still;
 * its only time point is the one given to the constructor.
 */
package curve;

import androidx.constraintlayout.core.motion.utils.CurveFit;

/**
 * A curve with one sample: the same values at every time.
 */
public final class ConstantInterpolator extends CurveFit {
    private final double time;
    private final double[] value;

    public ConstantInterpolator(double[] value, double time) {
        this.time = time;
        this.value = value;
    }

    @Override
    public void getPos(double t, double[] v) {
        // v must have at least value.length slots or arraycopy throws; any extra slots stay
        // untouched.
        System.arraycopy(value, 0, v, 0, value.length);
    }

    @Override
    public void getPos(double t, float[] v) {
        for (int i = 0; i < value.length; i++) {
            v[i] = (float) value[i];
        }
    }

    @Override
    public double getPos(double t, int j) {
        return value[j];
    }

    @Override
    public void getSlope(double t, double[] v) {
        // Only the first value.length slots are zeroed.
        for (int i = 0; i < value.length; i++) {
            v[i] = 0.0;
        }
    }

    @Override
    public double getSlope(double t, int j) {
        return 0.0;
    }

    @Override
    public double[] getTimePoints() {
        return new double[]{time};
    }
}
