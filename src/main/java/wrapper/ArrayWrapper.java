/*
 * A List view over the array passed in, which is held by reference: set writes through to the
 * array and size stays its length. add and remove fall to AbstractList, which throws
 * UnsupportedOperationException.
 */
package wrapper;

import java.util.AbstractList;

/**
 * A fixed-size list view of an array.
 */
public final class ArrayWrapper extends AbstractList<Object> {
    private final Object[] array;

    public ArrayWrapper(Object[] array) {
        this.array = array;
    }

    @Override
    public Object get(int index) {
        return array[index];
    }

    @Override
    public Object set(int index, Object element) {
        Object old = array[index];
        array[index] = element;
        return old;
    }

    @Override
    public int size() {
        return array.length;
    }
}
