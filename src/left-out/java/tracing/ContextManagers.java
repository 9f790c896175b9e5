/*
 * Chooses one ContextManager when the class initializes and reads the current thread's context
 * node. The static block loads a provider class by name and instantiates it through MpaUtils. If
 * that class can't be found, it logs at FINE and uses a plain ContextManager instead.
 * currentContext reads the thread-local node, falls back to ContextNode.ROOT when none is stored,
 * and wraps the result in a new ContextHolder.
 */
package tracing;

import app.context.ThreadLocalStorage;

import app.context.ContextNode;

import com.pelsavio.mpa.MpaUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ContextManagers {
    public static final Logger logger;
    public static final ContextManager manager;

    static {
        logger = Logger.getLogger(ContextManagers.class.getName());
        // The provider class is resolved through the same loader that loaded ContextManager, and
        // initialized as it loads.
        final ClassLoader classLoader = ContextManager.class.getClassLoader();
        ContextManager instantiateProvider;
        try {
            instantiateProvider = (ContextManager)MpaUtils.instantiateProvider(Class.forName("io.opentelemetry.opencensusshim.OpenTelemetryContextManager", true, classLoader), ContextManager.class);
        }
        catch (ClassNotFoundException ex) {
            ContextManagers.logger.log(Level.FINE, "Couldn't load full implementation for OpenTelemetry context manager, now loading original implementation.", ex);
            instantiateProvider = new ContextManager();
        }
        manager = instantiateProvider;
    }

    public static ContextHolder currentContext() {
        // A thread that has stored no node gets ContextNode.ROOT.
        ContextNode context = (ContextNode) ThreadLocalStorage.current.get();
        if (context == null) {
            context = ContextNode.ROOT;
        }
        ContextNode current = context == null ? ContextNode.ROOT : context;
        return new ContextHolder(current);
    }
}
