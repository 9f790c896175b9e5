/*
 * Feeds a list view with app rows: each position's LauncherItemEntry supplies the icon, label and
 * checked state shown in a row inflated from app_add_item. Rows are recycled through the view tag,
 * which stores an AppItemViewHolder so repeated getView calls skip findViewById. The
 * selectionDisabled flag is read on each bind, so changing it takes effect only after the list
 * redraws its rows.
 */
package app.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import evrivo.LauncherItemEntry;

import java.util.ArrayList;
import java.util.List;

public final class AppListAdapter extends BaseAdapter {
    public AppItemViewHolder viewHolder;
    public final LayoutInflater inflater;
    public List items = new ArrayList();
    public boolean selectionDisabled = false;

    /**
     * The items field ends up as the caller's list object, not a copy; the list created at the
     * field is cleared and then dropped.
     */
    public AppListAdapter(Context context, ArrayList data) {
        items.clear();
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = data;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is simply the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Entries are cast to LauncherItemEntry, so the list must hold only that type.
        LauncherItemEntry itemEntry = (LauncherItemEntry) items.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.app_add_item, null);
            viewHolder = new AppItemViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(com.appsflyer.R.id.icon);
            viewHolder.title = (TextView) view.findViewById(R.id.first_line);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.check_mark);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AppItemViewHolder) view.getTag();
        }
        viewHolder.icon.setImageDrawable(itemEntry.icon);
        viewHolder.title.setText(itemEntry.label);

        if (itemEntry.checked) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        if (selectionDisabled) {
            viewHolder.checkBox.setEnabled(false);
        } else {
            viewHolder.checkBox.setEnabled(true);
        }
        return view;
    }
}
