/*
 * Shows a swipeable list of premium features with a buy or renew button and a "remind later" link.
 * onCreate builds an ordered list of feature names and drops any feature that PermissionChecker
 * reports as not enabled or as restricted. It picks the starting page from the "intent_extra_from"
 * extra and inflates one item view per remaining name. It then attaches the pager, its page-change
 * listener, the click handlers, and one indicator dot per name. selectedIndex is set in onCreate
 * and applied to the pager in onResume. formatTimeAgo and getPluralString turn a past timestamp
 * into a localized "time ago" phrase.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.Utils;
import app.ui.click2.DebouncedClickListener;
import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;
import app.config.AppUtils;
import app.license.LicenseUtils;
import app.listener.PageChangeListener;
import permission.PermissionChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PremiumFeaturesActivity extends TrackedActivity {
    /**
     * One MMKV instance is opened when the class loads and is shared by every instance of the
     * activity.
     */
    public static final MMKV premiumPrefs = MMKV.mmkvWithID("premium_sharedprefs_summary");
    public ViewPager viewPager = null;
    public PageChangeListener pageChangeListener = null;
    public Button buyButton = null;
    public NetworkJobManager jobManager = null;
    /**
     * Holds the page chosen in onCreate. onResume moves the pager to it and it marks the
     * highlighted indicator dot; it always lies between 0 and featureNames.size() - 1 when the
     * list is not empty.
     */
    public int selectedIndex = 0;
    public ArrayList itemViews = null;
    public HashMap featureMap = null;
    public ArrayList featureNames = null;
    public ArrayList<ImageView> indicatorViews = null;
    /**
     * Keeps "none" unless the launching intent supplies a "from" extra.
     */
    public String fromPage = "none";
    public boolean isFromCloudMsg = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_features);
        setTitle(R.string.premium_features);
        AppUtils.applyWindowStyle(this);
        this.jobManager = NetworkJobManager.getInstance(this);
        // Each collection is created only if null, so later adds go into a fresh list on the first
        // onCreate.
        if (this.itemViews == null) {
            this.itemViews = new ArrayList();
        }
        if (this.featureMap == null) {
            this.featureMap = new HashMap();
        }
        if (this.featureNames == null) {
            this.featureNames = new ArrayList();
        }
        // This insertion order sets the default page order. The removals below keep the relative
        // order of the features that remain.
        this.featureNames.add(getString(R.string.premium_security_scanner));
        this.featureNames.add(getString(R.string.content_shield));
        this.featureNames.add(getString(R.string.wifi_checker));
        this.featureNames.add(getString(R.string.feature_fpsa));
        this.featureNames.add(getString(R.string.parental_controls));
        this.featureNames.add(getString(R.string.optimizer_title));
        this.featureNames.add(getString(R.string.app_manager));
        this.featureNames.add(getString(R.string.antitheft_title));
        this.featureNames.add(getString(R.string.mainui_evrivo_feature));
        this.featureNames.add(getString(R.string.fraud_buster_title_new));
        // remove(Object) compares the strings with equals and deletes the first match. Removing a
        // name that is not in the list does nothing.
        if (!PermissionChecker.isFeatureEnabled(this, 1) || PermissionChecker.isFeatureRestricted(this, 1)) {
            this.featureNames.remove(getString(R.string.premium_security_scanner));
        }
        if (!PermissionChecker.isFeatureEnabled(this, 2) || PermissionChecker.isFeatureRestricted(this, 2)) {
            this.featureNames.remove(getString(R.string.wifi_checker));
        }
        if (!PermissionChecker.isFeatureEnabled(this, 9) || PermissionChecker.isFeatureRestricted(this, 9)) {
            this.featureNames.remove(getString(R.string.content_shield));
        }
        // Anti-theft is also hidden when the license has no business type and the device check says so
        if (!PermissionChecker.isFeatureEnabled(this, 3) || PermissionChecker.isFeatureRestricted(this, 3)
                || (this.jobManager.getLicenseStatus().bizType.length() == 0 && AppUtils.shouldHideAntiTheft(this))) {
            this.featureNames.remove(getString(R.string.antitheft_title));
        }
        if (!PermissionChecker.isFeatureEnabled(this, 4) || PermissionChecker.isFeatureRestricted(this, 4)) {
            this.featureNames.remove(getString(R.string.feature_fpsa));
        }
        if (!PermissionChecker.isFeatureEnabled(this, 5) || PermissionChecker.isFeatureRestricted(this, 5)) {
            this.featureNames.remove(getString(R.string.optimizer_title));
        }
        if (!PermissionChecker.isFeatureEnabled(this, 8) || PermissionChecker.isFeatureRestricted(this, 8)) {
            this.featureNames.remove(getString(R.string.app_manager));
        }
        if (!PermissionChecker.isFeatureEnabled(this, 11) || PermissionChecker.isFeatureRestricted(this, 11)) {
            this.featureNames.remove(getString(R.string.fraud_buster_title_new));
        }
        String fromType = getIntent().getStringExtra("intent_extra_from");
        int selectIndex;
        if (!TextUtils.isEmpty(fromType)) {
            // Two incoming labels are mapped to the names used in the list: the virus scanner
            // label becomes the security scanner, and the hibernate label becomes the optimizer.
            if (fromType.equals(getString(R.string.premium_virus_scanner))) {
                fromType = getString(R.string.premium_security_scanner);
            }
            if (fromType.equals(getString(R.string.hibernate))) {
                fromType = getString(R.string.optimizer_title);
            }
            // If the name is not in the list, for example because that feature was removed above,
            // indexOf returns -1 and the first page is used instead.
            selectIndex = this.featureNames.indexOf(fromType);
            if (selectIndex < 0) {
                selectIndex = 0;
            }
        } else {
            selectIndex = 0;
        }
        this.selectedIndex = selectIndex;
        int featureNamesLen = this.featureNames.size();
        for (int i2 = 0; i2 < featureNamesLen; i2++) {
            // One item view is inflated per remaining feature, so itemViews has the same size as
            // featureNames.
            this.itemViews.add(LayoutInflater.from(this).inflate(R.layout.permium_features_items, (ViewGroup) null));
        }
        if (this.pageChangeListener == null) {
            this.pageChangeListener = new PageChangeListener(this, 4);
        }
        Intent intent = getIntent();
        if (intent != null) {
            this.fromPage = intent.getStringExtra("from");
            this.isFromCloudMsg = intent.getBooleanExtra("is_from_cloud_msg", false);
            // When "from" is missing, the cloud-message flag is also reset to false, even if the
            // intent set it to true.
            if (this.fromPage == null) {
                this.fromPage = "none";
                this.isFromCloudMsg = false;
            }
            Utils.info("TrackPurchaseFrom", "PremiumFeaturesActivity, from page: " + this.fromPage + ", is cloud msg = " + this.isFromCloudMsg);
        }
        this.viewPager = (ViewPager) findViewById(R.id.viewPager_features);
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        this.viewPager.setAdapter(new FeaturePagerAdapter(this));
        Button button = (Button) findViewById(R.id.btn_buy_activate);
        this.buyButton = button;
        button.setOnClickListener(new DebouncedClickListener(new PremiumFeaturesClickListener(this)));
        // The button reads "renew" only for a logged-in user holding a free license; every other
        // case, including logged out, shows "buy".
        if (this.jobManager.isLogin() && LicenseUtils.isFreeLicense(this.jobManager)) {
            this.buyButton.setText(R.string.renew_activite);
        } else {
            this.buyButton.setText(R.string.buy_activite);
        }
        ((TextView) findViewById(R.id.textView_remind_later)).setOnClickListener(new DebouncedClickListener(new RemindLaterClickHandler(this)));
        if (this.indicatorViews == null) {
            this.indicatorViews = new ArrayList();
        }
        // Each dot is 5dp square with a 5dp left margin, and one dot is added per feature name, in
        // the same order.
        int viewSize = AppUtils.dpToPx(this, 5.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewSize, viewSize);
        layoutParams.leftMargin = viewSize;
        ViewGroup layout = (LinearLayout) findViewById(R.id.layout_item_indicator);
        int loop = this.featureNames.size();
        for (int i3 = 0; i3 < loop; i3++) {
            ImageView item = new ImageView(this);
            item.setImageResource(R.drawable.img_dot);
            layout.addView(item, layoutParams);
            this.indicatorViews.add(item);
        }
        ((ImageView) this.indicatorViews.get(this.selectedIndex)).setImageResource(R.drawable.img_dot_choose);
    }

    @Override
    public final void onDestroy() {
        PageChangeListener listener;
        ViewPager viewPager = this.viewPager;
        // The listener is detached only when both the pager and the listener exist, so a null
        // pager skips this step.
        if (viewPager != null && (listener = this.pageChangeListener) != null) {
            viewPager.removeOnPageChangeListener(listener);
        }
        super.onDestroy();
    }

    /**
     * A digit of exactly 1 picks the singular resource, and any other value, including 0, picks
     * the plural. The args are then applied with String.format.
     */
    public final String getPluralString(Object[] args, int singleId, int pluralId, int digit) {
        String output = null;
        if (digit == 1) {
            output = getString(singleId);
        } else {
            output = getString(pluralId);
        }
        return String.format(output, args);
    }

    @Override
    public final void onResume() {
        // The pager is moved to the chosen page before super.onResume, so it resumes on that page.
        this.viewPager.setCurrentItem(this.selectedIndex);
        super.onResume();
    }

    /**
     * A negative time returns null. For any other time, the age is measured against the current
     * clock and the largest nonzero unit wins. For example, 90 minutes ago gives months 0, days 0,
     * hours 1 and minutes 30, which produces the singular hour phrase for 1.
     */
    public final String formatTimeAgo(long time) {
        String result = null;
        if (time < 0) {
            return null;
        }
        long delta = new Date().getTime() - time;
        // A month is counted as 2592000000 ms, which is 30 × 86400000, one day. Days, hours and
        // minutes are each taken from the remainder left after the next larger unit.
        int months = (int) (delta / 2592000000L);
        int days2 = (int) ((delta % 2592000000L) / 86400000);
        int hours2 = (int) ((delta % 86400000) / 3600000);
        int minutes2 = (int) ((delta % 3600000) / 60000);
        if (months > 0) {
            result = getPluralString(new Object[]{Integer.valueOf(months)}, R.string.month_singular, R.string.month_plural, months);
        } else if (days2 > 0) {
            result = getPluralString(new Object[]{Integer.valueOf(days2)}, R.string.day_singular, R.string.day_plural, days2);
        } else if (hours2 > 0) {
            result = getPluralString(new Object[]{Integer.valueOf(hours2)}, R.string.hour_singular, R.string.hour_plural, hours2);
        } else if (minutes2 > 0) {
            result = getPluralString(new Object[]{Integer.valueOf(minutes2)}, R.string.minute_singular, R.string.minute_plural, minutes2);
        } else {
            // Ages under one minute, and timestamps in the future (where the difference is
            // negative), all report "1 minute".
            result = getPluralString(new Object[]{1}, R.string.minute_singular, R.string.minute_plural, 1);
        }
        return result;
    }
}
