/*
 * Binds LauncherItemEntry rows to icon, label and check mark views and routes every tap through
 * onItemClick. In edit mode a tap toggles entry.checked and mirrors it in the fragment's
 * pendingItems by package name. In normal mode a tap hands the app to EvriVoLaunchingActivity
 * through its static fields and starts it. editMode and data are set from outside, and a change of
 * editMode needs notifyDataSetChanged to redraw the rows.
 */
package app.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.billingsecurity.ui.EvriVoLaunchingActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.util.ArrayList;

import app.feature.DataCollectWrapper;
import evrivo.LauncherItemEntry;

/**
 * The apps of one launcher card. A tap launches the app through the pay guard's check
 * (EvriVoLaunchingActivity); in the card's edit mode a tap marks the app for removal instead. While
 * data is null (no permission for the checks) taps do nothing.
 */
public final class LauncherCardAdapter extends RecyclerView.Adapter<LauncherCardAdapter.Holder> {
    public final EvriVoLauncherFragment fragment;
    public final Activity activity;
    /**
     * A raw list of LauncherItemEntry; null counts as zero rows.
     */
    public ArrayList items;
    public DataCollectWrapper listener;
    /**
     * Only checked for null: any non-null value enables taps.
     */
    public DataCollectWrapper data;
    public boolean editMode = false;

    public LauncherCardAdapter(EvriVoLauncherFragment fragment, Activity activity, ArrayList items) {
        this.fragment = fragment;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.evrivo_launcher_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LauncherItemEntry entry = (LauncherItemEntry) items.get(position);
        holder.icon.setImageDrawable(entry.icon);
        holder.label.setText(entry.label);
        // The mark shows only for checked entries in edit mode. With editMode false every mark is
        // hidden, even when entry.checked is still true.
        holder.mark.setVisibility(editMode && entry.checked ? View.VISIBLE : View.GONE);
        // In edit mode unchecked apps dim to 60% opacity; outside edit mode every row is fully
        // opaque.
        holder.itemView.setAlpha(editMode && !entry.checked ? 0.6f : 1.0f);
        // The lambda captures the entry bound now, and rebinding replaces it, so a recycled view
        // always acts on its current row.
        holder.itemView.setOnClickListener(v -> onItemClick(entry));
    }

    public void onItemClick(LauncherItemEntry entry) {
        if (data == null) {
            return;
        }
        if (editMode) {
            // Toggles the entry in place; it is the same object as in items, so the next bind sees
            // the new state.
            entry.checked = !entry.checked;
            if (entry.checked) {
                // pendingItems follows checked: tapping twice removes the package name the first
                // tap added.
                fragment.pendingItems.add(entry.packageName);
            } else {
                fragment.pendingItems.remove(entry.packageName);
            }
            // Rebinds every row, so the tapped row's mark and opacity follow its new state.
            notifyDataSetChanged();
            return;
        }
        // The app is passed through static fields, not Intent extras, so they are set before
        // startActivity and each launch overwrites the previous values.
        EvriVoLaunchingActivity.targetPackageName = entry.packageName;
        EvriVoLaunchingActivity.targetAppName = entry.label;
        EvriVoLaunchingActivity.appIcon = entry.icon;
        activity.startActivity(new Intent(activity, EvriVoLaunchingActivity.class));
    }

    /**
     * Caches the three child views, looked up once for each inflated item.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;
        public final View mark;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_launcher_app_icon);
            label = view.findViewById(R.id.tv_launcher_app_name);
            mark = view.findViewById(R.id.img_launcher_app_checked);
        }
    }
}
