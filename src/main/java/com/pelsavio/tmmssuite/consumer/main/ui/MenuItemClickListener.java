/*
 * Forwards a click on a view to MainActivity.onOptionsItemSelected with the MenuItem fixed at
 * construction, so the click runs the same handling as choosing that menu item. menuKind selects a
 * switch branch, and every branch, the default included, makes the same call and returns.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemClickListener implements View.OnClickListener {
    public final int menuKind;
    public final MainActivity activity;
    public final MenuItem item;

    @Override
    public final void onClick(View view) {
        int menuKind = this.menuKind;
        MenuItem item = this.item;
        MainActivity activity = this.activity;
        // Values outside 0 to 2 fall to the default branch, which behaves the same as the others.
        switch (menuKind) {
            case 0:
                {
                    int state = MainActivity.viewState;
                    activity.onOptionsItemSelected(item);
                    return;
                }
            case 1:
                {
                    int state = MainActivity.viewState;
                    activity.onOptionsItemSelected(item);
                    return;
                }
            case 2:
                {
                    int state = MainActivity.viewState;
                    activity.onOptionsItemSelected(item);
                    return;
                }
            default:
                {
                    int state = MainActivity.viewState;
                    activity.onOptionsItemSelected(item);
                    return;
                }
        }
    }

    /**
     * The activity and item are held for the listener's lifetime; the order of parameters differs
     * from the order of the field assignments.
     */
    public MenuItemClickListener(MainActivity mainActivity, MenuItem item, int menuKind) {
        this.menuKind = menuKind;
        this.activity = mainActivity;
        this.item = item;
    }
}
