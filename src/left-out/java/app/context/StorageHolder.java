/*
 * Chooses the process-wide ContextStorage once, when the class initializes, and exposes it through
 * storage.
 */
package app.context;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

public abstract class StorageHolder {
    public static final ContextStorage storage;

    // Uses the override class when present, otherwise the thread-local default
    static
    {
        AtomicReference<Throwable> notFound = new AtomicReference<>();
        ContextStorage d;
        try {
            d = (ContextStorage) Class.forName("io.grpc.override.ContextStorageOverride")
                    .asSubclass(ContextStorage.class)
                    .getConstructor()
                    .newInstance();
        } catch (ClassNotFoundException ex) {
            // Only a missing class falls back to ThreadLocalStorage. Any other failure, such as no
            // public no-argument constructor, is rethrown and fails class initialization.
            notFound.set(ex);
            d = new ThreadLocalStorage();
        }
        catch (Exception e)
        {
            throw new RuntimeException("Storage override failed to initialize", e);
        }

        storage = d;
        // The fallback is logged at fine level only after storage has been assigned.
        Throwable e = notFound.get();

        if (e != null)
        {
            ContextNode.LOG.log(Level.FINE, "Storage override doesn't exist. Using default", e);
        }
    }
}
