/*
 * A ViewModel that holds two int arrays, two size counters, a cursor and one pending list for its
 * owner; when cleared it zeroes both arrays and empties the list, while the int fields keep their
 * values.
 */
package app.recycle;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public final class IntArrayRecycler extends ViewModel {
    public int[] sortKeys;
    public int[] sortValues;
    public int sizeA;
    public int sizeB;
    public ArrayList pendingItems;
    public int cursor;

    @Override
    public final void onCleared() {
        clearArray(this.sortKeys);
        clearArray(this.sortValues);

        ArrayList list = this.pendingItems;
        if (list != null) list.clear();
    }

    private void clearArray(int[] a) {
        // Null or empty arrays are skipped; otherwise each slot is set to 0 in place.
        if (a == null || a.length == 0) return;
        for (int i = 0; i < a.length; i++) {
            a[i] = 0;
        }
    }
}
