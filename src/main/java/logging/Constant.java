/*
 * Compile-time switches that gate the data collection's log output.
 */
package logging;

/**
 * Log switches of the MPA data collection: debug and info lines are off in this build, errors
 * are logged.
 */
public final class Constant {
    /**
     * As compile-time constants, these values are inlined into the code that reads them, so
     * changing one takes effect only after those callers are recompiled.
     */
    public static final boolean CLIENT_DEBUG = false;
    public static final boolean CLIENT_INFO = false;
    public static final boolean CLIENT_ERROR = true;

    private Constant() {
    }
}
