/*
 * A d_2 subtype whose throwable is set at construction and never replaced.
 */
package androidx.work;

/** The failure state of an operation; j is why it failed. */
public final class OperationFailed extends com.bumptech.glide.d_2 {
    public final Throwable j;

    public OperationFailed(Throwable j) {
        this.j = j;
    }
}
