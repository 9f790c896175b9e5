/*
 * The default ContextStorage, holding one raw ThreadLocal that is created at class initialization.
 */
package app.context;

import java.util.logging.Logger;

public final class ThreadLocalStorage extends ContextStorage {

    public static final Logger LOG = Logger.getLogger(ThreadLocalStorage.class.getName());

    public static final ThreadLocal current;

    static
    {
        current = new ThreadLocal();
    }
}
