/*
 * A mutable node of a doubly linked list of steps. kind and index are fixed at construction, while
 * fragment, next and previous start null and are linked afterwards.
 */
package lf;

/**
 * One step of a permission tutorial: the fragment it shows and the steps before and after it.
 */
public final class LocalScanDao {
    public Object fragment;
    public Object next;
    public Object previous;
    public final int kind;
    public final int index;

    public LocalScanDao(int kind, int index) {
        this.kind = kind;
        this.index = index;
    }
}
