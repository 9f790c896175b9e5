/*
 * A one-method callback whose implementers put their deferred step in b.
 */
package androidx.appcompat.app;

/** Something with a follow-up step to run later on the main thread (BackgroundTask case 3 runs it). */
public interface ScreenOffCallback {
    void b();
}
