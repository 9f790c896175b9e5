/*
 * Holds one shared Key, built with a null argument when the class initializes.
 */
package tracing;

import keys.Key;

public abstract class Placeholders {
    public static final Key defaultInstance;

    static {
        defaultInstance = new Key((Object) null);
    }
}
