package androidx.emoji2.text;

/**
 * A pair of sizes in bytes; for storage stats (kind 5) b is the total size and c the free size.
 */
public final class StorageSpace {
    public final int kind;
    public long b;
    public long c;

    public StorageSpace(int kind) {
        this.kind = kind;
    }
}
