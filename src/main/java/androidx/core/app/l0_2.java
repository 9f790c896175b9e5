/*
 * Static helpers with no state. The three log helpers join label and value by string concatenation
 * and pass the result, with the tag, to Utils.logSevereTagged. The builder helpers append their
 * parts in argument order, and q simply delegates to p. G and A turn small integer codes into
 * fixed names.
 */
package androidx.core.app;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.Utils;

/**
 * Shared helpers: tagged log lines of a label and one value, string joins, and the names of the
 * app's install-type and use-frequency codes.
 */
public final class l0_2 {

    private l0_2() {
    }

    /** Logs label + number under the tag. */
    public static void v(String label, int value, String tag) {
        // Concatenation writes the number in decimal right after the label: label "count=" and 3
        // give "count=3".
        Utils.logSevereTagged(tag, label + value);
    }

    /** Logs label + flag under the tag. */
    public static void x(String label, boolean value, String tag) {
        Utils.logSevereTagged(tag, label + value);
    }

    /** Logs label + text under the tag. */
    public static void w(String label, Object value, String tag) {
        Utils.logSevereTagged(tag, label + value);
    }

    /** The number followed by the text. */
    public static String h(int value, String suffix) {
        // For example, h(5, "px") returns "5px".
        return value + suffix;
    }

    /** sb + a + b + c, as a string. */
    public static String o(StringBuilder sb, Object a, String b, String c) {
        // This appends to the caller's builder, so sb itself is changed and still holds the joined
        // text after the call.
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /** A builder holding a + b + c + d + e. */
    public static StringBuilder p(String a, Object b, String c, Object d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    /** A builder holding a + b + c + d + e. */
    public static StringBuilder q(String a, Object b, String c, Object d, String e) {
        return p(a, b, c, d, e);
    }

    /** The text without its last dropLast characters, from index start. */
    public static String j(String text, int dropLast, int start) {
        // Requires 0 <= start <= length - dropLast, otherwise substring throws. For example,
        // j("abcdef", 2, 1) takes indices 1 to 4 and returns "bcd".
        return text.substring(start, text.length() - dropLast);
    }

    /** value * mul / div + add (a hash table's capacity for value entries). */
    public static int d(int value, int mul, int div, int add) {
        // Integer arithmetic: the multiplication comes before the truncating division. For
        // example, d(10, 4, 3, 1) gives 40 / 3 = 13, plus 1, which is 14. Very large products wrap
        // around before the division.
        return value * mul / div + add;
    }

    /** A new transaction of the fragment manager. */
    public static FragmentTransaction g(FragmentManager manager, FragmentManager unused) {
        // The second manager is never used; the transaction always comes from the first.
        return manager.beginTransaction();
    }

    /** Name of an APK's install type: 1 not installed, 2 the same version installed, 3 older installed, 4 newer installed. */
    public static String G(int installType) {
        switch (installType) {
            case 1:
                return "NOT_INSTALLED";
            case 2:
                return "INSTALLED";
            case 3:
                return "OLDER_INSTALLED";
            case 4:
                return "NEWER_INSTALLED";
            default:
                // Any other code, 0 included, returns the four-letter text "null", not a null
                // reference; the same holds in A.
                return "null";
        }
    }

    /** Name of a use frequency (RecentAppInfo.getUsageFrequency): 1 never, 2 rare (30 days+), 3 sometimes (7-30 days), 4 often. */
    public static String A(int frequency) {
        switch (frequency) {
            case 1:
                return "NEVER";
            case 2:
                return "RARE";
            case 3:
                return "SOMETIMES";
            case 4:
                return "OFTEN";
            default:
                return "null";
        }
    }
}
