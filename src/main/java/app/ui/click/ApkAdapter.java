/*
 * Backs a two-level expandable list of checkable rows for both App Manager tabs. Callers feed raw
 * items through addApp into the flat items list. updateFilter then sorts them into the parallel
 * groups and children lists, skipping empty groups, and every list-view callback reads those two
 * lists by position. Tick state lives in two places: the checkedApks set for items that are not
 * BaseAppInfo, and the enabledFlag field of BaseAppInfo items. Callers should therefore go through
 * isChecked and setChecked rather than touch either store. Rows rebind their checkbox listener on
 * every bind and report each change through onCheckedChanged.
 */
package app.ui.click;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.c_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.util.ArrayList;
import java.util.HashSet;

import apkinfo.ApkGroup;
import app.apkinfo.AppInfo;
import app.apkinfo.BaseAppInfo;
import app.apkinfo.RecentAppInfo;

/**
 * The grouped, checkable list of the App Manager. Items are either APK files ({@link AppInfo},
 * grouped into installed / not installed) or installed apps ({@link RecentAppInfo}, grouped by
 * how recently they were used). {@link #addApp} collects items; {@link #updateFilter} rebuilds
 * the groups. A checked APK is kept in a set; a checked app has its enabledFlag set.
 */
public final class ApkAdapter extends BaseExpandableListAdapter {
    /** Filter: APK files, grouped into installed and not installed. */
    public static final int FILTER_APKS = 0;
    /** Filter: installed apps, grouped by last use. */
    public static final int FILTER_APPS = 1;

    /**
     * Used to resolve the group title strings each time updateFilter builds groups.
     */
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Parallel to children: groups.get(i) heads children.get(i). Both are rebuilt together by
     * updateFilter and cleared together by clear, and only non-empty groups are added, so the
     * indexes always line up.
     */
    public final ArrayList<ApkGroup> groups = new ArrayList<>();
    public final ArrayList<ArrayList<Object>> children = new ArrayList<>();
    /**
     * Every item added, in insertion order, whatever the filter; the grouped lists are rebuilt
     * from this list on each updateFilter.
     */
    public final ArrayList<Object> items = new ArrayList<>();
    /**
     * Tick state for items that are not BaseAppInfo. updateFilter never clears it, so ticks
     * survive regrouping; only removeApp and clear prune it.
     */
    public final HashSet<AppInfo> checkedApks = new HashSet<>();
    /**
     * Every value other than FILTER_APKS is treated by updateFilter as the app grouping.
     */
    public int filter;
    /** Called after a box is ticked or cleared, so the screen can update its counters. */
    public Runnable onCheckedChanged;

    /**
     * The filter is only stored here; no groups exist until updateFilter runs, so rows added with
     * addApp(item, false) stay invisible until then.
     */
    public ApkAdapter(Context context, int filter) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.filter = filter;
    }

    /** Adds an item (AppInfo or RecentAppInfo); refresh rebuilds the groups at once. */
    public void addApp(Object item, boolean refresh) {
        // A null item is dropped, so it never reaches items or the type checks in updateFilter.
        if (item == null) {
            return;
        }
        items.add(item);
        // With refresh false the item sits in items but in no group or count, which lets a caller
        // add many items and regroup once.
        if (refresh) {
            updateFilter(filter, false);
        }
    }

    /** Removes the item from the list and from the checked set. */
    public void removeApp(Object item) {
        // Only the flat list and the checked set change; the item stays in its group until the
        // next updateFilter, which deleteSelected and onResume call right after removing.
        items.remove(item);
        checkedApks.remove(item);
    }

    public void clear() {
        items.clear();
        checkedApks.clear();
        groups.clear();
        children.clear();
        notifyDataSetChanged();
    }

    /** Rebuilds the groups for the filter; selectAll ticks every item. */
    public void updateFilter(int filter, boolean selectAll) {
        this.filter = filter;
        // Groups are rebuilt from scratch, while checkedApks and every enabledFlag are kept, so
        // ticks carry over into the new grouping.
        groups.clear();
        children.clear();
        if (filter == FILTER_APKS) {
            ApkGroup installed = new ApkGroup(context.getString(R.string.app_man_group_installed));
            ApkGroup notInstalled = new ApkGroup(context.getString(R.string.app_man_group_not_installed));
            ArrayList<Object> installedItems = new ArrayList<>();
            ArrayList<Object> otherItems = new ArrayList<>();
            for (Object item : items) {
                // Items of the other kind are skipped, so a mixed list shows only AppInfo rows
                // under this filter.
                if (!(item instanceof AppInfo)) {
                    continue;
                }
                AppInfo apk = (AppInfo) item;
                // selectAll only adds ticks; it never clears one set earlier.
                if (selectAll) {
                    checkedApks.add(apk);
                }
                if (apk.installed) {
                    installedItems.add(apk);
                    // A group's size is the sum of its members' apkSize, e.g. files of 1000 and
                    // 3000 bytes give 4000; getTotalSize later adds up these sums.
                    installed.size += apk.apkSize;
                } else {
                    otherItems.add(apk);
                    notInstalled.size += apk.apkSize;
                }
            }
            // Not installed is listed before installed; either is left out when it has no files.
            addGroup(notInstalled, otherItems);
            addGroup(installed, installedItems);
        } else {
            // Frequency value wanted by each group, in display order: titles[g] names the group
            // collecting order[g], so value 4 lands under recent and 1 under unknown. A frequency
            // outside these four values matches no group and the item is not shown.
            int[] order = {4, 3, 2, 1};
            int[] titles = {R.string.app_man_group_recent, R.string.app_man_group_month,
                    R.string.app_man_group_rare, R.string.app_man_group_unknown};
            // Every item is scanned once per group, four times in all, but joins at most one group
            // because it has a single frequency.
            for (int g = 0; g < order.length; g++) {
                ApkGroup group = new ApkGroup(context.getString(titles[g]));
                ArrayList<Object> groupItems = new ArrayList<>();
                for (Object item : items) {
                    if (!(item instanceof RecentAppInfo)) {
                        continue;
                    }
                    RecentAppInfo app = (RecentAppInfo) item;
                    // Frequency is recomputed from recentlyUsedTime on every pass and written back
                    // to the item, so a stored value from an earlier load is replaced.
                    app.frequency = RecentAppInfo.getUsageFrequency(app.recentlyUsedTime);
                    if (app.frequency != order[g]) {
                        continue;
                    }
                    if (selectAll) {
                        app.enabledFlag = true;
                    }
                    groupItems.add(app);
                    group.size += app.totalSize;
                }
                // Empty groups are dropped inside addGroup, so only the populated usage groups
                // appear.
                addGroup(group, groupItems);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a header and its rows as a pair, keeping groups and children the same length; a group
     * with no rows is skipped so no empty header is shown.
     */
    private void addGroup(ApkGroup group, ArrayList<Object> groupItems) {
        if (!groupItems.isEmpty()) {
            groups.add(group);
            children.add(groupItems);
        }
    }

    /** Number of items in the groups. */
    public int getCount() {
        // Counts grouped rows, not items: an item that was never grouped, or whose frequency
        // matched no group, is left out.
        int count = 0;
        for (ArrayList<Object> list : children) {
            count += list.size();
        }
        return count;
    }

    /** Sum of the group sizes in bytes. */
    public long getTotalSize() {
        // Summed as long so that large totals across many groups do not overflow an int.
        long size = 0L;
        for (ApkGroup group : groups) {
            size += group.size;
        }
        return size;
    }

    /** The ticked APK files, in list order. */
    public ArrayList<AppInfo> getCheckedItems() {
        // Walks the grouped rows rather than checkedApks, so ticks on items outside any group are
        // not returned, and the order follows group display order, not tick order.
        ArrayList<AppInfo> checked = new ArrayList<>();
        for (ArrayList<Object> list : children) {
            for (Object item : list) {
                if (item instanceof AppInfo && checkedApks.contains(item)) {
                    checked.add((AppInfo) item);
                }
            }
        }
        return checked;
    }

    /** Ticks or clears every item. */
    public void setAllChecked(boolean checked) {
        // Only grouped rows are changed, and the adapter notifies once at the end instead of once
        // per row.
        for (ArrayList<Object> list : children) {
            for (Object item : list) {
                setChecked(item, checked);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isChecked(Object item) {
        // BaseAppInfo items keep their tick on the object itself, so it follows the item across
        // rebuilds; anything else is looked up in checkedApks.
        if (item instanceof BaseAppInfo) {
            return ((BaseAppInfo) item).enabledFlag;
        }
        return checkedApks.contains(item);
    }

    public void setChecked(Object item, boolean checked) {
        // Mirrors isChecked: the BaseAppInfo test comes first, so such an item never touches
        // checkedApks. Items of neither type are ignored.
        if (item instanceof BaseAppInfo) {
            ((BaseAppInfo) item).enabledFlag = checked;
        } else if (item instanceof AppInfo) {
            if (checked) {
                checkedApks.add((AppInfo) item);
            } else {
                checkedApks.remove(item);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: after a rebuild the
        // same id can belong to a different group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since each group counts from 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The recycled row is reused when given; a new row is inflated only when convertView is
        // null.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_app_manager_group, parent, false);
        // The title appends the row count to the group name, e.g. a group with three rows reads
        // "name (3)".
        ApkGroup group = groups.get(groupPosition);
        ((TextView) view.findViewById(R.id.tv_group_title)).setText(
                group.name + " (" + children.get(groupPosition).size() + ")");
        ((TextView) view.findViewById(R.id.tv_group_size)).setText(c_2.y(group.size));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_app_manager_app, parent, false);
        // Fetched by position from the current children lists, so the row always shows what the
        // last updateFilter grouped.
        final Object item = getChild(groupPosition, childPosition);
        ImageView icon = view.findViewById(R.id.iv_app_icon);
        TextView name = view.findViewById(R.id.tv_app_name);
        TextView detail = view.findViewById(R.id.tv_app_detail);
        CheckBox check = view.findViewById(R.id.cb_app_check);
        // AppInfo rows fall back to the shared default icon when none was loaded and to the file
        // path when no name is set; other rows fall back to the package name.
        if (item instanceof AppInfo) {
            AppInfo apk = (AppInfo) item;
            icon.setImageDrawable(apk.icon != null ? apk.icon : AppInfo.defaultIcon);
            name.setText(apk.appName != null ? apk.appName : apk.filePath);
            // The version is appended after two spaces only when one was read from the file.
            detail.setText(c_2.y(apk.apkSize) + (apk.versionName != null ? "  " + apk.versionName : ""));
        } else {
            BaseAppInfo app = (BaseAppInfo) item;
            icon.setImageDrawable(app.icon);
            name.setText(app.appName != null ? app.appName : app.pkgName);
            detail.setText(c_2.y(app.totalSize));
        }
        // The listener is removed before setChecked because a recycled row still carries the
        // listener of the item it showed before; otherwise binding would tick or clear that
        // earlier item.
        check.setOnCheckedChangeListener(null);
        check.setChecked(isChecked(item));
        // The lambda captures this row's item, so a later tap changes the item now shown even
        // after the view has been recycled and rebound.
        check.setOnCheckedChangeListener((button, isChecked) -> {
            setChecked(item, isChecked);
            if (onCheckedChanged != null) {
                onCheckedChanged.run();
            }
        });
        // A tap anywhere on the row toggles the box, which runs the listener above.
        view.setOnClickListener(v -> check.toggle());
        return view;
    }
}
