/*
 * Two threshold levels, named five percent and fifteen percent.
 */
package app.scan.threshold;

public enum ThresholdLevel {
    FIVE_PERCENT,
    FIFTEEN_PERCENT
}
