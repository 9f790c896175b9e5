/*
 * Tapping a group row flips that group's expanded flag and redraws the whole list. The tapped
 * position is resolved through TransferLicenseAdapter.getFlatItem over the adapter's items. Taps
 * that resolve to anything other than an ExpandableGroupItem change nothing.
 */
package app.ui.click2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmssuite.consumer.main.ui.TransferLicenseAdapter;

/**
 * A tap on a group row opens or closes the group.
 */
public final class GroupToggleListener extends ExpandHelper implements View.OnClickListener {
    public final TransferLicenseAdapter adapter;

    public GroupToggleListener(TransferLicenseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object item = TransferLicenseAdapter.getFlatItem(adapter.items, position);
        if (item instanceof ExpandableGroupItem) {
            ExpandableGroupItem group = (ExpandableGroupItem) item;
            group.expanded = !group.expanded;
            ((RecyclerView.Adapter) adapter).notifyDataSetChanged();
        }
    }
}
