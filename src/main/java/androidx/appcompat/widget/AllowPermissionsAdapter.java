/*
 * A BaseAdapter that reads its rows from the activity's permissions list on every call, so the
 * list shown follows that field without a copy. getView reuses a row view when one is given and
 * fills in its title and status.
 */
package androidx.appcompat.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.permission.SensorStatsWrapper;

import java.util.List;

/**
 * The list of AllowPermissionsActivity: one row per permission the page asks for, with its name
 * and whether it is allowed yet (state 2) or still needed (state 1). b is the activity.
 */
public final class AllowPermissionsAdapter extends BaseAdapter {
    public final Activity b;

    public AllowPermissionsAdapter(AllowPermissionsActivity activity) {
        this.b = activity;
    }

    private List items() {
        return ((AllowPermissionsActivity) this.b).permissions;
    }

    @Override
    public final int getCount() {
        List items = items();
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a new row for every row that scrolls into view.
        View row = convertView != null ? convertView
                : LayoutInflater.from(this.b).inflate(R.layout.item_allow_permission_row, parent, false);
        SensorStatsWrapper item = (SensorStatsWrapper) getItem(position);
        String[] names = this.b.getResources().getStringArray(R.array.lib_permission_names);
        TextView title = row.findViewById(R.id.allow_permission_row_title);
        // type is a 1-based index into the names array, so type 3 shows names[2]. A type outside
        // 1..length shows an empty title.
        title.setText(item.type >= 1 && item.type <= names.length ? names[item.type - 1] : "");
        TextView status = row.findViewById(R.id.allow_permission_row_status);
        // Only state 2 counts as allowed. Every other state shows as needed, in its own text and
        // colour.
        boolean allowed = item.state == 2;
        status.setText(allowed ? R.string.lib_permission_allowed : R.string.lib_permission_needed);
        status.setTextColor(this.b.getResources().getColor(allowed ? R.color.lib_permission_allowed : R.color.lib_permission_needed));
        return row;
    }
}
