package app.power;

/**
 * The per-sensor breakdown of a battery consumer's use (PowerConsumer.stats). The estimator that
 * filled it is another version's and stays out of the build (src/left-out), so nothing sets it here.
 */
public final class SipperBreakdown {
}
