/*
 * Shows transferable license groups and their devices as one flat RecyclerView list. buildItems
 * turns the TransferLicense's transferables into ExpandableGroupItems and fills each one with the
 * devices stored for that group index in pendingItems. It then diffs the new list against the old
 * one and swaps it in. In the flat list a group takes one slot, and only an expanded group's
 * children take the slots after it. getFlatItem and countFlatItems both walk items in that order
 * and must stay in step. Group rows (view type 0) can get a toggle listener, and child rows (type
 * 1) show a device.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.TransferableDeviceInfo;

import app.Utils;
import app.ui.click2.DebouncedClickListener;
import app.ui.click2.ExpandHelper;
import app.ui.click2.ExpandableGroupItem;
import app.ui.click2.GroupToggleListener;
import app.ui.click2.ItemsUpdateTask;
import sss.ResultUtils;

import java.util.ArrayList;
import java.util.List;

public final class TransferLicenseAdapter extends RecyclerView.Adapter {
    /**
     * Set to true in the only constructor, so group headers always get the toggle listener.
     */
    public final boolean clickable;
    public final ArrayList items;
    public final TransferLicense license;

    public TransferLicenseAdapter(TransferLicense license) {
        this.items = new ArrayList();
        this.license = license;
        this.clickable = true;
        // The list is built once at construction, so items is filled before the first layout asks
        // for a count.
        buildItems();
    }

    /**
     * Each call rebuilds every group from the license, taking the expanded state only from each
     * GroupTag's collapsed flag.
     */
    public final void buildItems() {
        ArrayList newItems = new ArrayList();
        int i2 = 0;
        while (true) {
            TransferLicense transferLicense = this.license;
            ArrayList arrayList = transferLicense.transferables;
            int count;
            // A null transferables list counts as zero groups, so the loop ends at once and items
            // becomes empty.
            if (arrayList == null) {
                count = 0;
            } else {
                Utils.logSevereTagged("TransferLicense", "getGroupCount: " + arrayList.size());
                count = arrayList.size();
            }
            if (i2 >= count) {
                break;
            }
            GroupTag tag;
            boolean expanded;
            if (arrayList != null && (tag = (GroupTag) arrayList.get(i2)) != null) {
                // A group starts expanded when its tag is not collapsed; a null tag counts as
                // collapsed.
                expanded = !tag.collapsed;
            } else {
                expanded = false;
            }
            GroupTag groupTag;
            if (arrayList == null) {
                groupTag = null;
            } else {
                groupTag = (GroupTag) arrayList.get(i2);
                Utils.logSevereTagged("TransferLicense", "getGroup, position: " + i2 + ", " + groupTag);
            }
            ExpandableGroupItem groupAt = new ExpandableGroupItem(groupTag, expanded);
            newItems.add(groupAt);
            int i3 = 0;
            while (true) {
                // Children come from pendingItems keyed by the group index, and a group with no
                // entry there gets no children.
                SparseArray pendingItems = transferLicense.pendingItems;
                List list = (List) pendingItems.get(i2);
                int i;
                if (list != null) {
                    i = list.size();
                } else {
                    i = 0;
                }
                Utils.logSevereTagged("TransferLicense", "getChildCount, position: " + i2 + ", count: " + i);
                if (i3 >= i) {
                    break;
                }
                ArrayList arrayList2 = groupAt.children;
                List list2 = (List) pendingItems.get(i2);
                TransferableDeviceInfo transferableDeviceInfo = null;
                if (list2 != null) {
                    transferableDeviceInfo = (TransferableDeviceInfo) list2.get(i3);
                }
                Utils.logSevereTagged("TransferLicense", "getChild, position: " + i2 + ", childPosition: " + i3 + ", " + transferableDeviceInfo);
                arrayList2.add(transferableDeviceInfo);
                i3++;
            }
            i2++;
        }
        // The diff is computed before items is cleared and refilled, and its updates are
        // dispatched only after the swap, so notifications reach the adapter when its data already
        // matches them.
        DiffUtil.DiffResult calculateDiff = ResultUtils.calculateDiff(new ItemsUpdateTask(this, newItems, 0));
        this.items.clear();
        this.items.addAll(newItems);
        calculateDiff.dispatchUpdatesTo(new AdapterListUpdateCallback(this));
    }

    @Override
    public final int getItemViewType(int position) {
        Object flatItem = getFlatItem(this.items, position);
        // Groups are type 0; children, and null past the end of the list, are type 1.
        return flatItem instanceof ExpandableGroupItem ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TransferLicense license = this.license;
        RecyclerView.ViewHolder childViewHolder;
        if (viewType == 0) {
            // A listener is created for every group holder but is attached only when clickable is
            // set.
            GroupToggleListener groupToggleListener = new GroupToggleListener(this);
            GroupViewHolder groupViewHolder = new GroupViewHolder(license.getLayoutInflater().inflate(R.layout.transfer_group, parent, false));
            childViewHolder = groupViewHolder;
            if (this.clickable) {
                groupViewHolder.expandHelper = groupToggleListener;
                groupViewHolder.headerView.setOnClickListener(new DebouncedClickListener(groupToggleListener));
            }
        } else {
            childViewHolder = new TransferDeviceViewHolder(license, license.getLayoutInflater().inflate(R.layout.transfer_item, parent, false));
        }
        return childViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 0) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
            ExpandHelper expandHelper = groupViewHolder.expandHelper;
            if (expandHelper != null) {
                // The helper's position is refreshed on each bind, because the same holder can
                // later sit at another flat position.
                expandHelper.position = position;
            }
            ExpandableGroupItem expandableGroupItem = (ExpandableGroupItem) getFlatItem(this.items, position);
            if (expandableGroupItem != null) {
                groupViewHolder.expanded = expandableGroupItem.expanded;
                GroupTag groupTag = (GroupTag) expandableGroupItem.group;
                groupViewHolder.descView.setText(groupTag.groupName);
                groupViewHolder.statusView.setText(groupTag.groupValue);
                String str = groupTag.groupType;
                // An empty or null groupType hides the serial view instead of showing blank text.
                if (TextUtils.isEmpty(str)) {
                    groupViewHolder.snView.setVisibility(View.GONE);
                } else {
                    groupViewHolder.snView.setVisibility(View.VISIBLE);
                    groupViewHolder.snView.setText(str);
                }
                // Expanded groups show the second arrow icon and a visible triangle (0); collapsed
                // groups show the normal arrow, and the triangle is GONE (8).
                int i = groupViewHolder.expanded ? R.drawable.ic_device_service_arow2 : R.drawable.icn_arrow_service_normal;
                groupViewHolder.expandIndicator.setImageResource(i);
                int visibility = !groupViewHolder.expanded ? 8 : 0;
                groupViewHolder.triangleView.setVisibility(visibility);
                Utils.logSevereTagged("TransferLicense", "onBindGroupViewHolder, expanded: " + groupViewHolder.expanded + ", " + groupTag);
                return;
            }
            return;
        }
        Object flatItem = getFlatItem(this.items, position);
        if (flatItem != null) {
            TransferDeviceViewHolder childViewHolder = (TransferDeviceViewHolder) viewHolder;
            TransferableDeviceInfo transferableDeviceInfo = (TransferableDeviceInfo) flatItem;
            childViewHolder.deviceInfo = transferableDeviceInfo;
            int i;
            // An available seat shows the use-this text with the OK key icon. Otherwise the device
            // name is shown with a mobile or PC icon, chosen by isMobileDevice.
            if (transferableDeviceInfo.IsAvailbleSeat) {
                childViewHolder.displayName.setText(R.string.activity_license_transfer_text_use_this);
                i = R.drawable.ico_myaccountkey_ok;
            } else {
                childViewHolder.displayName.setText(transferableDeviceInfo.DisplayName);
                if (transferableDeviceInfo.isMobileDevice()) {
                    i = R.drawable.ico_myaccountkey_device;
                } else {
                    i = R.drawable.ico_myaccountkey_pc;
                }
            }
            childViewHolder.icon.setImageResource(i);
            Utils.logSevereTagged("TransferLicense", "onBindChildViewHolder: " + transferableDeviceInfo);
        }
    }

    // Maps a flat adapter position onto a group or a child of an expanded group.
    public static Object getFlatItem(ArrayList items, int index) {
        // Example: with items [A expanded with a0 and a1, B], index 0 returns A, 1 returns a0, 2
        // returns a1 (counter 1, end 3), 3 returns B, and 4 or more returns null.
        int counter = 0;
        for (int i = 0; i < items.size(); i++) {
            ExpandableGroupItem expandableGroupItem = (ExpandableGroupItem) items.get(i);
            counter++;
            if (counter - 1 == index) {
                return expandableGroupItem;
            }
            if (expandableGroupItem != null && expandableGroupItem.expanded) {
                ArrayList children = expandableGroupItem.children;
                if (children != null) {
                    int end = children.size() + counter;
                    if (index <= end - 1) {
                        return children.get(index - counter);
                    }
                    counter = end;
                }
            }
        }
        return null;
    }

    /**
     * Counts one slot per group, including a null group, plus the children of expanded groups
     * only; the example [A expanded with two children, B] gives 1 + 2 + 1 = 4.
     */
    public static int countFlatItems(ArrayList items) {
        int path = 0;
        for (int i = 0; i < items.size(); i++) {
            path++;
            ExpandableGroupItem expandableGroupItem = (ExpandableGroupItem) items.get(i);
            if (expandableGroupItem != null && expandableGroupItem.expanded) {
                ArrayList children = expandableGroupItem.children;
                if (children != null) {
                    path = children.size() + path;
                }
            }
        }
        return path;
    }

    @Override
    public final int getItemCount() {
        // The count is recomputed on every call by walking all groups.
        return countFlatItems(this.items);
    }
}
