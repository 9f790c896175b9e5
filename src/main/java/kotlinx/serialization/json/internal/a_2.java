/*
 * Combines stateless static helpers with a small result holder per instance. The action and
 * category tables map names to 1-based codes by array position, so reordering or inserting an
 * entry shifts every code after it.
 */
package kotlinx.serialization.json.internal;

/**
 * Shared helpers (string joins, linear interpolation, the names of the notification action and
 * category codes of the remote notification config), and a small result holder: a scan
 * evaluation sets {@link #a} (alert), {@link #b} (privacy changed) and {@link #c} (the message).
 */
public final class a_2 {

    /** Notification actions, by code 1..8 (what a purchased-notification opens). */
    private static final String[] ACTIONS = {
            "REPORT", "CONTENT_SHIELD", "FRAUD_BUSTER", "THREAT_SCANNER", "PAY_GUARD", "MAIN", "THINGS_TO_FIX", "OPEN_URL"
    };
    /** Notification categories, by code 1..2 (1: scan result). */
    private static final String[] CATEGORIES = {"SCAN_RESULT", "GENERAL"};

    public final int kind;
    public boolean a;
    public boolean b;
    public Object c;

    public a_2(int kind) {
        this.kind = kind;
    }

    /** a + b. */
    public static String n(Object a, Object b) {
        // String.valueOf turns a null first argument into the text "null"; the second argument is
        // appended the same way.
        return String.valueOf(a) + b;
    }

    /** a + b. */
    public static String m(String a, Object b) {
        return a + b;
    }

    /** a + b + c. */
    public static String o(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    /** a + b + c + d. */
    public static String l(String a, int b, String c, int d) {
        return a + b + c + d;
    }

    /** A builder starting with the text. */
    public static StringBuilder p(String start) {
        // A null start gives a builder that already holds "null".
        return new StringBuilder(String.valueOf(start));
    }

    /** (from - to) * fraction + to. */
    public static float j(float from, float to, float fraction, float base) {
        // Returns (from - to) * fraction + base, where base is the fourth argument. For example,
        // j(10, 4, 0.5, 4) gives 3 + 4 = 7.
        return (from - to) * fraction + base;
    }

    /**
     * A linear search that returns the position plus one; "PAY_GUARD" is at index 4 and gives 5. A
     * null or unknown name matches nothing and throws IllegalArgumentException.
     */
    private static int code(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No enum constant " + name);
    }

    /**
     * Checks the range 1..length before indexing. 0, negative values and length + 1 throw
     * NullPointerException, so only 1 and 2 are valid for categories.
     */
    private static String name(String[] names, int code) {
        if (code < 1 || code > names.length) {
            throw new NullPointerException("code " + code);
        }
        return names[code - 1];
    }

    /** The notification action code of the name (throws on an unknown name). */
    public static int C(String name) {
        return code(ACTIONS, name);
    }

    /** The name of a notification action code. */
    public static String x(int action) {
        return name(ACTIONS, action);
    }

    /** The notification category code of the name (throws on an unknown name). */
    public static int D(String name) {
        return code(CATEGORIES, name);
    }

    /** The name of a notification category code. */
    public static String y(int category) {
        return name(CATEGORIES, category);
    }

    /** The stored (0-based) value of a status code (1-based). */
    public static int g(int status) {
        // Maps 1 to 0, 2 to 1 and so on; 0 or less throws NullPointerException.
        if (status < 1) {
            throw new NullPointerException("status " + status);
        }
        return status - 1;
    }
}
