/*
 * A ViewModel that holds five item lists, an array of PageItem slots, int row arrays, a row limit
 * and a count for its owner. On clearing it drops the context, empties the lists, nulls every
 * PageItem slot and zeroes the row index and offset arrays, all in place so the array objects keep
 * their lengths.
 */
package app.recycle;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import app.AppContextHolder;
import app.model.PageItem;

public final class ObjectArrayRecycler extends ViewModel {
    public ArrayList pendingItems;
    public ArrayList readyItems;
    public ArrayList doneItems;
    public ArrayList errorItems;
    public ArrayList cachedItems;
    public int[] rowFlags;
    public PageItem[] itemSlots;
    public int[] rowIndices;
    public int[] rowOffsets;
    /**
     * Starts at 7 and is not changed by onCleared.
     */
    public int maxRows = 7;
    public int itemCount;
    public ArrayList retiredItems;

    public Context appContext = AppContextHolder.context;

    @Override
    public final void onCleared() {
        this.appContext = null;

        ArrayList list = this.pendingItems;
        if (list != null) list.clear();

        list = this.readyItems;
        if (list != null) list.clear();

        list = this.doneItems;
        if (list != null) list.clear();

        list = this.errorItems;
        if (list != null) list.clear();

        list = this.cachedItems;
        if (list != null) list.clear();

        // Slots are set to null instead of replacing the array, so the PageItem objects are no
        // longer referenced from it while its length is kept.
        PageItem[] slots = this.itemSlots;
        if (slots != null && slots.length != 0) {
            for (int i = 0; i < slots.length; i++) {
                slots[i] = null;
            }
        }

        clearArray(this.rowIndices);
        clearArray(this.rowOffsets);
    }

    /**
     * Reads a.length first, so a null array throws NullPointerException; otherwise each slot gets
     * its own new PageItem, e.g. a length-3 array ends with three distinct objects.
     */
    public static void fillWithNewItems(PageItem[] a) {
        if (a.length != 0) {
            for (int i = 0; i < a.length; i++) {
                a[i] = new PageItem();
            }
        }
    }

    private void clearArray(int[] a) {
        if (a == null || a.length == 0) return;
        for (int i = 0; i < a.length; i++) {
            a[i] = 0;
        }
    }
}
