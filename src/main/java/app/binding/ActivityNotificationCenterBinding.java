/*
 * Holds the root layout and eight view references handed in by the caller, fixed once built;
 * getRoot returns the root for the ViewBinding contract, and the views come back as Object, so
 * each reader casts them to the types that the variant's layout has.
 */
package app.binding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding shared by two screens, by [variant]: 7 the notification center (back button, tab
 * indicator, pager, app bar, delete bar, delete text, menu, title) and 8 the "relevant
 * notifications" question (its eight views in the same slots). The callers cast each slot.
 */
public final class ActivityNotificationCenterBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    public final Object imgBack;
    public final Object notificationCenterIndicator;
    public final Object notificationCenterPager;
    public final Object rlAppbar;
    public final Object rlDelete;
    public final Object tvDelete;
    public final Object tvMenu;
    public final Object tvTitle;
    /**
     * Stored as given with no check; readers branch on it to know which screen's views fill the
     * eight slots.
     */
    public final int variant;

    public ActivityNotificationCenterBinding(@NonNull RelativeLayout rootView, Object imgBack,
            Object notificationCenterIndicator, Object notificationCenterPager, Object rlAppbar,
            Object rlDelete, Object tvDelete, Object tvMenu, Object tvTitle, int variant) {
        this.rootView = rootView;
        this.imgBack = imgBack;
        this.notificationCenterIndicator = notificationCenterIndicator;
        this.notificationCenterPager = notificationCenterPager;
        this.rlAppbar = rlAppbar;
        this.rlDelete = rlDelete;
        this.tvDelete = tvDelete;
        this.tvMenu = tvMenu;
        this.tvTitle = tvTitle;
        this.variant = variant;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the root passed to the constructor, which is declared non-null.
        return rootView;
    }
}
