/*
 * An interface with one constant: a single d_2 instance created when the interface is initialized
 * and shared by every user.
 */
package androidx.work;

/**
 * An enqueued operation (GsonBodyConverter kind 2); j is the state it starts in (in progress).
 */
public interface EnqueuedOperation {
    com.bumptech.glide.d_2 j = new com.bumptech.glide.d_2();
}
