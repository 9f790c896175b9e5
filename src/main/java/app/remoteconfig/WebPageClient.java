/*
 * Handles page events for CommonWebView activities. Every finish or error dismisses the activity's
 * progress helper, and shouldOverrideUrlLoading decides whether a link loads in the view, opens in
 * another app or is rewritten first. onPageFinished sets the activity's pageFinished flag, which
 * the string overload reads so that a RenewTiSubscription screen sends later web links to the
 * browser. Connection timeouts and unreachable addresses close the activity with a toast; other
 * load errors show the activity's dialog 1000 instead.
 */
package app.remoteconfig;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.l0_2;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.CommonWebView;
import com.pelsavio.tmmssuite.consumer.license.ui.RenewTiSubscription;

import java.net.URISyntaxException;
import java.util.List;

import app.config.AppUtils;
import debug.DebugLog;
import app.Utils;

public final class WebPageClient extends WebViewClient {
    public final CommonWebView webView;

    public WebPageClient(CommonWebView commonWebView) {
        this.webView = commonWebView;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        CommonWebView commonWebView = this.webView;
        ProgressHelper progressHelper = commonWebView.progressHelper;
        if (progressHelper != null) {
            progressHelper.dismiss();
        }
        // The flag is set after the first finished page and never reset here; link redirection for
        // RenewTiSubscription depends on it.
        commonWebView.pageFinished = true;
        DebugLog.log("onPageFinished: ", str, "CommonWebView");
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        Utils.logNoticeTagged("CommonWebView", "onReceivedError, code: " + i + ", desc: " + str + ", url: " + str2);
        CommonWebView commonWebView = this.webView;
        ProgressHelper progressHelper = commonWebView.progressHelper;
        if (progressHelper != null) {
            progressHelper.dismiss();
        }
        // Only the two listed network descriptions finish the activity. An empty description or
        // any other error shows dialog 1000, and a failure to show it is only printed.
        if (TextUtils.isEmpty(str) || !(str.equalsIgnoreCase("net::ERR_CONNECTION_TIMED_OUT") || str.equalsIgnoreCase("net::ERR_ADDRESS_UNREACHABLE"))) {
            try {
                commonWebView.showDialog(1000);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        AppUtils.showToast(commonWebView.getApplicationContext(), R.drawable.toast_icon_warning, R.string.something_wrong, 1);
        commonWebView.finish();
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        CommonWebView commonWebView = this.webView;
        commonWebView.progressHelper.dismiss();
        // Status codes are read only on API 23 and above. A non-200 response while the activity's
        // URL is on the listed mpad host blanks the page, shows a toast and finishes the activity.
        if (Build.VERSION.SDK_INT >= 23) {
            int statusCode = webResourceResponse.getStatusCode();
            l0_2.v("onReceivedHttpError: ", statusCode, "CommonWebView");
            if (200 != statusCode && commonWebView.url.contains("https://mpad.vendor.example")) {
                webView.loadUrl("about:blank");
                AppUtils.showToast(commonWebView.getApplicationContext(), R.drawable.toast_icon_warning, R.string.something_wrong, 1);
                commonWebView.finish();
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The base implementation cancels the load, so a page with a certificate error does not
        // continue.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        this.webView.progressHelper.dismiss();
        Utils.logNoticeTagged("CommonWebView", "onReceivedSslError: " + sslError.toString());
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        CommonWebView commonWebView = this.webView;
        // With openLinksExternally set, every link goes to an ACTION_VIEW intent; otherwise the
        // base returns false and WebView loads the link itself.
        if (commonWebView.openLinksExternally) {
            commonWebView.startActivity(new Intent("android.intent.action.VIEW", webResourceRequest.getUrl()));
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        CommonWebView commonWebView = this.webView;
        // On a RenewTiSubscription screen after the first page has finished, web links without
        // ?action= open in the browser, and non-web schemes fall back to the base handling.
        if (commonWebView.pageFinished && str != null && (commonWebView instanceof RenewTiSubscription) && !str.contains("?action=")) {
            if (!str.startsWith("http://") && !str.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(webView, str);
            }
            webView.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
            return true;
        }
        try {
            Utils.logDiagnosticTagged("CommonWebView", "current url:" + str);
            if (str.startsWith("intent://")) {
                try {
                    Intent parseUri = Intent.parseUri(str, 1);
                    parseUri.addCategory("android.intent.category.BROWSABLE");
                    parseUri.setComponent(null);
                    parseUri.setSelector(null);
                    List<ResolveInfo> queryIntentActivities = commonWebView.getPackageManager().queryIntentActivities(parseUri, 0);
                    if (queryIntentActivities.size() > 0) {
                        commonWebView.startActivityIfNeeded(parseUri, -1);
                    }
                    return true;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (commonWebView.useMarketLinks) {
                if (str.startsWith("https://play.google.com/store/apps/details")) {
                    str = "market://" + str.substring(35);
                } else if (str.startsWith("http://play.google.com/store/apps/details")) {
                    str = "market://" + str.substring(34);
                }
            }
            // Any remaining http or https URL, including one rewritten above only if it was not a
            // Play link, loads in the view.
            if (str.startsWith("http")) {
                return super.shouldOverrideUrlLoading(webView, str);
            }
            try {
                // Other schemes, such as tel: or market:, go to an outside app. If none can handle
                // the URL, the exception is logged and the URL is still consumed.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                intent.setFlags(805306368);
                commonWebView.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
                Utils.logNoticeTagged("CommonWebView", "the third app is not installed in your device！");
            }
            return true;
        } catch (Exception e3) {
            e3.printStackTrace();
            return super.shouldOverrideUrlLoading(webView, str);
        }
    }
}
