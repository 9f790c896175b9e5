/*
 * Holds one public static int that any code may read or overwrite.
 */
package config;

/** Build configuration read at start-up; mode 0 is the release build. */
public final class AppConfig {
    public static int mode = 0;

    private AppConfig() {
    }
}
