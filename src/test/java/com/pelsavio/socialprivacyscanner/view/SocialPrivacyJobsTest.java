/*
 * Drives the privacy scanner end to end under Robolectric: openScanner starts the entry activity
 * on a tab, signIn taps the sign-in button and lets browse fetch the WebView's last load from a
 * local HttpServer made by standIn, and hiddenPage reaches the result page's controller WebView by
 * reflection. Since the WebView runs no script, each test advances the main looper past the
 * controller's delays, checks the javascript: URL it loaded, and feeds JSON to JScriptCallback as
 * the page script would. waitFor mixes looper idling with real sleeps so that both posted tasks
 * and work on other threads can progress. Each test stops its servers in finally so the fixed
 * ports are free for later tests.
 */
package com.pelsavio.socialprivacyscanner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.socialprivacyscanner.core.controller.BasePatternController;
import com.pelsavio.socialprivacyscanner.core.controller.JScriptCallback;
import com.pelsavio.socialprivacyscanner.presenter.PrivacyResultPresenter;
import com.pelsavio.socialprivacyscanner.util.SocialPrivacyKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The social privacy scanner. The social sites are settings pointing at this machine (snp_facebook_url 8484,
 * snp_facebook_mobile_url 8485): small stand-ins on localhost answer the sign-in and the settings pages. The WebView
 * runs no script here, so the test plays the page script: it fetches the WebView's loads from the stand-in, finishes
 * them, and calls the script callback (JScriptCallback) with the scan and config results.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPrivacyJobsTest {

    /** A Facebook scan result, as the page script reports it: one setting, risky while "1" (public). */
    private static String scan(String current) {
        // The current value is spliced in unescaped, so callers pass only the keys "0" or "1" of
        // possibleValueMap; the id field is what the second test rewrites to report for its own
        // tab.
        return "{\"id\":\"fb\",\"tag\":\"scan\",\"itemList\":[{\"itemId\":\"who_can_see_posts\",\"title\":\"Who can see your posts\","
                + "\"possibleValueMap\":{\"0\":\"Friends\",\"1\":\"Public\"},\"riskSet\":[\"1\"],\"current\":\"" + current + "\"}]}";
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of wall time; on timeout the loop just returns, so callers rely on
        // the next assertion or use of the result to fail.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round advances the paused main looper's clock by 20 ms, running tasks due in
            // that window, then sleeps 10 ms of real time so other threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** A stand-in of a social site on this machine (the snp_*_url settings): sign-in redirects to the settings page. */
    private static HttpServer standIn(int port, String signedIn) throws IOException {
        // Binds only the loopback address with the default backlog; a port still held by another
        // server makes create throw, which is why every test stops its servers in finally.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            // Any path starting with /login answers 302 with Location set to signedIn, so for
            // example /login?next=x leads to /settings/ and the client ends on the settings page.
            if (exchange.getRequestURI().getPath().startsWith("/login")) {
                exchange.getResponseHeaders().add("Location", signedIn);
                // A length of -1 sends the redirect with no response body.
                exchange.sendResponseHeaders(302, -1);
            } else {
                // Every other path gets the same small HTML page, with the Content-Length taken
                // from its UTF-8 byte count.
                byte[] page = "<html><body>settings</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
            }
            // Closing the exchange ends the response; without it the client would keep waiting.
            exchange.close();
        });
        server.start();
        return server;
    }

    /** What the WebView does with its last load: fetches it from the stand-in (with redirects) and finishes the page. */
    private static void browse(WebView web) throws IOException {
        // Robolectric's WebView shadow only records loadUrl calls, so the last recorded URL is
        // what the app asked for.
        String url = shadowOf(web).getLastLoadedUrl();
        // Checks the app targets a local port (8484 to 8486 here) so nothing outside this machine
        // is contacted; the URL doubles as the failure message.
        assertTrue(url, url.startsWith("http://localhost:848"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode follows same-host redirects, so 200 here means the sign-in 302 led
        // through to the settings page.
        assertEquals(200, connection.getResponseCode());
        String finished = connection.getURL().toString();
        connection.disconnect();
        // Calls the app's WebViewClient directly, as the real WebView would once the page loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, finished);
    }

    /** The hidden WebView that the result page's pattern controller drives. */
    private static WebView hiddenPage(PrivacyResultFragment result) throws Exception {
        // The presenter keeps its BasePatternController in a private field named controller;
        // renaming that field breaks this helper.
        Field controller = PrivacyResultPresenter.class.getDeclaredField("controller");
        controller.setAccessible(true);
        return ((BasePatternController) controller.get(result.getPresenter())).getWebView();
    }

    /** Opens the scanner on the Facebook (0) or Twitter (1) tab; its sign-in page. */
    private static BaseFragment openScanner(Application app, int pageType) {
        // The shadow application captures the started Intent instead of launching it, so it is
        // replayed through buildActivity.
        PrivacyScannerMainEntry.show(app, pageType);
        Intent open = shadowOf(app).getNextStartedActivity();
        PrivacyScannerMainEntry entry = Robolectric.buildActivity(PrivacyScannerMainEntry.class, open).setup().get();
        // Idling lets fragment transactions posted during setup commit before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-in fragment's tag differs per tab: snp_page_0 for tab 0, snp_page_4 for tab 1.
        return (BaseFragment) entry.getSupportFragmentManager().findFragmentByTag(pageType == 0 ? "snp_page_0" : "snp_page_4");
    }

    /** Taps the sign-in page's button; once the site answers, its sign-in page loads and lands signed in. */
    private static PrivacyResultFragment signIn(BaseFragment login, String resultPage) throws Exception {
        View signIn = login.getView().findViewById(R.id.sign_in_button);
        // Asserting the button is enabled first makes a disabled button fail here rather than
        // later as a missing WebView.
        assertTrue(signIn.isEnabled());
        signIn.performClick();
        // The WebView is added only after the click's work completes, so this polls; when the site
        // is unreachable it never appears.
        waitFor(() -> login.requireActivity().findViewById(R.id.snp_web_view) != null);
        browse(login.requireActivity().findViewById(R.id.snp_web_view));
        // Lets the fragment switch to the result page after the signed-in page finished.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the switch did not happen; callers assert it is not null.
        return (PrivacyResultFragment) login.getParentFragmentManager().findFragmentByTag(resultPage);
    }

    @Test
    public void afterSignInRiskySettingsAreListed_oneIsFixedInATap_thenCheckedAgain() throws Exception {
        HttpServer site = standIn(8484, "/settings/");
        // Both configured ports, 8484 and 8485, get a server redirecting sign-in to /settings/.
        HttpServer mobileSite = standIn(8485, "/settings/");
        try {
            PrivacyResultFragment result = signIn(openScanner(RuntimeEnvironment.getApplication(), 0), "snp_page_3");
            assertTrue(SocialPrivacyKV.isFacebookLogin());
            assertNotNull("result page", result);
            // the privacy settings page comes from the stand-in; 8 s later the page script scans it and reports
            browse(hiddenPage(result));
            // Nine seconds of looper time passes the 8 s delay before the scan script loads; a
            // shorter idle would leave the settings page as the last load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            assertEquals("javascript:TriggerScan();", shadowOf(hiddenPage(result)).getLastLoadedUrl());
            // A freshly built callback for tab 0 is enough for the result to reach the page, so
            // delivery is not bound to the controller's own callback instance.
            new JScriptCallback(0).notifyScanResult(scan("1"));
            RecyclerView list = result.getView().findViewById(R.id.privacy_result_list);
            // Waits for the laid-out child as well as the adapter count, because getChildAt(0)
            // below needs a bound row.
            waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
            View row = list.getChildAt(0);
            assertEquals("Who can see your posts", ((TextView) row.findViewById(R.id.tv_privacy_title)).getText().toString());
            assertEquals("Public", ((TextView) row.findViewById(R.id.tv_privacy_selection)).getText().toString());

            // fix it in a tap: the row's dialog, the safe option, OK
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The row click opens a dialog listing the possibleValueMap options; idling lets it
            // show.
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView options = dialog.findViewById(R.id.recycler_privacy);
            View friends = null;
            // Searches the visible option rows for one holding the text Friends at any depth; if
            // several match, the last one wins.
            for (int i = 0; i < options.getChildCount(); i++) {
                View option = options.getChildAt(i);
                if (findText(option, "Friends")) {
                    friends = option;
                }
            }
            assertNotNull("option Friends", friends);
            friends.performClick();
            // Choosing Friends then OK asks for value 0, the key that maps to Friends.
            dialog.findViewById(R.id.btn_ok).performClick();
            TextView state = result.getView().findViewById(R.id.tv_scan_state);
            waitFor(() -> "Improving\u2026".contentEquals(state.getText()));
            // The fix reloads the settings page, which must be finished again before the set
            // script is loaded.
            browse(hiddenPage(result));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            // The set call carries the item id and key 0, the value chosen in the dialog.
            assertEquals("javascript:SetFBPSetting('who_can_see_posts',0)", shadowOf(hiddenPage(result)).getLastLoadedUrl());

            // the page script reports the change; one second later the page is checked again
            new JScriptCallback(0).notifyConfigResult("{}");
            // Two seconds covers the one-second wait before the recheck reloads the page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            browse(hiddenPage(result));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            // Current "0" lies outside riskSet, so this scan lists no row.
            new JScriptCallback(0).notifyScanResult(scan("0"));
            waitFor(() -> "Check again".contentEquals(state.getText()));
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals("Check again", state.getText().toString());
            // the first scan's finish must not bring its list back over the no-issue notice
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, result.getView().findViewById(R.id.tv_no_issue).getVisibility());
        } finally {
            // stop(0) closes at once, freeing ports 8484 and 8485 even after a failed assertion.
            site.stop(0);
            mobileSite.stop(0);
        }
    }

    @Test
    public void twitterSignIn_thenTheSafetySettingsPageIsScanned() throws Exception {
        // Tab 1 uses port 8486, and its sign-in redirect lands on /settings/safety.
        HttpServer site = standIn(8486, "/settings/safety");
        try {
            PrivacyResultFragment result = signIn(openScanner(RuntimeEnvironment.getApplication(), 1), "snp_page_7");
            assertTrue(SocialPrivacyKV.isTwitterLogin());
            assertNotNull("result page", result);
            browse(hiddenPage(result));
            // Six seconds of looper time is enough here, while tab 0 idles nine before its scan
            // script loads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals("javascript:TriggerScan();", shadowOf(hiddenPage(result)).getLastLoadedUrl());
            // The same scan JSON with its id changed to tw, so the report carries this tab's id.
            new JScriptCallback(1).notifyScanResult(scan("1").replace("\"fb\"", "\"tw\""));
            RecyclerView list = result.getView().findViewById(R.id.privacy_result_list);
            // Only the adapter count is awaited; no row is read, so layout need not finish.
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void signInWithTheSiteUnreachable_showsTheConnectionIssue_whoseButtonClosesIt() throws Exception {
        for (int pageType = 0; pageType < 2; pageType++) { // Facebook, Twitter: nothing listens on their ports
            BaseFragment login = openScanner(RuntimeEnvironment.getApplication(), pageType);
            // Remembers the latest dialog before the click so the wait detects a new one rather
            // than one left from the previous iteration.
            Dialog before = ShadowDialog.getLatestDialog();
            login.getView().findViewById(R.id.sign_in_button).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            Dialog issue = ShadowDialog.getLatestDialog();
            assertTrue(issue.isShowing());
            // The WebView is never added when the site cannot be reached.
            assertNull(login.requireActivity().findViewById(R.id.snp_web_view));
            // Requires only a non-empty hint, not any particular wording.
            assertTrue(((TextView) issue.findViewById(R.id.tv_connection_hint)).getText().length() > 0);
            issue.findViewById(R.id.btn_ok).performClick();
            assertFalse(issue.isShowing());
        }
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text;
     * contentEquals compares characters, so styled text matches too, and it returns at the first
     * match.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void withoutNetworkNoNetworkActivityShows_andClosesWhenTheNetworkIsBack() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow models having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        PrivacyScannerMainEntry entry = Robolectric.buildActivity(PrivacyScannerMainEntry.class).setup().get();
        // The entry activity finishes itself during setup and hands over to NoNetworkActivity.
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NoNetworkActivity.class.getName(), next.getComponent().getClassName());

        NoNetworkActivity noNetwork = Robolectric.buildActivity(NoNetworkActivity.class, next).setup().get();
        assertTrue(!noNetwork.isFinishing());
        // Connected Wi-Fi info makes the device look online again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The test sends the connectivity broadcast itself so listeners learn of the change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noNetwork.isFinishing());
    }
}
