/*
 * Supplies DiffUtil with an old and a new item list. The old list is read once, in the
 * constructor, through a public field named items, so later changes to that field are not seen. A
 * missing field or a value that is not a List gives an empty old list, and every new item then
 * shows as an insert.
 */
package app.ui.click2;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Collections;
import java.util.List;

/**
 * Diff of an adapter's items (its public "items" list) against the new ones. Kind 0: groups of an
 * expandable list, the same when their group is; other kinds: items equal by equals().
 */
public final class ItemsUpdateTask extends DiffUtil.Callback {
    public final Object adapter;
    public final List<?> newItems;
    public final List<?> oldItems;
    public final int kind;

    public ItemsUpdateTask(Object adapter, List<?> newItems, int kind) {
        this.adapter = adapter;
        // A null new list counts as empty, so the diff removes every old row.
        this.newItems = newItems == null ? Collections.emptyList() : newItems;
        this.kind = kind;
        this.oldItems = itemsOf(adapter);
    }

    private static List<?> itemsOf(Object adapter) {
        try {
            // getField finds only public fields, inherited ones included.
            Object items = adapter.getClass().getField("items").get(adapter);
            return items instanceof List ? (List<?>) items : Collections.emptyList();
        } catch (ReflectiveOperationException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldItems.get(oldItemPosition);
        Object newItem = newItems.get(newItemPosition);
        if (kind == 0 && oldItem instanceof ExpandableGroupItem && newItem instanceof ExpandableGroupItem) {
            // Groups match on their header object alone, so a group whose children changed still
            // counts as the same row and goes on to areContentsTheSame.
            return java.util.Objects.equals(((ExpandableGroupItem) oldItem).group, ((ExpandableGroupItem) newItem).group);
        }
        return java.util.Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldItems.get(oldItemPosition);
        Object newItem = newItems.get(newItemPosition);
        if (kind == 0 && oldItem instanceof ExpandableGroupItem && newItem instanceof ExpandableGroupItem) {
            ExpandableGroupItem a = (ExpandableGroupItem) oldItem;
            ExpandableGroupItem b = (ExpandableGroupItem) newItem;
            // Contents match only when the open state and the children, compared in order by
            // equals, agree, so toggling a group marks that row as changed.
            return a.expanded == b.expanded && a.children.equals(b.children);
        }
        return java.util.Objects.equals(oldItem, newItem);
    }
}
