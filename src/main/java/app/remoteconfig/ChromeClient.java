/*
 * Routes WebView browser-chrome callbacks for three host activities, chosen by an integer mode: 0
 * for CommonWebView, 1 for AppStoreWebView and 2 for LicenseExtend. The mode decides how the
 * activity field is cast in onProgressChanged and which overrides act. Only mode 2 replaces
 * JavaScript alert, confirm and prompt with the app's own dialogs and logs new-window requests;
 * every other path delegates to WebChromeClient. Mode 0 can only be set through the public
 * two-argument constructor.
 */
package app.remoteconfig;

import android.app.Activity;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.CommonWebView;
import com.pelsavio.tmmssuite.consumer.main.ui.AppStoreWebView;
import com.pelsavio.tmmssuite.consumer.main.ui.JsDialogClickListener;
import com.pelsavio.tmmssuite.consumer.main.ui.LicenseExtend;

import app.ui.click.PromptCancelListener;
import dialog.AlertDialogBuilder;
import prompt.PromptInputListener;
import app.Utils;

public final class ChromeClient extends WebChromeClient {
    /**
     * Mode must match the class of the activity, because onProgressChanged casts by mode and a
     * mismatch throws ClassCastException.
     */
    public int mode;
    public final Activity activity;

    public ChromeClient(AppStoreWebView appStoreWebView) {
        this(appStoreWebView, 1);
        this.mode = 1;
    }

    public ChromeClient(LicenseExtend licenseExtend) {
        this(licenseExtend, 2);
        this.mode = 2;
    }

    @Override // android.webkit.WebChromeClient
    public final void onCloseWindow(WebView webView) {
        // Mode has no effect here; every branch defers to WebChromeClient, and the same holds for
        // onReceivedTitle and onRequestFocus.
        switch (this.mode) {
            case 1:
                super.onCloseWindow(webView);
                return;
            case 2:
                super.onCloseWindow(webView);
                return;
            default:
                super.onCloseWindow(webView);
                return;
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
        switch (this.mode) {
            case 2:
                Utils.logSevereTagged(LicenseExtend.TAG, "onCreateWindow");
                return super.onCreateWindow(webView, z, z2, message);
            default:
                return super.onCreateWindow(webView, z, z2, message);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        // Returning true in mode 2 tells WebView that the app settles the JsResult itself. The
        // dialog is non-cancelable, so it can only be closed through its button, whose listener
        // receives the JsResult.
        switch (this.mode) {
            case 2:
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(webView.getContext());
                alertDialogBuilder.message = str2;
                alertDialogBuilder.setPositiveButton(R.string.ok, new JsDialogClickListener(jsResult, 0));
                alertDialogBuilder.cancelable = false;
                alertDialogBuilder.create().show();
                return true;
            default:
                return super.onJsAlert(webView, str, str2, jsResult);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
        switch (this.mode) {
            case 2:
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(webView.getContext());
                alertDialogBuilder.message = str2;
                // Both buttons get the same JsResult with different codes, so either OK or Cancel
                // settles it.
                alertDialogBuilder.setPositiveButton(R.string.ok, new JsDialogClickListener(jsResult, 2));
                alertDialogBuilder.setNegativeButton(R.string.cancel, new JsDialogClickListener(jsResult, 1));
                alertDialogBuilder.cancelable = false;
                alertDialogBuilder.create().show();
                return true;
            default:
                return super.onJsConfirm(webView, str, str2, jsResult);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
        switch (this.mode) {
            case 2:
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(webView.getContext());
                alertDialogBuilder.message = str2;
                // A single-line EditText, prefilled with the page's default value, becomes the
                // dialog body and is passed to the OK listener together with the JsPromptResult.
                EditText editText = new EditText(webView.getContext());
                editText.setSingleLine();
                editText.setText(str3);
                alertDialogBuilder.contentView = editText;
                alertDialogBuilder.setPositiveButton(R.string.ok, new PromptInputListener(2, this, jsPromptResult, editText));
                alertDialogBuilder.setNegativeButton(R.string.cancel, new PromptCancelListener(1, this, jsPromptResult));
                alertDialogBuilder.cancelable = false;
                alertDialogBuilder.create().show();
                return true;
            default:
                return super.onJsPrompt(webView, str, str2, str3, jsPromptResult);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onJsBeforeUnload(WebView webView, String str, String str2, JsResult jsResult) {
        switch (this.mode) {
            case 2:
                return super.onJsBeforeUnload(webView, str, str2, jsResult);
            default:
                return super.onJsBeforeUnload(webView, str, str2, jsResult);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int i) {
        // Progress runs from 0 to 100. Mode 0 only dismisses its spinner once progress reaches
        // 100. Modes 1 and 2 call showProgress on every update and hideProgress at exactly 100, so
        // updates of 10, 70 and 100 show three times and hide once at the end.
        int i2 = this.mode;
        Activity activity = this.activity;
        switch (i2) {
            case 0:
                if (i >= 100) {
                    ((CommonWebView) activity).progressHelper.dismiss();
                }
                super.onProgressChanged(webView, i);
                return;
            case 1:
                String str = AppStoreWebView.TAG;
                AppStoreWebView appStoreWebView = (AppStoreWebView) activity;
                appStoreWebView.showProgress();
                if (i == 100) {
                    appStoreWebView.hideProgress();
                }
                super.onProgressChanged(webView, i);
                return;
            // The default branch covers mode 2 and any value other than 0 and 1, and treats all of
            // them as LicenseExtend.
            default:
                String str2 = LicenseExtend.TAG;
                LicenseExtend licenseExtend = (LicenseExtend) activity;
                licenseExtend.showProgress();
                if (i == 100) {
                    licenseExtend.hideProgress();
                }
                super.onProgressChanged(webView, i);
                return;
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onReceivedTitle(WebView webView, String str) {
        switch (this.mode) {
            case 1:
                super.onReceivedTitle(webView, str);
                return;
            case 2:
                super.onReceivedTitle(webView, str);
                return;
            default:
                super.onReceivedTitle(webView, str);
                return;
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onRequestFocus(WebView webView) {
        switch (this.mode) {
            case 1:
                super.onRequestFocus(webView);
                return;
            case 2:
                super.onRequestFocus(webView);
                return;
            default:
                super.onRequestFocus(webView);
                return;
        }
    }

    /**
     * Stores the mode and the activity; the one-argument constructors delegate here with 1 or 2.
     */
    public ChromeClient(Activity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }
}
