/*
 * Drives navigation for the help screen's WebView: support-site pages stay inside the view, other
 * links go to an external browser, and a failed load falls back to an offline page.
 * onReceivedError and onPageFinished share four flags and a page counter. An error on the very
 * first load switches to the offline page and marks the client redirected, while a later error
 * goes back one page. onPageFinished then either clears history once on the offline file page or
 * goes back for an error not yet handled, and it resets the per-load error flags.
 */
package app.remoteconfig;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.HelpActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import java.util.Locale;

import helper.StringHelper;
import app.Utils;

public final class HelpWebClient extends WebViewClient {
    /**
     * errorPending and wentBack last for one load and are cleared in onPageFinished; redirected
     * and historyCleared, once set, are never cleared here.
     */
    public boolean errorPending;
    public boolean historyCleared;
    public int pageCount;
    public boolean redirected;
    public boolean wentBack;
    public final HelpActivity activity;

    public HelpWebClient(HelpActivity helpActivity) {
        this.historyCleared = false;
        this.redirected = false;
        this.errorPending = false;
        this.wentBack = false;
        this.pageCount = 0;
        this.activity = helpActivity;
    }

    // Excluded pages go to the browser; other pages on the support host stay in this view.
    private boolean isTmsUrl(String str) {
        String str2;
        // Any of these substrings, matched case-insensitively anywhere in the URL, overrides the
        // host check and sends the link outside.
        String[] strArr = {"en-us/sitesurvey", "community.vendor.example", "home/pages/video-guides", "sso1.vendor.example", "ilostmyandroid", "lostdevice", "qa.vendor.example/vbma_tounan"};
        for (int i = 0; i < 7; i++) {
            if (str.toLowerCase().contains(strArr[i])) {
                return false;
            }
        }
        int i2 = 0;
        // A URL without a host, such as a mailto link, counts as external.
        str2 = Uri.parse(str).getHost();
        if (str2 == null) {
            return false;
        }
        str2 = str2.toLowerCase(Locale.ENGLISH);
        // The host must match the support domain exactly or be a subdomain of it; the leading dot
        // stops a host that merely ends with the same letters from matching.
        if (str2.equals("vendor.example") || str2.endsWith(".vendor.example")) {
            i2 = 1;
        }
        if (i2 != 0) {
            return true;
        }
        return false;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        String str2 = HelpActivity.TAG;
        Utils.logSevereTagged(str2, "PageFinished: " + webView.getProgress() + ", URL:" + str);
        Utils.logSevereTagged(str2, "Title: " + webView.getTitle() + ", URL:" + str);
        HelpActivity helpActivity = this.activity;
        // The spinner is dismissed only once the page reports at least half of its progress.
        if (helpActivity.progressHelper != null && webView.getProgress() >= 50) {
            helpActivity.progressHelper.dismiss();
        }
        this.pageCount++;
        // After the fallback to the offline page, history is cleared once, on the first file page,
        // so back navigation cannot return to the failed online pages.
        if (this.redirected) {
            if (!this.historyCleared && str.startsWith("file:///")) {
                webView.clearHistory();
                this.historyCleared = true;
            }
        } else if (this.errorPending && !this.wentBack && webView.canGoBack()) {
            Utils.logSevereTagged(str2, "Go back in onPageFinished");
            webView.goBack();
        }
        this.errorPending = false;
        this.wentBack = false;
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        HelpActivity helpActivity = this.activity;
        ProgressHelper progressHelper = helpActivity.progressHelper;
        if (progressHelper != null) {
            progressHelper.dismiss();
        }
        boolean z = true;
        this.errorPending = true;
        String str3 = HelpActivity.TAG;
        StringBuilder sb = new StringBuilder("errorCode: ");
        sb.append(i);
        sb.append(", description: ");
        sb.append(str);
        sb.append(", iPageCount: ");
        sb.append(this.pageCount);
        sb.append(", bRedirectedHSC: ");
        sb.append(this.redirected);
        sb.append(", view.canGoBack: ");
        sb.append(webView.canGoBack());
        sb.append(", URL: ");
        com.google.android.gms.internal.measurement.a_2.u(sb, str2, str3);
        // z stays true only for an error on the first load before any fallback, such as pageCount
        // 0 with redirected false, and then the offline page is shown. After one finished page
        // with history, the view goes back instead.
        if (this.redirected || this.pageCount != 0) {
            z = false;
        }
        if (!z && webView.canGoBack()) {
            this.wentBack = true;
            Utils.logSevereTagged(str3, "Go back in onReceivedError");
            webView.goBack();
        } else {
            this.redirected = true;
            helpActivity.showOfflinePage(webView);
        }
        // The toast appears only while redirected is still false, which means the view went back
        // rather than showing the offline page.
        if (!this.redirected) {
            Toast.makeText(helpActivity, helpActivity.getString(R.string.download_failure_toast), 1).show();
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // A link carrying this marker acts as retry: it reloads the online page when a network is
        // connected and shows the offline page again otherwise.
        if (str.contains("retry_trend_hsc")) {
            HelpActivity helpActivity = this.activity;
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) helpActivity.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                helpActivity.reloadOnlinePage(webView);
            } else {
                helpActivity.showOfflinePage(webView);
            }
            return true;
        } else if (isTmsUrl(str)) {
            // Support-host links without a crumb get one built from the latest serial, joined with
            // ? or & depending on whether a query already exists; a URL ending in ?lang=en gets
            // &crumb= plus the serial.
            if (str.contains("esupport.vendor.example") && !str.contains("crumb")) {
                String latestSerial = NetworkJobManager.getInstance(this.activity).getLatestSerial();
                if (str.contains("?")) {
                    str = StringHelper.concat(kotlinx.serialization.json.internal.a_2.p(str).toString(), "&crumb=", latestSerial);
                } else {
                    str = StringHelper.concat(kotlinx.serialization.json.internal.a_2.p(str).toString(), "?crumb=", latestSerial);
                }
            }
            webView.loadUrl(str);
            return true;
        } else {
            // Every branch returns true, so WebView never loads a URL on its own; external links
            // go to whatever app handles ACTION_VIEW.
            String str3 = HelpActivity.TAG;
            Utils.logDiagnosticTagged(str3, "show url in browser: " + str);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            this.activity.startActivity(intent);
            return true;
        }
    }
}
