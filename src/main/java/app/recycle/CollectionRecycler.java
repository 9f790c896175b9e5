/*
 * A ViewModel that keeps one screen's data in public fields that its owner reads and writes
 * directly: two int count arrays, AppDetail items, package name lists, two maps, a set and a
 * highlights list. On clearing, each non-null container is emptied in place rather than replaced,
 * so any reference other code still holds sees it empty.
 */
package app.recycle;

import androidx.lifecycle.ViewModel;

import app.model.AppDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds arrays, lists, maps and a set for its owner. pageType starts at 4.
 */
public final class CollectionRecycler extends ViewModel {
    public int[] dailyCounts;
    public int[] highlightCounts;
    public ArrayList<AppDetail> appItems;
    public HashMap<String, Integer> blockCounts;
    public ArrayList<String> packageList;
    public HashSet<String> additionalPackages;
    /**
     * A raw HashMap, so its key and value types are not checked at compile time.
     */
    public HashMap appEntries;
    public int pageType = 4;
    public ArrayList<String> browserPackages;
    public ArrayList<String> emailPackages;
    public ArrayList<String> socialPackages;
    public ArrayList<String> otherPackages;
    public ArrayList<Object> highlights;
    public int timeFrameType;
    public int totalCount;

    /**
     * Collections are emptied in place and arrays zeroed. pageType, timeFrameType and totalCount keep
     * their values.
     */
    @Override
    public final void onCleared() {
        clearArray(this.dailyCounts);
        clearArray(this.highlightCounts);

        // One raw-typed local is reused for every list, and each field is tested for null because
        // any of them may never have been assigned.
        ArrayList list = this.appItems;
        if (list != null) list.clear();

        HashMap map = this.blockCounts;
        if (map != null) map.clear();

        list = this.packageList;
        if (list != null) list.clear();

        HashSet set = this.additionalPackages;
        if (set != null) set.clear();

        map = this.appEntries;
        if (map != null) map.clear();

        list = this.browserPackages;
        if (list != null) list.clear();

        list = this.emailPackages;
        if (list != null) list.clear();

        list = this.socialPackages;
        if (list != null) list.clear();

        list = this.otherPackages;
        if (list != null) list.clear();

        list = this.highlights;
        if (list != null) list.clear();
    }

    private void clearArray(int[] a) {
        // A null or zero-length array returns at once; otherwise each slot is set to 0, so {3, 5}
        // becomes {0, 0} in the same array object.
        if (a == null || a.length == 0) return;
        for (int i = 0; i < a.length; i++) {
            a[i] = 0;
        }
    }
}
