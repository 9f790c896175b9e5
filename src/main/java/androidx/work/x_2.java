package androidx.work;

/** The failure state of an operation; j is why it failed. */
public final class x_2 extends com.bumptech.glide.d_2 {
    public final Throwable j;

    public x_2(Throwable j) {
        this.j = j;
    }
}
