/*
 * Holder that cannot be instantiated, for the enum naming where a style applies.
 */
package style;

/**
 * What a style is applied to.
 */
public final class Appearance {
    public enum Target {
        NOTIFICATION,
        DIALOG
    }

    private Appearance() {
    }
}
