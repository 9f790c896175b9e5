/*
 * Robolectric tests that drive web guard end to end. The first test adds, edits and deletes
 * block-list URLs in WtpBWListActivity and checks each change against WtpManager.check. The second
 * turns web guard on from ContentShieldActivity, which starts MainService, then feeds browser page
 * addresses through TmA11yService and follows the blocked page into the history and detail
 * screens. It ends by turning the VPN on and off. Static database and scanner state is cleared
 * before and after every test. A local HTTP server, whose address goes into
 * WtpUrlJniHelper.serverUrl, rates each URL. Background results are polled with waitFor, which
 * runs the main looper between checks.
 */
package com.pelsavio.tmmssuite.consumer.wtp.common;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;


import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.ContentShieldActivity;
import androidx.appcompat.widget.SwitchCompat;
import android.provider.Settings;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;


import settings.AppSettings;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.pelsavio.android.base.accessibility.TmA11yService;
import com.pelsavio.tmmssuite.consumer.MainService;
import com.pelsavio.tmmssuite.consumer.vpn.VpnAgentActivity;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.wtp.WtpManager;
import com.pelsavio.trendvpn.core.ContentShieldService;
import com.pelsavio.tmmssuite.wtp.database.WtpDataBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;

import app.database.MessageRepository;
import app.wrs.WtpUrlJniHelper;
import scannerimpl.BrowsingScanner;

import static com.pelsavio.tmmssuite.consumer.vpn.VpnJobsTest.nextStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebGuardJobsTest {
    /**
     * Taken from Robolectric in setUp; used for string resources, started activities and services.
     */
    private Application app;

    /**
     * A new server is created on a free port for every test and stopped in tearDown.
     */
    private HttpServer ratingServer;

    /** The web guard database, its repository and the lists compiled from it are kept statically. */
    private static void resetWebGuardData() throws Exception {
        // The database singleton, the repository singleton (reached by reflection because its
        // field is private) and the cached pattern lists for each listed type are cleared.
        // BrowsingScanner.apps is emptied so the wait in the second test only sees browsers
        // registered by that test.
        WtpDataBase.instance = null;
        Field repository = MessageRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
        // Only these pattern types are cleared; other types keep whatever an earlier test put
        // there.
        for (int type : new int[]{0, 1, 2, 3, 10, 12}) MessageRepository.bwListCache.getPatterns(type).clear();
        BrowsingScanner.apps = Collections.emptyList();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test too, so nothing left by an earlier test in the same JVM leaks into
        // this one.
        resetWebGuardData();
        // the URL rating server (a setting): here a local one that rates hosts named "evil" dangerous
        ratingServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        ratingServer.createContext("/wrs", exchange -> {
            // Any query containing "host=evil" gets score 49 and every other query gets 91. The
            // second test expects evil.test to be blocked and logged, and safe.test to pass.
            boolean evil = exchange.getRequestURI().getQuery().contains("host=evil");
            byte[] body = ("{\"type\":0,\"category\":1,\"score\":" + (evil ? 49 : 91) + "}").getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent with the headers before the body is written, and close
            // ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ratingServer.start();
        // The real port comes from the started server, because it was bound with port 0.
        WtpUrlJniHelper.serverUrl = "http://localhost:" + ratingServer.getAddress().getPort() + "/wrs";
    }

    @After
    public void tearDown() throws Exception {
        resetWebGuardData();
        // Cleared so later tests don't call a server that has already stopped.
        WtpUrlJniHelper.serverUrl = null;
        ratingServer.stop(0);
    }

    /**
     * Polls up to 400 times with 25 ms sleeps, about 10 s plus looper time. Each round first runs
     * pending main-looper tasks, so results posted back to the main thread become visible. It
     * returns null on timeout, which callers turn into a failure with assertNotNull.
     */
    private static <T> T waitFor(Callable<T> what) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            T value = what.call();
            if (value != null) return value;
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Searches only the rows currently laid out as children and matches the txt_name text exactly.
     * It waits, because the adapter is refreshed after the list's data changes asynchronously.
     */
    private static View row(RecyclerView list, String url) throws Exception {
        return waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (url.equals(((TextView) row.findViewById(R.id.txt_name)).getText().toString())) return row;
            }
            return null;
        });
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the positive click lets the toast and the list refresh that the click posts run
     * before the caller asserts.
     */
    private static void save(AlertDialog dialog, String url) {
        ((EditText) dialog.findViewById(R.id.alitem_url)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void blockListRefusesEmptyAndTakesEntry() throws Exception {
        AppSettings.setEnabled(true);
        // The list type extra 2 matches the blockType 2 that WtpManager.check reports for the
        // entry added below.
        WtpBWListActivity activity = Robolectric.buildActivity(WtpBWListActivity.class,
                new Intent().putExtra("wtp_list_type", 2)).setup().get();

        activity.onAddAction();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        // The add dialog is pre-filled with the scheme prefix alone. Saving it unchanged is
        // refused with the Invalid_URL toast, and no entry is added.
        assertEquals("http(s)://", text(add, R.id.alitem_url));
        save(add, "http(s)://");
        assertEquals(app.getString(R.string.Invalid_URL), ShadowToast.getTextOfLatestToast());

        activity.onAddAction();
        save((AlertDialog) ShadowDialog.getLatestDialog(), "https://bad.test");
        assertEquals(app.getString(R.string.wtp_url_blocked_added), ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.list);
        // The row shows the host without a scheme ("bad.test"), while the edit dialog below shows
        // it as "http(s)://bad.test".
        assertNotNull(row(list, "bad.test"));
        assertEquals(2, WtpManager.getInstance().check("com.android.chrome", "https://bad.test/page").blockType);

        // a tap opens the entry for editing; the edited URL is blocked from then on
        row(list, "bad.test").performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("http(s)://bad.test", text(edit, R.id.alitem_url));
        save(edit, "https://worse.test");
        assertNotNull(row(list, "worse.test"));
        assertNotNull(WtpManager.getInstance().check("com.android.chrome", "https://worse.test"));

        // long press checks the entries, the delete button removes them after asking
        for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).performLongClick();
        activity.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirmation the list must become empty. The check calls then return null, so the
        // deleted entries no longer match.
        assertNotNull(waitFor(() -> list.getChildCount() == 0 ? list : null));
        assertNull(WtpManager.getInstance().check("com.android.chrome", "https://bad.test/page"));
        assertNull(WtpManager.getInstance().check("com.android.chrome", "https://worse.test"));
    }

    /** What the system gives the accessibility service when a page address shows in the browser. */
    private static void page(TmA11yService a11y, String url) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.android.chrome");
        event.getText().add(url);
        a11y.onAccessibilityEvent(event);
    }

    /**
     * Marks the view pressed before clicking, then idles the main looper so work posted by the
     * click handler runs before the caller asserts.
     */
    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** From a fresh start (EULA accepted, no boot): the switch starts web guard, and switched off stops its VPN. */
    @Test
    public void switchStartsWebGuardWhichBlocksDangerousPagesAndStopsItsVpn() throws Exception {
        // EULA accepted and web guard off, so the switch starts unchecked and the tap below turns
        // it on.
        PreferenceHelper.getInstance(app).setEulaAccepted(true);
        AppSettings.setEnabled(false);
        ContentShieldActivity activity = Robolectric.buildActivity(ContentShieldActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SwitchCompat toggle = activity.findViewById(R.id.web_guard_switch);
        assertEquals(false, toggle.isChecked());
        tap(toggle);
        assertTrue(AppSettings.isEnabled());
        // web guard reads pages through the accessibility service: the switch asks for it
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.web_guard_status_needs_accessibility),
                ((TextView) activity.findViewById(R.id.web_guard_status)).getText().toString());
        // A second instance of the screen reads the switch state from AppSettings, which shows the
        // tap persisted it.
        ContentShieldActivity again = Robolectric.buildActivity(ContentShieldActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((SwitchCompat) again.findViewById(R.id.web_guard_switch)).isChecked());
        // Recording TmA11yService as enabled in secure settings is what the user would do on the
        // settings screen that was just opened.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, TmA11yService.class).flattenToString());

        // the switch started the protection service, which sets up the browsers' page check
        Intent started = nextStartedService(app, MainService.class);
        assertNotNull(started);
        Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        TmA11yService a11y = Robolectric.buildService(TmA11yService.class).create().get();
        // Pages are sent only once BrowsingScanner.apps is filled, meaning the service start has
        // set up the browser page check.
        assertNotNull(waitFor(() -> BrowsingScanner.apps.isEmpty() ? null : true));
        page(a11y, "http://safe.test/");
        page(a11y, "http://evil.test/login");
        // the dangerous page (rated by the server) is blocked and recorded in the history, the safe one is not
        WtpHistoryActivity history = Robolectric.buildActivity(WtpHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.list);
        assertNotNull(row(list, "http://evil.test/login"));
        // Only one row: safe.test, rated 91 by the local server, is not recorded.
        assertEquals(1, list.getChildCount());
        row(list, "http://evil.test/login").performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WtpLogDetailActivity.class.getName(), detail.getComponent().getClassName());
        WtpLogDetailActivity shown = Robolectric.buildActivity(WtpLogDetailActivity.class, detail).setup().get();
        assertEquals("http://evil.test/login", ((TextView) shown.findViewById(R.id.wtp_log_url)).getText().toString());
        // The detail screen shows the URL and the risk level text that the log entry carries.
        assertEquals(app.getString(R.string.risk_type_name_0), ((TextView) shown.findViewById(R.id.wtp_log_level)).getText().toString());

        // the other apps' tab turns the VPN on (its consent given before); switched off, web guard stops it
        ShadowVpnService.setPrepareResult(null);
        tap(activity.findViewById(R.id.content_shield_switch));
        // VpnAgentActivity is built from the intent the switch started, and it in turn queues the
        // start of ContentShieldService.
        Robolectric.buildActivity(VpnAgentActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ContentShieldService vpn = Robolectric.buildService(ContentShieldService.class,
                nextStartedService(app, ContentShieldService.class)).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        TextView vpnStatus = activity.findViewById(R.id.content_shield_status);
        assertEquals(app.getString(R.string.content_shield_status_running), vpnStatus.getText().toString());
        // Turning web guard off queues another ContentShieldService intent. It is delivered to the
        // running VPN with start id 2, after which the status reads stopped.
        tap(toggle);
        assertEquals(false, AppSettings.isEnabled());
        vpn.onStartCommand(nextStartedService(app, ContentShieldService.class), 0, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.content_shield_status_stopped), vpnStatus.getText().toString());
    }
}
