package com.pelsavio.tmmssuite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity;

import java.util.HashMap;
import java.util.Map;

import app.Utils;
import app.remoteconfig.ChromeClient;
import app.remoteconfig.ProgressHelper;
import app.remoteconfig.WebPageClient;
import menu.MenuActions;

/**
 * Shows one web page (extra EXTRA_URL, title EXTRA_TITLE) in a WebView, with a progress dialog
 * until it has loaded and the shared options menu, whose open-in-browser item opens the same page.
 * Load errors show dialog 1000 (see WebPageClient).
 */
public class CommonWebView extends TrackedMenuActivity {

	public static final String TAG = "CommonWebView";
	public static final String EXTRA_URL = "EXTRA_URL";
	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	public static final int DIALOG_LOAD_ERROR = 1000;

	public WebView webView;
	public ProgressHelper progressHelper;
	public MenuActions mMenuComOperation;
	/** The page asked for by the intent. */
	public String url = "";
	public boolean pageFinished = false;
	/** When set, every link opens outside the app. */
	public boolean openLinksExternally = false;
	/** When set, Google Play links open in the market app. */
	public boolean useMarketLinks = true;
	public boolean isPromoPage = false;
	public String promoUrl = "";
	public String targetUrl = "";
	/** Extra HTTP headers sent with the page. */
	public Map<String, String> webToken;
	public Map<String, String> loadParams;

	public static Intent createIntent(Context context, String url) {
		Intent intent = new Intent(context, CommonWebView.class);
		intent.putExtra(EXTRA_URL, url);
		return intent;
	}

	public static Intent newIntent(Context context, String url) {
		return createIntent(context, url);
	}

	public static Intent buildWebViewIntent(Context context, String url) {
		Intent intent = createIntent(context, url);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static void openWebView(Context context, String title, String url) {
		Intent intent = buildWebViewIntent(context, url);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	public static void open(Context context, String title, String url) {
		openWebView(context, title, url);
	}

	/** The extra headers of a promotion page: none beyond the WebView's own. */
	public Map<String, String> createToken(Context context) {
		return new HashMap<>();
	}

	/** The extra headers of a purchase page: none beyond the WebView's own. */
	public Map<String, String> createLoadParams(Context context) {
		return new HashMap<>();
	}

	@Override
	public MenuActions getMenuActions() {
		return mMenuComOperation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mMenuComOperation = new MenuActions(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_webview);
		webView = findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new ChromeClient(this, 0));
		progressHelper = new ProgressHelper(this);

		Intent intent = getIntent();
		String title = intent.getStringExtra(EXTRA_TITLE);
		if (!TextUtils.isEmpty(title) && getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}
		String extraUrl = intent.getStringExtra(EXTRA_URL);
		if (extraUrl != null) {
			url = extraUrl;
		}
		// Subclasses build their own address and load it themselves.
		if (getClass() == CommonWebView.class) {
			mMenuComOperation.browserUrl = url;
			loadPage(url, null);
		}
	}

	/** Loads the page with the given extra headers, behind the progress dialog. */
	public void loadPage(String pageUrl, Map<String, String> headers) {
		Utils.logDiagnosticTagged(TAG, "loadPage: " + pageUrl);
		if (pageUrl == null) {
			return;
		}
		url = pageUrl;
		pageFinished = false;
		progressHelper.show();
		if (headers == null || headers.isEmpty()) {
			webView.loadUrl(pageUrl);
		} else {
			webView.loadUrl(pageUrl, headers);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		if (id == DIALOG_LOAD_ERROR) {
			return new AlertDialog.Builder(this)
					.setMessage(R.string.something_wrong)
					.setCancelable(false)
					.setPositiveButton(R.string.common_webview_ok, (dialog, which) -> finish())
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		if (progressHelper != null) {
			progressHelper.dismiss();
		}
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
