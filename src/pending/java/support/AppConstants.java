package support;

import initializers.Initializers;

import lazy.DispatcherHolder;
import lazy.LazyFactory;

/**
 * Static key holders. Nothing here assigns them, so they start null.
 */
public final class AppConstants {
    public static final DispatcherHolder lazyKey = LazyFactory.create(Initializers.CONSTANTS);

    public static String keyOne;
    public static String keyTwo;
    public static String keyThree;
    public static String keyFour;
    public static byte[] keyBytes;
}
