/*
 * Hosts a survey page in a WebView, hides the loading indicator once the page is usable, and
 * detects when the survey is finished. Each navigation bumps a page counter. Errors, page finish
 * and resource loads at 70% progress or more all dismiss the shared ProgressHelper. When a page
 * finishes, a URL marker may signal completion, and two injected scripts route the page's
 * window.print into the bridge's print and call the page's doneSurvey if it exists. print passes
 * its text to checkSurveyDone, which on a known done message tracks and reports completion, posts
 * a RunnableTask on the activity after a delay, and then drops the activity reference.
 */
package com.pelsavio.tmmssuite.service.pmac;

import app.AppContextHolder;
import app.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.l0_2;

import com.pelsavio.tmmssuite.service.localsurvey.SurveyManager;
import com.pelsavio.tmmssuite.service.localsurvey.SurveyType;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import java.lang.ref.WeakReference;

import app.remoteconfig.ProgressHelper;

import app.listener.RunnableTask;

public class PmacSurveyWebViewClient extends WebViewClient {
    private static final String LOG_TAG = "PmacSurveyWebViewClient";
    /**
     * Messages the page may pass to print, compared case-insensitively, so "DONEWHYYOUBUY" matches
     * too; the last entry is reused when completion is detected from the URL.
     */
    private static final String[] WEB_DONE_MSG = new String[]{"doneWhyNotBuy", "doneWhyYouBuy", "doneInAppSurvey"};
    /**
     * The injected script calls print on a page object with this name, so this client must be
     * exposed to the page under it for page messages to reach print.
     */
    public static final String JS_CALLBACK = "doneSurvey_callback";
    private static final String WEB_DONE_FUNC = "doneSurvey";
    private static final String WEB_PRINT_FUNC = "print";

    /**
     * Weak so the client does not keep the activity alive; it stays null when built with a null
     * activity and is set to null after the first completion.
     */
    private WeakReference<Activity> mActivity = null;
    private ProgressHelper mWebViewUtil;
    /**
     * Counts every onPageStarted call and is only read through getPageCount.
     */
    private int mPageCount = 0;

    public PmacSurveyWebViewClient(Activity activity, ProgressHelper webviewUtil) {
        if(activity != null) {
            mActivity = new WeakReference<>(activity);
        }
        mWebViewUtil = webviewUtil;
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        Utils.logWarningTagged(LOG_TAG, "onPageFinished, failingUrl: " + failingUrl );
        if(mWebViewUtil != null) {
            mWebViewUtil.dismiss();
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.mPageCount++;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Utils.logVerboseTagged(LOG_TAG, "onLoadResource, "  + view.getProgress() + ", url: " + url);
        // Dismisses early so the indicator goes before every resource has loaded: progress 70
        // dismisses, 69 does not; onPageFinished and onReceivedError dismiss again on the same
        // load.
        if(mWebViewUtil != null && view.getProgress() >= 70) {
            mWebViewUtil.dismiss();
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        Utils.logSevereTagged(LOG_TAG, "onPageFinished, "  + view.getProgress() + ", url: " + url );

        // Runs before the script injection, so a finished URL counts as completion even if the
        // page never defines doneSurvey.
        checkQuestantSurveyDone(url);

        if(mWebViewUtil != null) {
            mWebViewUtil.dismiss();
        }

        // Route the page's window.print to the JS bridge, then call the page's doneSurvey() if it defines one
        String controlScriptStringFormat = "javascript: (function(){window.%s=function(e){%s.%s(e)}})()";
        // Produces "javascript:
        // (function(){window.print=function(e){doneSurvey_callback.print(e)}})()", so the page's
        // print calls send their argument to the bridge method below.
        String controlScript=String.format(controlScriptStringFormat,WEB_PRINT_FUNC,JS_CALLBACK,WEB_PRINT_FUNC);
        view.loadUrl(controlScript);
        // The typeof guard makes this a no-op on pages without a doneSurvey function instead of
        // raising a script error.
        controlScriptStringFormat = "javascript: (function(){if(typeof(%s)=='function'){%s()}})()";
        controlScript=String.format(controlScriptStringFormat,WEB_DONE_FUNC,WEB_DONE_FUNC);
        view.loadUrl(controlScript);
    }

    /**
     * Reached from page script through the bridge and also called directly by
     * checkQuestantSurveyDone; either way a done message starts the task 5000 ms later.
     */
    @JavascriptInterface
    public void print(String message) {
        l0_2.w("web " + WEB_PRINT_FUNC + ": ", message, LOG_TAG);
        checkSurveyDone(message, 5000);
    }

    private void checkQuestantSurveyDone(String url) {
        if(url == null || url.isEmpty()) {
            return;
        }
        // Both substrings must appear, e.g. a survey URL ending in "#end"; the message sent is
        // "doneInAppSurvey".
        if(url.contains("questant") && url.contains("#end")) {
            Utils.logNoticeTagged(LOG_TAG, "pmac -> questant survey done!");
            print(WEB_DONE_MSG[WEB_DONE_MSG.length - 1]);

        }
    }

    /**
     * The loop stops at no entry, but the entries differ, so a message matches at most one.
     * Tracking and SurveyManager are told on every matching call, while the delayed task is posted
     * only while an activity reference remains. Any exception is caught and printed, so failures
     * never reach the WebView or the page script.
     */
    private void checkSurveyDone(String message, int delayTimeMs) {
        try {
            if (!TextUtils.isEmpty(message)) {
                for(String s : WEB_DONE_MSG) {
                    if(s.equalsIgnoreCase(message)) {

                        Utils.logInfoTagged(LOG_TAG, "Survey is done");
                        FireBaseTracker.getInstance(AppContextHolder.APP_CONTEXT).trackSurveyComplete("pmac");
                        SurveyManager.INSTANCE.notifySurveyComplete(SurveyType.PMAC);
                        if(mActivity != null) {
                            final Activity a = mActivity.get();
                            if(a != null) {
                                // Posting on the decor view runs the task on that view's thread
                                // after delayTimeMs, and only if the activity was still alive
                                // here.
                                a.getWindow().getDecorView().postDelayed(new RunnableTask(9, this, a), delayTimeMs);
                            }
                            // Clearing here, even when the activity was already collected, means a
                            // later done message never posts a second task.
                            mActivity.clear();
                            mActivity = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getPageCount() {
        return mPageCount;
    }

}
