/*
 * Holds one static, unsynchronized HashMap shared across the process by whatever code uses it.
 */
package app.worker;

import java.util.HashMap;

public abstract class RequestCache {
    public static final HashMap cache = new HashMap();
}
