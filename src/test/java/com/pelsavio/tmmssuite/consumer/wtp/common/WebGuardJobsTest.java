package com.pelsavio.tmmssuite.consumer.wtp.common;

import android.app.Application;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.wtp.WtpManager;

import com.pelsavio.android.base.accessibility.TmA11yService;
import com.pelsavio.tmmssuite.consumer.MainService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.wrs.WtpUrlJniHelper;
import entities.AlertEntity;
import scannerimpl.BrowsingScanner;
import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebGuardJobsTest {
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean bad = exchange.getRequestURI().getQuery().contains("host=malware.test");
            byte[] body = ("{\"type\":1,\"score\":" + (bad ? 10 : 91) + ",\"category\":2,\"subCategory\":0}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        WtpUrlJniHelper.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/wrs";
    }

    @After
    public void tearDown() {
        WtpUrlJniHelper.serverUrl = null;
        server.stop(0);
    }

    private static <T> T waitFor(java.util.concurrent.Callable<T> what) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            T value = what.call();
            if (value != null) return value;
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void dangerousPageInBrowserIsBlockedAndRecorded() throws Exception {
        AppSettings.setEnabled(true);
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        assertNotNull(waitFor(() -> BrowsingScanner.apps.isEmpty() ? null : BrowsingScanner.apps));
        shadowOf(app).clearNextStartedActivities();
        TmA11yService a11y = Robolectric.setupService(TmA11yService.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.android.chrome");
        event.getText().add("malware.test/login");
        a11y.onAccessibilityEvent(event);

        // blocked and recorded (UrlBlockHandler): the log lists it, and its entry opens the details
        WtpHistoryActivity history = Robolectric.buildActivity(WtpHistoryActivity.class,
                new Intent().putExtra("WtpHistoryType", 0)).setup().get();
        RecyclerView list = history.findViewById(R.id.list);
        assertNotNull(waitFor(() -> list.getChildCount() == 1 ? list : null));
        assertEquals("malware.test/login", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(WtpLogDetailActivity.class.getName(), detail.getComponent().getClassName());
        WtpLogDetailActivity shown = Robolectric.buildActivity(WtpLogDetailActivity.class, detail).setup().get();
        assertEquals("malware.test/login", ((TextView) shown.findViewById(R.id.wtp_log_url)).getText().toString());
        assertEquals(app.getString(R.string.risk_type_name_0), ((TextView) shown.findViewById(R.id.wtp_log_level)).getText().toString());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void save(AlertDialog dialog, String url) {
        ((EditText) dialog.findViewById(R.id.alitem_url)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void blockListAddEditRemoveAndEmptyRefused() throws Exception {
        AppSettings.setEnabled(true);
        WtpBWListActivity activity = Robolectric.buildActivity(WtpBWListActivity.class,
                new Intent().putExtra("wtp_list_type", 2)).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);

        activity.onAddAction();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("http(s)://", text(add, R.id.alitem_url));
        save(add, "http(s)://");
        assertEquals(app.getString(R.string.Invalid_URL), ShadowToast.getTextOfLatestToast());

        activity.onAddAction();
        save((AlertDialog) ShadowDialog.getLatestDialog(), "https://bad.test");
        assertEquals(app.getString(R.string.wtp_url_blocked_added), ShadowToast.getTextOfLatestToast());
        assertNotNull(waitFor(() -> list.getChildCount() > 0 ? list : null));
        assertNotNull(WtpManager.getInstance().check("com.android.chrome", "bad.test/page"));

        int rows = list.getChildCount();
        list.getChildAt(0).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        String edited = text(edit, R.id.alitem_url);
        save(edit, "https://worse.test/");
        assertNotNull(waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString().startsWith("worse.test")) return list;
            }
            return null;
        }));

        activity.deleteItem((AlertEntity) ((java.util.List<?>) activity.getViewModel().items.getValue()).get(0));
        assertNotNull(waitFor(() -> list.getChildCount() == rows - 1 ? list : null));
        System.out.println("EDITED " + edited);
    }
}
