/*
 * One header object plus its rows and open state; ItemsUpdateTask matches groups by the header
 * object alone.
 */
package app.ui.click2;

import java.util.ArrayList;

/**
 * A group of an expandable list with its children.
 */
public final class ExpandableGroupItem {
    public final Object group;
    public boolean expanded;
    public final ArrayList children = new ArrayList();

    public ExpandableGroupItem(Object group, boolean expanded) {
        this.group = group;
        this.expanded = expanded;
    }
}
