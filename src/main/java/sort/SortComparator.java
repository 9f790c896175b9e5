/*
 * Compares map entries by their values read as longs, in ascending order, so values 5 and 3 put
 * the entry with 3 first. owner and kind do not affect the order, and a value that is not a Number
 * throws ClassCastException.
 */
package sort;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by their value. Kind 6: secondary email entries, oldest first.
 */
public final class SortComparator implements Comparator<Object> {
    public final Object owner;
    public final int kind;

    public SortComparator(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        Object a = ((Map.Entry) first).getValue();
        Object b = ((Map.Entry) second).getValue();
        return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
    }
}
