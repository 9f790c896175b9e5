/*
 * Stacks a CustomViewPager, which takes all the spare height, above a ViewIndicator centred
 * beneath it. The pager's adapter serves the views in pageViews directly, and each view is its own
 * page key.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * The purchase page's message carousel: a looping pager with its row of page dots below. The
 * pages are the views in {@link #pageViews}; call {@code pagerAdapter.notifyDataSetChanged()}
 * after changing them.
 */
public class ViewPagerIndicator extends LinearLayout {
    public final CustomViewPager viewPager;
    public final ViewIndicator indicator;
    public final ArrayList<View> pageViews = new ArrayList<>();
    /**
     * instantiateItem adds a page only when it has no parent, since adding a view that already has
     * one throws; destroyItem removes it again, so a page is attached only while the pager holds
     * it.
     */
    public final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pageViews.get(position);
            if (page.getParent() == null) {
                container.addView(page);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
    /** Space between two dots, in pixels. */
    public int marginLeft;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8 dp converted to pixels: 16 at density 2.0, 24 at 3.0.
        marginLeft = (int) (8 * context.getResources().getDisplayMetrics().density);
        viewPager = new CustomViewPager(context);
        viewPager.setAdapter(pagerAdapter);
        // Height 0 with weight 1 gives the pager whatever height is left after the dots row.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        indicator = new ViewIndicator(context, null);
        LayoutParams dots = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dots.gravity = Gravity.CENTER_HORIZONTAL;
        addView(indicator, dots);
    }
}
