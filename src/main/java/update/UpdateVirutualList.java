/*
 * Holds only a constant; the private constructor keeps the class from being instantiated.
 */
package update;

/**
 * The pattern list bundled with this build.
 */
public final class UpdateVirutualList {
    /** When the bundled pattern list was built (yyyyMMdd). */
    public static final int buildTime = 20240101;

    private UpdateVirutualList() {
    }
}
