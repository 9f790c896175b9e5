/*
 * Checks the app's log collection and upload under Robolectric. It confirms that the collect, send
 * and stop broadcasts start BackendService, that a running collection writes device details and a
 * zip, and that an upload to a local HTTP server stores the returned token for LogHistoryActivity.
 * It also checks that failure callbacks store no token, that ConfirmUploadLog starts a collection
 * only on OK, and that the debug menu needs a debuggable app. Every test reads Robolectric's
 * started-service queue, whose entries are removed as they are read.
 */
package com.pelsavio.tmmssuite.supporttool;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavio.autofeedback.AutoFeedbackModule;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.supporttool.receiver.LogCollectionCallbackReceiver;
import com.pelsavio.tmmssuite.supporttool.service.BackendService;
import com.pelsavio.tmmssuite.supporttool.ui.ConfirmUploadLog;
import com.pelsavio.tmmssuite.supporttool.ui.LogHistoryActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.util.BillingLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logs (jobs.md F22): collection broadcasts to BackendService, the upload's token, the history, the upload question. */
@RunWith(RobolectricTestRunner.class)
public class LogJobsTest {
    /**
     * The broadcast actions the tests send; the service intent started for each must carry the
     * same action.
     */
    private static final String START = "com.pelsavio.tmmssuite.supporttool.ACTION_START_COLLECT";
    private static final String SEND = "com.pelsavio.tmmssuite.supporttool.ACTION_SEND_FILE_TO_CTIS";
    private static final String STOP = "com.pelsavio.tmmssuite.supporttool.ACTION_STOP_COLLECT";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Up to 500 tries 20 ms apart, about 10 s, running the main looper after each sleep; it does
     * not fail on timeout, the following assertion does.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void collectionBroadcastsReachBackendService() {
        // Each broadcast names the app's package and carries tCode; delivery runs on the main
        // looper, so idle comes before the started service is read.
        for (String action : new String[] {START, SEND, STOP}) {
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("tCode", "General"));
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedService removes the entry, so each round sees only its own start, and
            // the final null check sees only the broadcast without tCode.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(BackendService.class.getName(), started.getComponent().getClassName());
            assertEquals(action, started.getAction());
        }
        // a start without a collection code starts nothing
        app.sendBroadcast(new Intent(START).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void stopSavesTheCollectedLogsAsAZip() throws Exception {
        Intent start = new Intent(START).putExtra("tCode", "General");
        // create, then startCommand with flags 0 and start id 1, runs the START path as the system
        // would; the later STOP uses start id 2.
        BackendService service = Robolectric.buildService(BackendService.class, start).create().startCommand(0, 1).get();
        // The collection writes from another thread, so the test waits for the file instead of
        // checking at once.
        waitFor(() -> new File(BillingLogger.getLogFolder(), "device_info.txt").exists());
        assertTrue("the collection writes the device's details", new File(BillingLogger.getLogFolder(), "device_info.txt").exists());
        service.onStartCommand(new Intent(STOP), 0, 2);
        // Polled until the zip folder under BillingLogger's data folder holds at least one file.
        File zipDir = new File(BillingLogger.getDataDir() + "/files/zip");
        waitFor(() -> zipDir.listFiles() != null && zipDir.listFiles().length > 0);
        assertTrue(zipDir.listFiles().length > 0);
        // the finished collection asks for the next one from its own thread: that request goes out here, not in a later test
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
    }

    @Test
    public void uploadedLogsTokenIsSavedAndListed() throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        // Fixed port 8483 on the loopback address; if another process holds it, create throws and
        // the test fails before any upload.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8483), 0);
        server.createContext("/logs", exchange -> {
            // Keeps the upload request's query string to check its type parameter.
            got.set(exchange.getRequestURI().getQuery());
            // The token in this answer is what the history list must show.
            byte[] answer = "{\"token\":\"T-2024-1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            // close ends the exchange after the body is written.
            exchange.close();
        });
        server.start();
        try {
            File zipDir = new File(BillingLogger.getDataDir() + "/files/zip");
            zipDir.mkdirs();
            // One zip with one entry, put where collected zips are kept, so there is something to
            // upload.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(zipDir, "logs.zip")))) {
                zip.putNextEntry(new ZipEntry("log.txt"));
                zip.write("log line".getBytes(StandardCharsets.UTF_8));
            }
            AutoFeedbackModule.getInstance().sendFeedbackWithType("Manual");
            // Done when the zip is gone and the history lists a token.
            waitFor(() -> !new File(zipDir, "logs.zip").exists() && listedTokens() > 0);
        } finally {
            // Stopped in finally so a failed wait does not leave the port bound.
            server.stop(0);
        }
        assertTrue(got.get().contains("type=Manual"));
        LogHistoryActivity history = Robolectric.buildActivity(LogHistoryActivity.class).setup().get();
        ListView list = history.getListView();
        // Exactly one row, whose text1 is the token from the server's answer.
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("T-2024-1", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    private int listedTokens() {
        // Builds a new activity on each call, so the count reflects what is stored now rather than
        // a list built earlier.
        return Robolectric.buildActivity(LogHistoryActivity.class).setup().get().getListView().getAdapter().getCount();
    }

    @Test
    public void failedCallbacksSaveNoToken() {
        // Two callback codes, each with the token "none"; the broadcast names
        // LogCollectionCallbackReceiver's class, so only that receiver gets it.
        for (int what : new int[] {36864, 36869}) {
            Bundle bundle = new Bundle();
            bundle.putInt("CALLBACK_BUNDLE_WHAT_KEY", what);
            bundle.putString("CALLBACK_BUNDLE_TOKEN_KEY", "none");
            app.sendBroadcast(new Intent(AutoFeedbackModule.ACTION_CALLBACK).setClass(app, LogCollectionCallbackReceiver.class)
                    .putExtra("CALLBACK_BUNDLE_KEY", bundle));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listedTokens());
    }

    @Test
    public void confirmUploadAsksBeforeCollecting() {
        ConfirmUploadLog cancel = Robolectric.buildActivity(ConfirmUploadLog.class).setup().get();
        // Cancel finishes the page without starting a service.
        cancel.findViewById(R.id.btn_license_expire_cancel).performClick();
        assertTrue(cancel.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        ConfirmUploadLog ok = Robolectric.buildActivity(ConfirmUploadLog.class).setup().get();
        // OK starts BackendService with the General collection code.
        ok.findViewById(R.id.btn_license_expire_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok.isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackendService.class.getName(), started.getComponent().getClassName());
        assertEquals("General", started.getStringExtra("tCode"));
    }

    @Test
    public void debugMenuOnlyOnADebugBuild() {
        com.pelsavio.tmmssuite.debug.MoreDebugActivity refused =
                Robolectric.buildActivity(com.pelsavio.tmmssuite.debug.MoreDebugActivity.class).setup().get();
        // Without FLAG_DEBUGGABLE the menu closes at once and shows this toast.
        assertTrue(refused.isFinishing());
        assertEquals("Not available for non-debug builds.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Sets the debuggable flag on the running application's info in place, so the menu built
        // next stays open.
        app.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        com.pelsavio.tmmssuite.debug.MoreDebugActivity menu =
                Robolectric.buildActivity(com.pelsavio.tmmssuite.debug.MoreDebugActivity.class).setup().get();
        assertTrue(!menu.isFinishing());
        assertEquals(8, menu.adapter.getItemCount());
    }
}
