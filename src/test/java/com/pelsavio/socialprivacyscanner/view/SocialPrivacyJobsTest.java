package com.pelsavio.socialprivacyscanner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.pelsavio.socialprivacyscanner.core.controller.JScriptCallback;
import com.pelsavio.socialprivacyscanner.util.SocialPrivacyKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The social privacy scanner. The social network's pages can't be had: the test stands in for them, as the page
 * and its script would: it finishes the page loads of the scanner's WebView and calls the script callback
 * (JScriptCallback) with the scan and config results.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPrivacyJobsTest {

    /** A Facebook scan result, as the page script reports it: one setting, risky while "1" (public). */
    private static String scan(String current) {
        return "{\"id\":\"fb\",\"tag\":\"scan\",\"itemList\":[{\"itemId\":\"who_can_see_posts\",\"title\":\"Who can see your posts\","
                + "\"possibleValueMap\":{\"0\":\"Friends\",\"1\":\"Public\"},\"riskSet\":[\"1\"],\"current\":\"" + current + "\"}]}";
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void afterSignInRiskySettingsAreListed_oneIsFixedInATap_thenCheckedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyScannerMainEntry.show(app, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        PrivacyScannerMainEntry entry = Robolectric.buildActivity(PrivacyScannerMainEntry.class, open).setup().get();
        FacebookLoginFragment login = (FacebookLoginFragment) entry.getSupportFragmentManager().findFragmentByTag("snp_page_0");
        assertTrue(login.getView().findViewById(R.id.sign_in_button).isEnabled());

        // sign in: what the sign-in button does once the site answers
        login.jumpToWebView();
        shadowOf(Looper.getMainLooper()).idle();
        WebView signInPage = entry.findViewById(R.id.snp_web_view);
        assertEquals(FacebookWebViewFragment.LOGIN_URL, shadowOf(signInPage).getLastLoadedUrl());
        shadowOf(signInPage).getWebViewClient().onPageFinished(signInPage, "https://m.facebook.com/settings/");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SocialPrivacyKV.isFacebookLogin());

        PrivacyResultFragment result = (PrivacyResultFragment) entry.getSupportFragmentManager().findFragmentByTag("snp_page_3");
        assertNotNull("result page", result);
        new JScriptCallback(0).notifyScanResult(scan("1"));
        RecyclerView list = result.getView().findViewById(R.id.privacy_result_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Who can see your posts", ((TextView) row.findViewById(R.id.tv_privacy_title)).getText().toString());
        assertEquals("Public", ((TextView) row.findViewById(R.id.tv_privacy_selection)).getText().toString());

        // fix it in a tap: the row's dialog, the safe option, OK
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView options = dialog.findViewById(R.id.recycler_privacy);
        View friends = null;
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            if (findText(option, "Friends")) {
                friends = option;
            }
        }
        assertNotNull("option Friends", friends);
        friends.performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        TextView state = result.getView().findViewById(R.id.tv_scan_state);
        waitFor(() -> "Improving\u2026".contentEquals(state.getText()));
        assertEquals("Improving\u2026", state.getText().toString());

        // the page script reports the change; one second later the page is checked again
        new JScriptCallback(0).notifyConfigResult("{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        new JScriptCallback(0).notifyScanResult(scan("0"));
        waitFor(() -> "Check again".contentEquals(state.getText()));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Check again", state.getText().toString());
    }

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
        shadowOf(cm).setActiveNetworkInfo(null);
        PrivacyScannerMainEntry entry = Robolectric.buildActivity(PrivacyScannerMainEntry.class).setup().get();
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NoNetworkActivity.class.getName(), next.getComponent().getClassName());

        NoNetworkActivity noNetwork = Robolectric.buildActivity(NoNetworkActivity.class, next).setup().get();
        assertTrue(!noNetwork.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noNetwork.isFinishing());
    }
}
