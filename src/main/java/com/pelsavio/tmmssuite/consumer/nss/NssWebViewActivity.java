package com.pelsavio.tmmssuite.consumer.nss;

import com.pelsavio.tmmssuite.CommonWebView;

/**
 * The account dashboard page of an NSS subscription. pageType is the page last asked for.
 */
public class NssWebViewActivity extends CommonWebView {
    public static int pageType = 0;
}
