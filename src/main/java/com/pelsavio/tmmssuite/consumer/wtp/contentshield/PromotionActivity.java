/*
 * Shows one promotion page with an Open button and a Later button. EXTRA_FEATURE_DEMO is read once
 * in onCreate. It changes the title and decides whether Open goes to FeatureDemoMainActivity or to
 * ContentShieldActivity. Both buttons end in close, which returns RESULT_OK either way.
 */
package com.pelsavio.tmmssuite.consumer.wtp.contentshield;

import android.content.Intent;
import android.os.Bundle;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeatureDemoMainActivity;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import prefs.AppPrefs;

/**
 * Introduces Web Guard after the move to it (migrated_to_cs): open it now or later. With
 * EXTRA_FEATURE_DEMO the page offers the feature demos instead.
 */
public class PromotionActivity extends TrackedActivity {
    public static final String EXTRA_FEATURE_DEMO = "EXTRA_FEATURE_DEMO";

    public boolean featureDemo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        featureDemo = getIntent().getBooleanExtra(EXTRA_FEATURE_DEMO, false);
        if (featureDemo) {
            ((android.widget.TextView) findViewById(R.id.promotion_title)).setText(R.string.feature_tutorials_title);
        }
        findViewById(R.id.btn_promotion_open).setOnClickListener(v -> {
            Intent intent = featureDemo
                    ? new Intent(this, FeatureDemoMainActivity.class)
                    : new Intent(this, ContentShieldActivity.class);
            startActivity(intent);
            close();
        });
        findViewById(R.id.btn_promotion_later).setOnClickListener(v -> close());
    }

    /**
     * Outside demo mode the migrated_to_cs flag is stored as false whichever button was pressed.
     * In demo mode the prefs are left untouched.
     */
    private void close() {
        if (!featureDemo) {
            AppPrefs.store.putBoolean("migrated_to_cs", false);
        }
        setResult(RESULT_OK);
        finish();
    }
}
