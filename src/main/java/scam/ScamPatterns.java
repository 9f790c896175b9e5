/*
 * Tests a package name against a fixed list of anchored regular expressions; a null or empty name
 * never matches.
 */
package scam;

import java.util.regex.Pattern;

/**
 * Package names that are always trusted: the platform's own and Google's system apps.
 */
public final class ScamPatterns {
    private static final Pattern[] TRUSTED = {
            Pattern.compile("^android$"),
            Pattern.compile("^com\\.android\\..+"),
            Pattern.compile("^com\\.google\\.android\\..+")
    };

    private ScamPatterns() {
    }

    public static boolean matches(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        // The patterns need a character after the final dot, so com.android alone does not match;
        // of the bare names, only android itself does.
        for (Pattern pattern : TRUSTED) {
            if (pattern.matcher(packageName).matches()) {
                return true;
            }
        }
        return false;
    }
}
