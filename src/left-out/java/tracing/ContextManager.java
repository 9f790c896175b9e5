/*
 * Hands out the current context by delegating every call to ContextManagers.currentContext().
 */
package tracing;

/**
 * The plain context manager, used when no OpenTelemetry shim is on the class path.
 */
public class ContextManager {
    public ContextManager() {
    }

    public ContextHolder currentContext() {
        return ContextManagers.currentContext();
    }
}
