/*
 * Keeps three views; the constructor takes them typed, but the fields are plain Object, so readers
 * cast back to LinearLayout, ViewPager and TabLayout.
 */
package app.binding;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * View binding of evrivo_result: the root, the pager and its tabs (the caller casts each).
 */
public final class TaskKeyDao {
    public final Object root;
    public final Object viewPager;
    public final Object tabLayout;

    public TaskKeyDao(LinearLayout root, ViewPager viewPager, TabLayout tabLayout) {
        this.root = root;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }
}
