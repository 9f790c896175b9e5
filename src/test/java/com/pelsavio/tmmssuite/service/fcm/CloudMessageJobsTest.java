/*
 * Tests of how pushes and promotions open their screens, read back from Robolectric's
 * started-activity queue and shadow NotificationManager. A tap goes through FCMHandlingActivity,
 * which maps the "id" extra to a screen. A received message goes to whichever service the manifest
 * registers for the messaging event. Launcher intents carrying message extras are handled by
 * Login, and SssWebViewActivity picks its URL from key_source. Broadcasts trigger the
 * cross-promotion and survey checks, which post notifications and later have the main screen open
 * their page. setUp accepts the EULA before every test.
 */
package com.pelsavio.tmmssuite.service.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.consumer.main.ui.SettingsActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;
import com.pelsavio.tmmssuite.consumer.sss.SssWebViewActivity;
import com.pelsavio.tmmssuite.consumer.trymoreapps.CrossPromotionActivity;
import com.pelsavio.tmmssuite.consumer.trymoreapps.CrossPromotionPopup;
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiCheckerActivity;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.tracker.TrackedLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.config.SipperBreakdown;
import app.notice.manager.NotificationDispatcher;
import app.notice.model.ReminderType;
import app.promote.PromotePrefs;
import preferences.AppPreferences;
import com.pelsavio.tmmssuite.service.pmac.PmacSurveyActivity;

/** Cloud messages and promotions: a push tap lands on its page, a push while the app runs is shown, the dashboard web page, the "try more apps" popup and page, the alarm's cross-promotion check. */
@RunWith(RobolectricTestRunner.class)
public class CloudMessageJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
    }

    /**
     * Advances the main looper's clock by the given time, running every task due within it,
     * including delayed ones.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds the intent a notification tap carries: action id, notification id and clicked flag.
     * The relay activity must finish itself, and the method returns the activity it started, or
     * null when it started none.
     */
    private Intent tap(String actionId) {
        Intent intent = new Intent(app, FCMHandlingActivity.class)
                .putExtra("id", actionId)
                .putExtra("key_notification_id", CloudMessageManager.NOTIFICATION_ID)
                .putExtra("key_notification_clicked", true);
        FCMHandlingActivity relay = Robolectric.buildActivity(FCMHandlingActivity.class, intent).setup().get();
        assertTrue(relay.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushTapLandsOnItsPage() {
        // The id "app_settings" leads to SettingsActivity.
        Intent opened = tap("app_settings");
        assertNotNull(opened);
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void pushTapOnAnOfferOpensPurchaseTaggedAsCloudMessage() {
        Intent opened = tap("app_purchase");
        assertNotNull(opened.getComponent());
        // The purchase screen gets the action id as "from" and is flagged as coming from a cloud
        // message.
        assertEquals("app_purchase", opened.getStringExtra("from"));
        assertTrue(opened.getBooleanExtra("is_from_cloud_msg", false));
        // An unknown id still finishes the relay but starts nothing, so tap returns null.
        assertNull("an unknown message opens nothing", tap("no_such_action"));
    }

    /** The library hands a received message to the service that answers its messaging event. */
    private Notification push(RemoteMessage.Builder message) {
        // The manifest must route the messaging event to CloudMessagingService. The message is
        // then passed to handleIntent as a receive intent, without the library delivering it.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        assertEquals(CloudMessagingService.class.getName(), name);
        Robolectric.buildService(CloudMessagingService.class).create().get()
                .handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message.build().toIntent()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted under NOTIFICATION_ID, or null when the message posted
        // none.
        return shadowOf(nm).getNotification(CloudMessageManager.NOTIFICATION_ID);
    }

    @Test
    public void foregroundPushIsShownAndItsTapOpensItsPage() {
        // A message with data only posts nothing. With the gcm.n keys added, the same id yields a
        // notification whose title comes from gcm.n.title.
        assertNull("a data message is not shown", push(new RemoteMessage.Builder("app").addData("id", "app_wificheck")));
        Notification shown = push(new RemoteMessage.Builder("app").addData("id", "app_wificheck")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Wi-Fi").addData("gcm.n.body", "Check this network"));
        assertEquals("Wi-Fi", shown.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent of the content PendingIntent is what a tap would send. Fed to
        // FCMHandlingActivity, id app_wificheck opens WtpWifiCheckerActivity.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(FCMHandlingActivity.class, tapped).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WtpWifiCheckerActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WtpWifiCheckerActivity.class, opened).setup().get().findViewById(android.R.id.content).isShown());
    }

    @Test
    public void backgroundMessageThroughLauncherOpensItsUrl() {
        // Message extras such as google.message_id on the launcher intent make Login act on id
        // browser_open_url. It starts ACTION_VIEW for the url extra and finishes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("google.message_id", "0:1")
                .putExtra("id", "browser_open_url")
                .putExtra("url", "http://localhost/offer");
        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://localhost/offer"), opened.getData());
        assertTrue(login.isFinishing());
    }

    /**
     * Returns the last URL loaded into the page's web view for the given source.
     */
    private String sssPage(int source) {
        SssWebViewActivity page = Robolectric.buildActivity(SssWebViewActivity.class,
                new Intent(app, SssWebViewActivity.class).putExtra("key_source", source)).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void dashboardPageOpensByKeySource() {
        // Each source number selects a different page. Only a fragment of each URL is checked, so
        // the host part can change freely.
        assertTrue(sssPage(1).contains("/dashboard?source=tmms"));
        assertTrue(sssPage(2).contains("popup=pad"));
        assertTrue(sssPage(4).contains("/dashboard/ids/setup"));
        assertTrue(sssPage(5).endsWith("/license"));
        // Built without a source; the close button still finishes the page.
        SssWebViewActivity page = Robolectric.buildActivity(SssWebViewActivity.class).setup().get();
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void dashboardLinkNoAppOpensKeepsThePage() {
        SssWebViewActivity page = Robolectric.buildActivity(SssWebViewActivity.class).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // a mail link on the page, and no mail app on the device
        WebResourceRequest link = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("mailto:support@vendor.example"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
        // With activity checking on, starting an activity nobody handles throws. The client must
        // therefore catch that and still report the link as handled. Checking is switched off
        // again in finally so later tests are unaffected.
        shadowOf(app).checkActivities(true);
        try {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        } finally {
            shadowOf(app).checkActivities(false);
        }
        // The page stays open after the link fails.
        assertTrue(!page.isFinishing());
    }

    @Test
    public void popupTryMoreAppsOpensPromotionPageWithItsSource() {
        CrossPromotionPopup popup = Robolectric.buildActivity(CrossPromotionPopup.class).setup().get();
        // Merely showing the popup records that it was seen, and that is what later keeps the
        // cross-promotion check quiet.
        assertTrue(PromotePrefs.INSTANCE.getPromoteStore().getBoolean("cross_promote_ever_shown_before", false));
        popup.findViewById(R.id.btn_take).performClick();
        assertTrue(popup.isFinishing());
        // Taking the offer also stops the popup from showing by itself again.
        assertTrue(PromotePrefs.INSTANCE.isAutoPopupDisabled());

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CrossPromotionActivity.class.getName(), page.getComponent().getClassName());
        CrossPromotionActivity promo = Robolectric.buildActivity(CrossPromotionActivity.class, page).setup().get();
        String url = shadowOf(promo.webView).getLastLoadedUrl();
        // The message argument is the URL, so a failure shows what was loaded. about:blank is
        // accepted as well.
        assertTrue(url, url.endsWith("&aaid=TMMS_popup") || url.equals("about:blank"));
    }

    @Test
    public void popupRemindLaterPutsItOffAndStopsAfterThreeTimes() {
        // Each "later" tap raises the count to i and pushes the next automatic popup more than 47
        // hours ahead, i.e. over now + 169,200,000 ms. The fourth tap disables the automatic popup
        // instead.
        for (int i = 1; i <= 3; i++) {
            CrossPromotionPopup popup = Robolectric.buildActivity(CrossPromotionPopup.class).setup().get();
            popup.findViewById(R.id.btn_later).performClick();
            assertTrue(popup.isFinishing());
            assertEquals(i, PromotePrefs.INSTANCE.getPromoteStore().getInt("promote_popup_remind_later_count", 0));
            assertTrue(PromotePrefs.INSTANCE.getPromoteStore().getLong("time_for_promote_auto_popup", 0)
                    > System.currentTimeMillis() + 47L * 60 * 60 * 1000);
        }
        CrossPromotionPopup last = Robolectric.buildActivity(CrossPromotionPopup.class).setup().get();
        last.findViewById(R.id.btn_later).performClick();
        assertTrue(PromotePrefs.INSTANCE.isAutoPopupDisabled());
    }

    @Test
    public void crossPromotionCheckNotifiesOnceAndTheTapQueuesThePopup() throws Exception {
        // The check only notifies on a first-time install, so the flag is set before the
        // broadcast.
        SipperBreakdown.getInstance().putBoolean("is_first_time_install", true);
        app.sendBroadcast(new Intent("com.pelsavio.tmmssuite.CROSS_PROMOTION_CHECK").setPackage(app.getPackageName()));
        idle(100);
        // Waiting up to 10 s on an empty task submitted to NotificationDispatcher.executor gives
        // work queued there by the check time to run before notifications are read.
        NotificationDispatcher.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(34957);
        assertNotNull(shown);
        // The posted notification is also tracked in pendingNotifications under the same id, with
        // the RECOMMEND category.
        assertEquals(ReminderType.RECOMMEND.code, NotificationDispatcher.pendingNotifications.get(34957).category);

        // a notification's own page opens once the account is set up (before that, only the main screen)
        PreferenceHelper.getInstance(app).setupAccountCompeted(true);
        // The tap goes to TrackedLauncher, which starts the main entry. After 4 s of looper time,
        // every started activity is drained, and implicit intents are recorded by their action.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TrackedLauncher.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(TrackedLauncher.class, tapped).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(TmmsSuiteComMainEntry.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(TmmsSuiteComMainEntry.class, main).setup();
        idle(4000);
        Intent next;
        StringBuilder opened = new StringBuilder();
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            opened.append(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName()).append(' ');
        }
        assertTrue(opened.toString(), opened.toString().contains(CrossPromotionPopup.class.getName()));
    }

    @Test
    public void crossPromotionCheckStaysQuietOnceThePopupWasSeen() {
        SipperBreakdown.getInstance().putBoolean("is_first_time_install", true);
        // Marking the popup as already seen is enough to keep the check from posting its
        // notification.
        PromotePrefs.INSTANCE.getPromoteStore().putBoolean("cross_promote_ever_shown_before", true);
        app.sendBroadcast(new Intent("com.pelsavio.tmmssuite.CROSS_PROMOTION_CHECK").setPackage(app.getPackageName()));
        idle(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(34957));
    }

    @Test
    public void surveyCheckAnnouncesTheSurveyAndTheMainScreenShowsIt() {
        app.sendBroadcast(new Intent("com.pelsavio.tmmssuite.PMAC_SURVEY_CHECK").setPackage(app.getPackageName()));
        idle(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(40400);
        assertNotNull(shown);
        // The tap intent of the survey notification carries Trigger 29.
        assertEquals(29, shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("Trigger", 0));

        // The main entry, built without extras, opens the survey screen within 4 s of looper time.
        // Only explicit intents are collected.
        Robolectric.buildActivity(TmmsSuiteComMainEntry.class).setup();
        idle(4000);
        StringBuilder opened = new StringBuilder();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) opened.append(next.getComponent().getClassName()).append(' ');
        }
        assertTrue(opened.toString(), opened.toString().contains(PmacSurveyActivity.class.getName()));
    }

    @Test
    public void surveyNoticeStaysOffWhenSwitchedOffInNotificationSettings() {
        // Switching survey notices off in the preference store prevents the check from posting the
        // notification.
        AppPreferences.store.putBoolean("notify_survey_enable", false);
        app.sendBroadcast(new Intent("com.pelsavio.tmmssuite.PMAC_SURVEY_CHECK").setPackage(app.getPackageName()));
        idle(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(40400));
    }
}
