package androidx.work;

/** The success state of an operation. */
public final class OperationSucceeded extends com.bumptech.glide.d_2 {
}
