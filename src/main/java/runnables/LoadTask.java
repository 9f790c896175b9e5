/*
 * A Runnable carrying three untyped objects whose meaning depends on kind. Only kind 19 does
 * anything; every other kind returns at once. For kind 19, owner is the MainUiHelper, arg the
 * options menu and view the toast's arrow.
 */
package runnables;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.pelsavio.tmmssuite.consumer.main.ui.MainUiHelper;

/**
 * Work posted to a view after it is shown. Kind 19 (MainUiHelper.showSurveyToast): moves the arrow
 * of the survey toast under the survey menu item (id 15210), once the toast has been laid out.
 */
public final class LoadTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final Object view;

    public LoadTask(int kind, Object owner, Object arg, Object view) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.view = view;
    }

    @Override
    public void run() {
        if (kind != 19) {
            return;
        }
        MainUiHelper helper = (MainUiHelper) owner;
        Menu menu = (Menu) arg;
        View arrow = (View) view;
        Activity activity = helper.activity;
        // Leaves the arrow as it is while the activity is gone or the survey item is missing from
        // the menu.
        if (activity == null || arrow == null || menu == null || menu.findItem(15210) == null) {
            return;
        }
        // The menu item must already have a view in the activity, and the arrow must take margins;
        // otherwise nothing moves.
        View anchor = activity.findViewById(15210);
        if (anchor == null || !(arrow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The horizontal centre of the menu item on screen.
        int anchorCenter = location[0] + anchor.getWidth() / 2;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        // Sets the right margin so the arrow's centre sits under the item's centre, measured from
        // the right screen edge. Example: screen 1080, item at x 900 and width 120 gives centre
        // 960; a 40-pixel arrow gets 1080 - 960 - 20 = 100. Math.max keeps the margin at 0 when
        // the centre is nearer the edge than half the arrow.
        params.rightMargin = Math.max(0, screenWidth - anchorCenter - arrow.getWidth() / 2);
        // Setting the params again triggers the layout pass that applies the new margin.
        arrow.setLayoutParams(params);
    }
}
