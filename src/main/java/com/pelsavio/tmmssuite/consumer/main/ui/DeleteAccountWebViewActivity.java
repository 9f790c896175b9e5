/*
 * Gets the delete-account page address from AppConfig.getPageUrl with "Account" and
 * "DeleteAccount", records it as the menu's browser url and loads it.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.os.Bundle;

import com.bumptech.glide.AppConfig;
import com.pelsavio.tmmssuite.CommonWebView;

/**
 * The account page where the user deletes the account.
 */
public class DeleteAccountWebViewActivity extends CommonWebView {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pageUrl = AppConfig.getPageUrl(this, "Account", "DeleteAccount");
        mMenuComOperation.browserUrl = pageUrl;
        loadPage(pageUrl, null);
    }
}
