/*
 * Java-facing access to the process-wide bus; both methods return the same instance, so events
 * posted through either reach the same subscribers.
 */
package events;

/** The bus that app-wide events are posted to by default (the one CoroutineScopes holds). */
public final class EventTargets {

    private EventTargets() {
    }

    public static EventBus getDefault() {
        return CoroutineScopes.getEventBus();
    }

    public static EventBus defaultTarget() {
        return CoroutineScopes.getEventBus();
    }
}
