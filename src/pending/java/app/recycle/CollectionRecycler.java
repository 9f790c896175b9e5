package app.recycle;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds arrays, lists, maps and a set for its owner. maxDepth starts at 4.
 */
public final class CollectionRecycler extends ViewModel {
    public int[] ids;
    public int[] ranks;
    public ArrayList entries;
    public HashMap lookup;
    public ArrayList queue;
    public HashSet seen;
    public HashMap index;
    public int maxDepth = 4;
    public ArrayList pending;
    public ArrayList ready;
    public ArrayList waiting;
    public ArrayList finished;
    public ArrayList results;
    public int pageSize;
    public int pageCount;

    /**
     * Collections are emptied in place and arrays zeroed. maxDepth, pageSize and pageCount keep
     * their values.
     */
    @Override
    public final void onCleared() {
        clearArray(this.ids);
        clearArray(this.ranks);

        ArrayList list = this.entries;
        if (list != null) list.clear();

        HashMap map = this.lookup;
        if (map != null) map.clear();

        list = this.queue;
        if (list != null) list.clear();

        HashSet set = this.seen;
        if (set != null) set.clear();

        map = this.index;
        if (map != null) map.clear();

        list = this.pending;
        if (list != null) list.clear();

        list = this.ready;
        if (list != null) list.clear();

        list = this.waiting;
        if (list != null) list.clear();

        list = this.finished;
        if (list != null) list.clear();

        list = this.results;
        if (list != null) list.clear();
    }

    /**
     * Null or empty arrays are skipped. Otherwise every slot becomes 0.
     */
    private void clearArray(int[] a) {
        if (a == null || a.length == 0) return;
        for (int i = 0; i < a.length; i++) {
            a[i] = 0;
        }
    }
}
