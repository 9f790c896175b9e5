package com.pelsavio.tmmssuite.service.localsurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.ABTest;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import app.listener.AnimationEndListener;
import app.remoteconfig.ProgressHelper;

/**
 * The NPS survey page (the survey link of the remote config), shown once over the main screen.
 * Closing it without finishing keeps the survey for the survey menu item.
 */
public class NPSSurveyActivity extends BaseActivity {
    public View bodyView;
    public WebView webView;
    public ProgressHelper progressHelper;

    public static void show(Activity activity) {
        activity.startActivityForResult(new Intent(activity, NPSSurveyActivity.class), 4040);
        activity.overridePendingTransition(R.anim.survey_small_big_normal, -1);
    }

    public static View getBodyView(NPSSurveyActivity activity) {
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
        findViewById(R.id.survey_close).setOnClickListener(v -> finish());
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300L);
        fadeIn.setAnimationListener(new AnimationEndListener(this, 6));
        bodyView.startAnimation(fadeIn);
        progressHelper.show();
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressHelper.dismiss();
            }
        });
        webView.loadUrl(ABTest.getNpsSurveyLink());
    }

    @Override
    public void onDestroy() {
        progressHelper.dismiss();
        super.onDestroy();
    }
}
