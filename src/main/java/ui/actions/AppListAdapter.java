/*
 * Fills recycled rows of the freeze list from the held AppItem list and writes each check box's
 * state back into its item, so the list itself records what the user ticked.
 */
package ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the optimizer's freeze list: icon, label and a check box per [AppItem]
 * (layout app_add_item). Ticking a row toggles AppItem.checked.
 */
public final class AppListAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public List<AppItem> items;
    public boolean selectionDisabled = false;

    public AppListAdapter(Context context, List<AppItem> data) {
        this.inflater = LayoutInflater.from(context);
        // The given list is kept, not copied, so later changes by the caller show after
        // notifyDataSetChanged; null becomes an empty list, so getCount never fails.
        this.items = data != null ? data : new ArrayList<>();
    }

    public List<AppItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.app_add_item, parent, false);
        }
        AppItem item = items.get(position);
        ImageView icon = view.findViewById(R.id.icon);
        TextView title = view.findViewById(R.id.first_line);
        CheckBox checkBox = view.findViewById(R.id.check_mark);
        if (icon != null) icon.setImageDrawable(item.icon);
        if (title != null) title.setText(item.label != null ? item.label : item.packageName);
        if (checkBox != null) {
            // A recycled box still carries the listener of the row it showed before; clearing that
            // listener first stops setChecked from writing this row's state into the old item.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.checked);
            // selectionDisabled is read only here, so a change to it reaches visible rows only
            // after they are bound again.
            checkBox.setEnabled(!selectionDisabled);
            checkBox.setOnCheckedChangeListener((button, checked) -> item.checked = checked);
        }
        return view;
    }
}
