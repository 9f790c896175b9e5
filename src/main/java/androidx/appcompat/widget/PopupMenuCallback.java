/*
 * A menu callback that declines every item selection and ignores menu mode changes; it stores an
 * owner and a case number that none of its methods read.
 */
package androidx.appcompat.widget;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/** Menu callback of a popup menu held by its owner: no item listener is set, so no item is consumed. */
public final class PopupMenuCallback implements MenuBuilder.Callback {

    public final Object owner;
    public final int caseId;

    public PopupMenuCallback(Object owner, int caseId) {
        this.owner = owner;
        this.caseId = caseId;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // Returning false reports the selection as not handled here.
        return false;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }
}
