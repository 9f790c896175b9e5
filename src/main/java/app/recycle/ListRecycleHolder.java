/*
 * A ViewModel that holds four item lists, three int frame arrays, two counters and an application
 * context for its owner. On clearing it drops the context reference, zeroes the arrays in place
 * and empties each non-null list, leaving limit and count as they were.
 */
package app.recycle;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import app.AppContextHolder;

public final class ListRecycleHolder extends ViewModel {
    public ArrayList pendingItems;
    public ArrayList activeItems;
    public ArrayList cachedItems;
    public ArrayList pooledItems;
    public int[] frameOffsets;
    public int[] frameIndices;
    public int[] frameFlags;
    public int limit;
    public int count;

    /**
     * Copied from AppContextHolder.context when this instance is constructed, so it is whatever
     * that field held at that moment.
     */
    public Context appContext = AppContextHolder.context;

    @Override
    public final void onCleared() {
        // Dropped first, so this ViewModel no longer keeps the context alive once cleared.
        this.appContext = null;
        clearArray(this.frameIndices);
        clearArray(this.frameOffsets);
        clearArray(this.frameFlags);

        ArrayList list = this.pendingItems;
        if (list != null) list.clear();

        list = this.activeItems;
        if (list != null) list.clear();

        list = this.cachedItems;
        if (list != null) list.clear();

        list = this.pooledItems;
        if (list != null) list.clear();
    }

    /**
     * Public here, so owners can zero an array without clearing everything; a null or empty array
     * returns at once.
     */
    public final void clearArray(int[] a) {
        if (a == null || a.length == 0) return;
        for (int i = 0; i < a.length; i++) {
            a[i] = 0;
        }
    }
}
