package com.pelsavio.tmmssuite;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.remoteconfig.AiChatbotTokenTask;

/**
 * The AI chatbot page: AiChatbotTokenTask works out the page address (chatbotUrl) off the main
 * thread and then loads it into webView. botType 0 is the bundled page, 1 the online one.
 */
public class AiChatbotActivity extends TrackedActivity {
    public WebView webView;
    public String chatbotUrl;
    public int botType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        new Thread(new AiChatbotTokenTask(this)).start();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
