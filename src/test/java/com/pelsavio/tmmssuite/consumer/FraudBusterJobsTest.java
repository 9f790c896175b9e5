/*
 * Checks the fraud-buster paths end to end in Robolectric. Links in posted notifications are rated
 * by a local HTTP server, which setUp points WtpUrlJniHelper.serverUrl at before creating
 * NotificationMonitor with listener access granted in secure settings. SMS texts are judged either
 * from a verdict already in FraudBusterCache or by a second local server whose address reaches
 * ServiceConfig through a system property. Each SMS test turns the check on through the real
 * SymeNixActivity switch, installs the SmsInbox provider and fires a change on the inbox URI.
 * Results show up as started alert activities, database rows, cached verdicts and FeedbackStore
 * counters, which are polled with waitFor while the main looper runs.
 */
package com.pelsavio.tmmssuite.consumer;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import java.time.Duration;
import app.HashUtil;
import app.database.SmsFmaRecord;
import cache.FraudBusterCache;
import com.pelsavio.tmmssuite.service.ServiceConfig;
import fraudtoken.NetworkUtils;
import java.util.concurrent.atomic.AtomicInteger;
import sms.fraud.SmsContentObserver;
import symenix.PermissionFragment;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity;
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixAlertActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import androidx.viewpager.widget.ViewPager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.database.UrlScanRecord;
import app.wrs.WtpUrlJniHelper;
import store.DefaultStore;
import symenix.FeedbackStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FraudBusterJobsTest {
    private HttpServer server;
    private Application app;
    private NotificationMonitor monitor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the rating server stand-in: scam.test is dangerous, every other host safe
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request gets HTTP 200 and the same JSON shape; only the host in the query decides
        // which score is returned.
        server.createContext("/", exchange -> {
            boolean bad = exchange.getRequestURI().getQuery().contains("host=scam.test");
            answer(exchange, 200, "{\"type\":1,\"score\":" + (bad ? 10 : 91) + ",\"category\":2,\"subCategory\":0}");
        });
        server.start();
        // The /wrs path is served by the root context, because HttpServer picks the longest
        // registered prefix and / matches every path.
        WtpUrlJniHelper.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/wrs";
        // notification access granted
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationMonitor.class).flattenToString());
        // setupService runs the service's creation after the listener setting has been written, so
        // the monitor starts with access already granted.
        monitor = Robolectric.setupService(NotificationMonitor.class);
    }

    @After
    public void tearDown() {
        // serverUrl is static; clearing it keeps later tests from calling the port of a stopped
        // server.
        WtpUrlJniHelper.serverUrl = null;
        server.stop(0);
    }

    private void post(String pkg, String text) {
        // The link or text goes only in the content text; the title is the same for every post.
        Notification notification = new Notification.Builder(app, "chat").setContentTitle("Bank")
                .setContentText(text).build();
        // The record is handed straight to the monitor's callback; its package is what the scan
        // rows later carry as their package name.
        monitor.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    public static <T> T waitFor(Callable<T> what) throws Exception {
        // 600 rounds with a 25 ms real sleep give about 15 s; a non-null value ends the wait, and
        // null after the last round means timeout.
        for (int i = 0; i < 600; i++) {
            // Runs the tasks already due on the main looper without moving its clock.
            ShadowLooper.idleMainLooper();
            T value = what.call();
            if (value != null) return value;
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void scamLinkInNotificationIsFlaggedWithPopup() throws Exception {
        // The baseline makes the check an increase of exactly one, not an absolute value.
        int risks = FeedbackStore.store.getInt("notification_scan_risk_num", 0);
        post("com.example.chat", "Your account is locked: http://scam.test/login");

        // The first started activity is taken as the alert; getNextStartedActivity also removes it
        // from the queue.
        Intent alert = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull(alert);
        assertEquals(SymeNixAlertActivity.class.getName(), alert.getComponent().getClassName());
        // For a notification, the alert's message extra holds the flagged URL alone, not the whole
        // text.
        assertEquals("http://scam.test/login", alert.getStringExtra("fraud_buster_alert_msg"));
        assertEquals(risks + 1, FeedbackStore.store.getInt("notification_scan_risk_num", 0));
    }

    @Test
    public void safeLinkOrNoLinkIsNoScam() throws Exception {
        int risks = FeedbackStore.store.getInt("notification_scan_risk_num", 0);
        int scanned = FeedbackStore.store.getInt("notification_scan_num", 0);
        post("com.example.news", "Weather today: http://news.test/today");
        post("com.example.mail", "Lunch at noon?");
        // Rows from the scam test's package are skipped, so the wait is for exactly the two new
        // posts; the text with no link gets a row too.
        List<UrlScanRecord> rows = waitFor(() -> {
            List<UrlScanRecord> all = new ArrayList<>();
            for (UrlScanRecord row : DefaultStore.getDatabase().notiScanDao().getAll()) {
                if (!"com.example.chat".equals(row.getPkgName())) all.add(row);
            }
            return all.size() == 2 ? all : null;
        });
        assertNotNull(rows);
        for (UrlScanRecord row : rows) {
            // Both rows get level 3, whether the text had a safe link or none at all.
            assertEquals(3, row.getLevel());
        }
        // One more idle lets any late alert start before the queue is checked empty.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(risks, FeedbackStore.store.getInt("notification_scan_risk_num", 0));
        // Both posts are counted as scans while the risk count stays unchanged.
        assertEquals(scanned + 2, FeedbackStore.store.getInt("notification_scan_num", 0));
    }

    /** The phone's SMS store: its inbox holds one message. */
    public static class SmsInbox extends ContentProvider {
        /**
         * These are static so smsArrives can set the one row that every query returns.
         */
        static String address;
        static String body;

        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection, arguments and sort order are ignored; each call returns a new
         * cursor holding the current address and body.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"address", "body"});
            cursor.addRow(new Object[]{address, body});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes change nothing and report nothing changed.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The user turns the message check on in the fraud buster's messages tab. */
    private void turnMessageCheckOn() {
        // READ_SMS and an active network with internet capability are both in place before the
        // switch is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        SmsContentObserver.INSTANCE.unregister(app); // kept statically: follow this test's SMS store
        // tab_index 1 opens the messages tab, whose state holder owns the switch.
        SymeNixActivity activity = Robolectric.buildActivity(SymeNixActivity.class,
                new Intent(app, SymeNixActivity.class).putExtra("tab_index", 1)).setup().get();
        ShadowLooper.idleMainLooper();
        SwitchCompat toggle = activity.getStateHolder().getSwitchView();
        // The switch is pressed before the click, as a finger would leave it.
        toggle.setPressed(true);
        toggle.performClick();
        // This confirms the click enabled the check before any SMS is sent.
        assertEquals(true, PermissionFragment.isEnabled());
    }

    /** An SMS arrives: the SMS store changes. */
    private void smsArrives(String address, String text) {
        SmsInbox.address = address;
        SmsInbox.body = text;
        // The message check reacts to the change on the inbox URI; one second of looper time lets
        // it query SmsInbox and go on.
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The alert screen that opens next, or null. */
    private Intent nextAlert() throws Exception {
        // Activities that are not alerts are taken off the queue and skipped. An empty queue
        // returns null, which keeps waitFor waiting, so null after the timeout means no alert.
        return waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next == null || SymeNixAlertActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    private void assertNoAlert() {
        ShadowLooper.idleMainLooper();
        // Drains the whole started-activity queue and fails on any alert; other activities may
        // appear.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(SymeNixAlertActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void knownScamSmsIsFlaggedWithPopup() throws Exception {
        String text = "Your parcel is held, pay the fee: http://scam.test/pay";
        // the server's verdict on this text from an earlier check, as MainService loads it at start
        FraudBusterCache.smsFmaResMap.put(HashUtil.hash("SHA-1", text.getBytes()), new SmsFmaRecord(1, HashUtil.hash("SHA-1", text.getBytes()),
                0, "+10000", "scam", null, 0, "from_network", Long.MAX_VALUE, false, System.currentTimeMillis(), true));
        // The cache entry must exist before the SMS arrives; it is keyed by the SHA-1 of the
        // text's bytes, the same key the incoming text is looked up by.
        turnMessageCheckOn();

        smsArrives("+10000", text);
        Intent alert = nextAlert();
        assertNotNull(alert);
        assertEquals(SymeNixAlertActivity.class.getName(), alert.getComponent().getClassName());
        // Unlike the notification alert, the SMS alert carries the whole text and the sender.
        assertEquals(text, alert.getStringExtra("fraud_buster_alert_msg"));
        assertEquals("+10000", alert.getStringExtra("fraud_buster_alert_sender_id"));
        // Building the alert from the captured intent shows it stays open with these extras and
        // lists one entry.
        SymeNixAlertActivity shown = Robolectric.buildActivity(SymeNixAlertActivity.class, alert).setup().get();
        assertEquals(false, shown.isFinishing());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) shown.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    /** The FBN server (tmms.server): a token, then verdicts on texts sent with it; "parcel-fee" texts are scams. */
    private HttpServer fbnServer(AtomicInteger checks) throws Exception {
        // Port 0 lets the system pick a free port, which is read back into the server setting.
        HttpServer fbn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fbn.createContext("/fbn/token", exchange -> answer(exchange, 200, "{\"access_token\":\"fbn-token\"}"));
        // Every call is counted, including unauthorised ones.
        fbn.createContext("/fbn/sms", exchange -> {
            checks.incrementAndGet();
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only the token handed out by /fbn/token gets 200; any other Authorization header
            // gets 401 with the same body.
            boolean bearer = "Bearer fbn-token".equals(exchange.getRequestHeaders().getFirst("Authorization"));
            // The verdict depends only on whether the request body contains parcel-fee.
            answer(exchange, bearer ? 200 : 401, "{\"result\":\"" + (request.contains("parcel-fee") ? "scam" : "safe") + "\",\"code\":0}");
        });
        fbn.start();
        // The property is set before initString so ServiceConfig loads this base URL; callers
        // clear it and call initString again afterwards.
        System.setProperty(ServiceConfig.SERVER_SETTING, "http://localhost:" + fbn.getAddress().getPort() + "/");
        ServiceConfig.initString(app);
        return fbn;
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int status, String json) throws java.io.IOException {
        // The length passed to sendResponseHeaders is the UTF-8 byte count, so the announced size
        // matches the body; close ends the exchange.
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Test
    public void newSmsIsCheckedByTheServer() throws Exception {
        NetworkUtils.getPrefs().removeValueForKey("fraud_buster_access_token"); // a new user: no token yet
        AtomicInteger checks = new AtomicInteger();
        // The server is running before the check is turned on.
        HttpServer fbn = fbnServer(checks);
        // The finally block stops the server and restores ServiceConfig even when an assertion
        // fails.
        try {
            turnMessageCheckOn();
            String scam = "Final notice: your parcel is held, pay the fee at http://parcel-fee.example/sms";
            smsArrives("+15550100", scam);
            Intent alert = nextAlert();
            assertNotNull(alert);
            assertEquals(scam, alert.getStringExtra("fraud_buster_alert_msg"));
            assertEquals("+15550100", alert.getStringExtra("fraud_buster_alert_sender_id"));
            // Only /fbn/sms calls are counted, so the token fetch does not show up here.
            assertEquals(1, checks.get());
            boolean stored = false;
            // Searches every stored row for one with the scam text's SHA-1 and the verdict scam.
            for (Object row : DefaultStore.getDatabase().smsFmaDao().getAllSms()) {
                stored |= ((SmsFmaRecord) row).getSmsSha1().equals(HashUtil.hash("SHA-1", scam.getBytes()))
                        && "scam".equals(((SmsFmaRecord) row).getFmaRes());
            }
            assertEquals(true, stored);

            // the same text again is answered from the stored verdict; then a safe text (checked in turn)
            smsArrives("+15550100", scam);
            // The repeated scam text must not reach the server and only the safe one does, so the
            // count ends at 2.
            String safe = "Your order ships today: http://shop.example/track";
            smsArrives("+15550101", safe);
            // Waits until the safe text's verdict, keyed by its SHA-1, appears in the cache.
            SmsFmaRecord verdict = waitFor(() -> FraudBusterCache.smsFmaResMap.get(HashUtil.hash("SHA-1", safe.getBytes())));
            assertEquals("safe", verdict.getFmaRes());
            assertEquals(2, checks.get());
            // No alert follows either the repeated scam text or the safe one.
            assertNoAlert();
        } finally {
            fbn.stop(0);
            System.clearProperty(ServiceConfig.SERVER_SETTING);
            ServiceConfig.initString(app);
        }
    }

    @Test
    public void smsCheckWithServerUnreachableReportsTheFailure() throws Exception {
        // The server is started only so its address is set and loaded, then stopped at once, so
        // calls to that port are refused.
        HttpServer fbn = fbnServer(new AtomicInteger());
        fbn.stop(0);
        try {
            // A stored token is already in place when the SMS arrives.
            NetworkUtils.getPrefs().putString("fraud_buster_access_token", "fbn-token");
            int checked = FeedbackStore.store.getInt("fraud_buster_sms_scan_num", 0);
            int scams = FeedbackStore.store.getInt("fraud_buster_sms_scam_num", 0);
            turnMessageCheckOn();
            smsArrives("+15550100", "Final notice: pay the fee at http://parcel-fee.example/unreachable");
            // The scan counter rising by one marks the attempt as done; the true-or-null form fits
            // waitFor's non-null rule.
            assertNotNull(waitFor(() -> FeedbackStore.store.getInt("fraud_buster_sms_scan_num", 0) == checked + 1 ? true : null));
            // The failed check adds no scam.
            assertEquals(scams, FeedbackStore.store.getInt("fraud_buster_sms_scam_num", 0));
            assertNoAlert();
        } finally {
            System.clearProperty(ServiceConfig.SERVER_SETTING);
            ServiceConfig.initString(app);
        }
    }

    @Test
    public void fraudBusterOpensWithItsTabs() {
        // tab_index 2 asks for the third page.
        SymeNixActivity activity = Robolectric.buildActivity(SymeNixActivity.class,
                new Intent(app, SymeNixActivity.class).putExtra("tab_index", 2)).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.fraud_buster_pager);
        // There are three pages, and page 2 has the notification scan title.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.notification_scan_title), pager.getAdapter().getPageTitle(2).toString());
        assertEquals(2, pager.getCurrentItem());
        // This passes only if the fragment manager holds at least one fragment; otherwise the
        // argument is null.
        assertNotNull(activity.getSupportFragmentManager().getFragments().isEmpty() ? null : pager);
    }
}
