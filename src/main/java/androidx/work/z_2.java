package androidx.work;

/** The success state of an operation. */
public final class z_2 extends com.bumptech.glide.d_2 {
}
