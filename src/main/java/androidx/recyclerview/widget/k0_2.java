/*
 * An immutable one-field holder: a is set once in the constructor, and the class has no behaviour.
 */
package androidx.recyclerview.widget;

/**
 * Holds the object a that a task or listener reports back to (MainService for the receiver
 * registration of its start-up task, the scan result screen for its result adapter).
 */
public final class k0_2 {
    public final Object a;

    public k0_2(Object a) {
        this.a = a;
    }
}
