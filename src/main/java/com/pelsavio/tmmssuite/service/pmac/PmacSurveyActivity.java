package com.pelsavio.tmmssuite.service.pmac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.bumptech.glide.AppConfig;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import app.listener.AnimationEndListener;
import app.remoteconfig.ProgressHelper;

/**
 * The PMAC survey page. PmacSurveyWebViewClient notices when the survey is done, marks it complete
 * and closes the page.
 */
public class PmacSurveyActivity extends BaseActivity {
    public View bodyView;
    public WebView webView;
    public ProgressHelper progressHelper;

    public static void show(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PmacSurveyActivity.class), 4040);
        activity.overridePendingTransition(R.anim.survey_small_big_normal, -1);
    }

    public static View getBodyView(PmacSurveyActivity activity) {
        return activity.bodyView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        bodyView = findViewById(R.id.survey_body);
        webView = findViewById(R.id.survey_web_view);
        progressHelper = new ProgressHelper(this);
        webView.getSettings().setJavaScriptEnabled(true);
        PmacSurveyWebViewClient client = new PmacSurveyWebViewClient(this, progressHelper);
        webView.setWebViewClient(client);
        webView.addJavascriptInterface(client, PmacSurveyWebViewClient.JS_CALLBACK);
        findViewById(R.id.survey_close).setOnClickListener(v -> finish());
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300L);
        fadeIn.setAnimationListener(new AnimationEndListener(this, 7));
        bodyView.startAnimation(fadeIn);
        progressHelper.show();
        webView.loadUrl(AppConfig.getPageUrl(this, "Full", "PMACSURVEY"));
    }

    @Override
    public void onDestroy() {
        progressHelper.dismiss();
        super.onDestroy();
    }
}
