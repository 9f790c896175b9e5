/*
 * An immutable pair of ints, set once by the constructor and read through public fields.
 */
package util;

/**
 * Two ints, such as an hour and a minute.
 */
public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
