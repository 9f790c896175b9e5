/*
 * Builds a screen that lists the app's features as rows. onCreate walks
 * FeatureCardInfo.selectFeatureIdList in its stored order, asks MainActivity.cardTypeOf for each
 * id, and adds one AllFeaturesEntryFreeView row for each id whose card type is not negative. Each
 * row's label and icon come from featureNameOf and featureIconOf. These two methods switch over
 * the same ids (0, 2, 4, 6, 7, 8, 10, 11, 12 and 13) and send every other id to the tutorials
 * string and icon, so a new feature id needs a case in both.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.ui.click.ClickHandler;

/**
 * Every feature of the app in one list, each opening its screen as its dashboard card does.
 */
public class AllFeaturesListActivity extends TrackedActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AllFeaturesListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_features_list);
        findViewById(R.id.all_features_close).setOnClickListener(new ClickHandler(this, 13));
        LinearLayout list = findViewById(R.id.all_features_list);
        for (Object id : FeatureCardInfo.selectFeatureIdList) {
            // Elements are stored as Object and unboxed here, so a non-Integer element throws
            // ClassCastException and a null element throws NullPointerException.
            int featureId = (Integer) id;
            int cardType = MainActivity.cardTypeOf(featureId);
            // A negative card type leaves this id out of the list entirely, with no placeholder
            // row.
            if (cardType < 0) {
                continue;
            }
            AllFeaturesEntryFreeView row = new AllFeaturesEntryFreeView(this, null, 0);
            // The name is a string resource id resolved through getString. For id 2 the row shows
            // the wifi_checker text with the ttf_item_icon_wifi drawable and carries that id's
            // card type.
            row.setFeature(new FeatureContent(getString(featureNameOf(featureId)), featureIconOf(featureId), cardType));
            list.addView(row);
        }
    }

    /** The icon of the feature's dashboard card (FeatureCardAdapter). */
    public static int featureIconOf(int featureId) {
        switch (featureId) {
            case 0:
                return R.drawable.noti_icon_detection;
            case 2:
                return R.drawable.ttf_item_icon_wifi;
            case 4:
                return R.drawable.ic_feature_lost_device;
            case 6:
                return R.drawable.ttf_item_icon_social;
            case 7:
                return R.drawable.ttf_item_icon_system_tuner;
            case 8:
                return R.drawable.ic_feature_app_manager;
            case 10:
                return R.drawable.ttf_item_icon_web_guard;
            case 11:
                return R.drawable.ic_feature_parental_control;
            case 12:
                return R.drawable.ttf_item_icon_pay_guard;
            case 13:
                return R.drawable.ic_feature_call_block;
            default:
                return R.drawable.ic_feature_tutorials;
        }
    }

    /**
     * Returns a string resource id, not text. Ids without a case, such as 1, 3, 5, 9 or anything
     * above 13, get feature_tutorials_title, which pairs with the ic_feature_tutorials default in
     * featureIconOf.
     */
    public static int featureNameOf(int featureId) {
        switch (featureId) {
            case 0:
                return R.string.premium_security_scanner;
            case 2:
                return R.string.wifi_checker;
            case 4:
                return R.string.antitheft_title;
            case 6:
                return R.string.feature_fpsa;
            case 7:
                return R.string.optimizer_title;
            case 8:
                return R.string.app_manager;
            case 10:
                return R.string.content_shield;
            case 11:
                return R.string.parental_controls;
            case 12:
                return R.string.mainui_evrivo_feature;
            case 13:
                return R.string.fraud_buster_title_new;
            default:
                return R.string.feature_tutorials_title;
        }
    }
}
