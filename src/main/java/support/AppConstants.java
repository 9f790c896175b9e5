/*
 * Static holder of four key strings and one key byte array.
 */
package support;

public final class AppConstants {
    public static String keyOne;
    public static String keyTwo;
    public static String keyThree;
    public static String keyFour;
    public static byte[] keyBytes;
}
