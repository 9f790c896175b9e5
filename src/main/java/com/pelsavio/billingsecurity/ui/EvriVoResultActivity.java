/*
 * Shows a tabbed result screen whose tabs each carry a custom view with an issue count, a singular
 * or plural label and an icon. The three counts live in issueCounts and are indexed by tab
 * position. Index 0 comes from WifiChecker.getStatus, index 1 becomes 1 when RiskChecker.isSafe
 * returns false, and index 2 is the size of the LauncherDataManager item list. onCreate builds the
 * tabs, onResume recomputes the counts and redraws every tab, and an EvriVoEvent delivered on the
 * main thread refreshes only index 2 before redrawing. The activity is registered with the default
 * EventBus only at the end of a successful onCreate and is unregistered in onDestroy.
 */
package com.pelsavio.billingsecurity.ui;

import app.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.e_2;
import com.google.android.material.tabs.TabLayout;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity;

import app.wifi3.WifiChecker;

import app.binding.TaskKeyDao;

import org.greenrobot.eventbus.ThreadMode;

import app.security.SecurityUtils;

import app.listener.MultiPagerAdapter;
import app.listener.EvriVoEvent;
import app.listener.EvriVoTabListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import evrivo.LauncherDataManager;

import risk.RiskChecker;

public class EvriVoResultActivity extends TrackedMenuActivity {
    public static final String logTag = SecurityUtils.getLogTag(EvriVoResultActivity.class);
    /**
     * Holds the root layout, the view pager and the tab layout; it is set only when both views are
     * found, so every later method assumes onCreate got that far.
     */
    public TaskKeyDao binding;
    public final SparseArray viewCache = new SparseArray();
    /**
     * One count per tab, indexed by tab position, so the pager must produce at most three tabs;
     * all start at zero, so the tabs drawn in onCreate show 0 in black until onResume fills in
     * real values.
     */
    public final int[] issueCounts = {0, 0, 0};

    @Override
    public final void onCreate(Bundle bundle) {
        Utils.logSevereTagged(logTag, "onCreate");
        super.onCreate(bundle);
        // Inflated without a parent so that its root can become the content view once both child
        // views are confirmed.
        View inflate = getLayoutInflater().inflate(R.layout.evrivo_result, null,false);
        // id of the view being looked up, reported if it is missing
        int viewId = R.id.evrivo_tablayout;
        // If this lookup returns null, control falls through to the throw, which reports whichever
        // id viewId holds at that point.
        TabLayout navi_tabLayout = (TabLayout) e_2.c(viewId, inflate);
        if (navi_tabLayout != null) {
            // viewId is reassigned so that a missing pager is reported by its own resource name
            // rather than the tab layout's.
            viewId = R.id.evrivo_viewpager;
            ViewPager scrollPager = (ViewPager) e_2.c(viewId, inflate);
            if (scrollPager != null) {
                this.binding = new TaskKeyDao((LinearLayout) inflate, scrollPager, navi_tabLayout);
                setContentView((LinearLayout) this.binding.root);
                getSupportActionBar().setTitle(R.string.evrivo_result_title);
                // The loop below reads this adapter's defaultTitle field as a Context, its
                // activity field as this activity and its titles field as an int array of icon
                // resources.
                MultiPagerAdapter pagerAdapter = new MultiPagerAdapter(this, getSupportFragmentManager(),this);
                ((ViewPager) EvriVoResultActivity.this.binding.viewPager).setAdapter(pagerAdapter);
                TabLayout tabLayout = (TabLayout) EvriVoResultActivity.this.binding.tabLayout;
                ((TabLayout) tabLayout).setupWithViewPager((ViewPager) EvriVoResultActivity.this.binding.viewPager);
                for (int i = 0; i < ((TabLayout) EvriVoResultActivity.this.binding.tabLayout).getTabCount(); i++) {
                    TabLayout.Tab tabAt = ((TabLayout) EvriVoResultActivity.this.binding.tabLayout).getTabAt(i);
                    View inflate2 = LayoutInflater.from((Context)pagerAdapter.defaultTitle).inflate(R.layout.evrivo_result_tab, null);
                    View linearLayout = (LinearLayout) inflate2.findViewById(R.id.ll_evrivo_tab);
                    ImageView imageView = (ImageView) inflate2.findViewById(R.id.img_evrivo_line);
                    // Only tab 0 starts in the selected look; every other tab is drawn at 70%
                    // opacity, with its line image hidden and no background.
                    if (i != 0) {
                        inflate2.setAlpha(0.7f);
                        imageView.setVisibility(View.INVISIBLE);
                        linearLayout.setBackground(null);
                    }
                    EvriVoResultActivity activity = (EvriVoResultActivity) pagerAdapter.activity;
                    TextView roundNum = (TextView) inflate2.findViewById(R.id.tv_evrivo_num);
                    activity.setCountText(roundNum, activity.issueCounts[i]);
                    TextView t_issue = (TextView) inflate2.findViewById(R.id.tv_evrivo_issue);
                    t_issue.setText(activity.getIssueText(activity.issueCounts[i]));
                    ImageView imgIcon  = (ImageView) inflate2.findViewById(R.id.img_evrivo_icon);
                    // The tab index also selects the icon, so titles needs at least as many
                    // entries as there are tabs.
                    imgIcon.setImageResource(((int[])pagerAdapter.titles)[i]);
                    tabAt.setCustomView(inflate2);
                }
                ((TabLayout) EvriVoResultActivity.this.binding.tabLayout).addOnTabSelectedListener(new EvriVoTabListener(this));
                // Registration happens only on this success path; when a view is missing, the
                // exception is thrown before the activity is registered.
                EventBus.getDefault().register(this);
                return;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(viewId)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvriVoEvent(EvriVoEvent ignored) {
        Utils.logSevereTagged(logTag, "onEvriVoEvent");
        // Only the launcher count is refreshed here; indexes 0 and 1 keep the values from the last
        // onResume.
        this.issueCounts[2] = LauncherDataManager.getInstance().getItems().size();
        for (int i2 = 0; i2 < ((TabLayout) EvriVoResultActivity.this.binding.tabLayout).getTabCount(); i2++) {
            // Relies on the custom view set for every tab in onCreate; a tab without one would
            // make findViewById fail on null.
            View inflate = ((TabLayout) EvriVoResultActivity.this.binding.tabLayout).getTabAt(i2).getCustomView();
            setCountText((TextView) inflate.findViewById(R.id.tv_evrivo_num), this.issueCounts[i2]);
            ((TextView) inflate.findViewById(R.id.tv_evrivo_issue)).setText(getIssueText(this.issueCounts[i2]));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Utils.logSevereTagged(logTag, "onResume");
        // All three counts are recomputed on every resume, so returning to the screen redraws each
        // tab with current values.
        this.issueCounts[0] = WifiChecker.getStatus(this);
        // Index 1 is written only when the check fails; when it passes, the stored value is left
        // as it is.
        if (!RiskChecker.isSafe()) {
            this.issueCounts[1] = 1;
        }
        this.issueCounts[2] = LauncherDataManager.getInstance().getItems().size();
        for (int i = 0; i < ((TabLayout) EvriVoResultActivity.this.binding.tabLayout).getTabCount(); i++) {
            View inflate = ((TabLayout) EvriVoResultActivity.this.binding.tabLayout).getTabAt(i).getCustomView();
            setCountText((TextView) inflate.findViewById(R.id.tv_evrivo_num), this.issueCounts[i]);
            ((TextView) inflate.findViewById(R.id.tv_evrivo_issue)).setText(getIssueText(this.issueCounts[i]));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only an exact count of 1 uses the singular text: 1 gives the singular string, while 0 and 3
     * both give the plural.
     */
    public final String getIssueText(int i) {
        return i == 1 ? getResources().getString(R.string.evrivo_result_issue_singular) : getResources().getString(R.string.evrivo_result_issue_plural);
    }

    /**
     * The count is shown as digits, black when zero and orange otherwise; for example, 2 is shown
     * as "2" in orange.
     */
    public final void setCountText(TextView textView, int i) {
        textView.setText(String.valueOf(i));
        textView.setTextColor(i == 0 ? getResources().getColor(com.pelsavio.landedor_sdk.R.color.black) : getResources().getColor(R.color.status_orange));
    }
}
