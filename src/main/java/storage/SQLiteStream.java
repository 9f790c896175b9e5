/*
 * Holds the salt in one volatile static, so every thread sees the value once it is set.
 */
package storage;

/**
 * The salt of the MPA data encryption, derived once per process.
 */
public final class SQLiteStream {
    public static volatile String deriveSalt;

    private SQLiteStream() {
    }
}
