/*
 * A static method o with an empty body: calling it has no effect and touches no state.
 */
package androidx.appcompat.widget;

/**
 * Key generation step of the fingerprint helper: nothing needs preparing before the key
 * generator builder is made on the API levels the app runs on.
 */
public final class KeyGenPreparation {

    private KeyGenPreparation() {
    }

    public static void o() {
    }
}
