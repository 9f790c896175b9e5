/*
 * Pager adapter over PremiumFeaturesActivity's itemViews. Each page is the stored view itself,
 * titled from featureNames, added to the pager when created and removed when destroyed.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/**
 * One page per premium feature of {@link PremiumFeaturesActivity}: the page views are the
 * activity's itemViews, each titled with the feature name at the same position.
 */
public final class FeaturePagerAdapter extends PagerAdapter {
    public final PremiumFeaturesActivity activity;

    public FeaturePagerAdapter(PremiumFeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so the pager shows nothing until itemViews is set.
        return activity.itemViews == null ? 0 : activity.itemViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) activity.itemViews.get(position);
        TextView title = view.findViewById(R.id.tv_premium_feature_name);
        // A position past the end of featureNames keeps the title already in the layout.
        if (title != null && position < activity.featureNames.size()) {
            title.setText((String) activity.featureNames.get(position));
        }
        // The same view objects are reused, and adding a view that still has a parent throws, so
        // the view is added only when it has none.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
