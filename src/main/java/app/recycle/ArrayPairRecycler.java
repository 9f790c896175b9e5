/*
 * A ViewModel that holds two int arrays, two lists and two int counters for its owner; when
 * cleared it zeroes the arrays and empties the lists in place, while sizeA and cursor keep their
 * values.
 */
package app.recycle;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public final class ArrayPairRecycler extends ViewModel {
    public int[] sortKeys;
    public int[] sortValues;
    public ArrayList pendingItems;
    public ArrayList retiredItems;
    public int sizeA;
    public int cursor;

    @Override
    public final void onCleared() {
        clearArray(this.sortKeys);
        clearArray(this.sortValues);

        ArrayList list = this.pendingItems;
        if (list != null) list.clear();
        list = this.retiredItems;
        if (list != null) list.clear();
    }

    private void clearArray(int[] a) {
        // A null or zero-length array returns at once; otherwise every slot becomes 0 in the same
        // array object.
        if (a == null || a.length == 0) return;
        for (int i = 0; i < a.length; i++) {
            a[i] = 0;
        }
    }
}
