/*
 * Robolectric tests that run the device scan end to end and check what the screens then show.
 * Helpers install fake packages whose APK is a small text file, write a pattern file that names
 * one package as malware, or put a file on shared storage. scanToResult then starts
 * DeviceScanActivity and polls the main looper until it launches ScanningResultActivity, whose
 * rows the tests inspect. Other tests toggle settings on ThreatScannerMain and recreate it to
 * check they hold, and patternServer runs a loopback HTTP server that the manual and scheduled
 * pattern updates fetch from. setUp runs first in each test; state that outlives a test (approved
 * list, update log) is handled by using separate package names or counting rows relative to
 * before.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanDetailActivity;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanningResultActivity;
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain;
import com.pelsavio.tmmssuite.consumer.scanner.threat.UpdateLog;
import com.pelsavio.tmmssuite.scan.internal.update.UpdatePatternService;
import com.pelsavio.tmmssuite.consumer.scanner.update.UpdateResultPopActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.scan2.ScanSettings;
import database.AppDatabaseProvider;
import app.scan2.ScanStats;
import app.scheduler.ScanEngineHolder;
import settings.PermissionToggle;

/** Manual scan (F4): DeviceScanActivity runs the scan over the installed apps; the result screen lists it. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    /**
     * The package that the pattern marks as malware in most tests.
     */
    public static final String BAD = "com.example.badapp";
    /**
     * Set anew in setUp for each test.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test so that any scan in the test sees a licence that has not expired
        // and starts with no engine left over.
        validLicence(app);
        // as on a device: shared storage, and the app's own uid names its package (the settings page asks about storage)
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
    }

    /** A valid licence (the test's own call): scans refuse to start on an expired one. A fresh engine. */
    public static void validLicence(Application app) {
        // The expiry is in epoch seconds, thirty days ahead: when the clock reads 1,000 s the
        // value is 1,000 + 30 × 86,400 = 2,593,000.
        NetworkJobManager.getInstance(app).setLicenseInfo(new NetworkJobManager.LicenseInformation(
                "Activated", "F", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 86400L), "0"));
        // Drops the engine that ScanEngineHolder holds, so the next scan builds its own instead of
        // reusing one from an earlier test.
        ScanEngineHolder.release();
    }

    static void write(File file, String text) throws Exception {
        // Creates the parent folders first, so paths such as apks/, pattern/ or Download/ need not
        // exist yet; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Installs an app whose APK is a file under the app's files folder. */
    public static void install(Application app, String pkg, String label) throws Exception {
        // The APK lands at files/apks/<pkg>.apk; its content is only text that names the package.
        File apk = new File(app.getFilesDir(), "apks/" + pkg + ".apk");
        write(apk, "not really an apk " + pkg);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // sourceDir and publicSourceDir both point at the same file, so the scan finds it
        // whichever field it reads.
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        // A label that needs no resource lookup, which is the name shown for the app.
        info.applicationInfo.nonLocalizedLabel = label;
        // Registers the package with Robolectric's package manager so that the scan's listing of
        // installed apps includes it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The pattern that the run gives: the engine knows this package as malware. */
    public static void pattern(Application app, String pkg) throws Exception {
        // One signature maps the package to the threat name AndroidOS_Test.A, which the result row
        // title is expected to contain; a second call overwrites the file, so only the last
        // package named is in the pattern.
        write(new File(app.getFilesDir(), "pattern/mars_pattern.json"), "{\"version\":\"2.105.00\",\"signatures\":"
                + "[{\"package\":\"" + pkg + "\",\"name\":\"AndroidOS_Test.A\",\"major\":\"Trojan\",\"minor\":\"\"}]}");
    }

    /** Starts the scan as the security scan card does and waits for the result screen it opens. */
    Intent scanToResult() throws Exception {
        // The is_source extra is set to security_scan, the same value the security scan card
        // sends.
        Intent start = new Intent(app, DeviceScanActivity.class).putExtra("is_source", "security_scan");
        // setup drives create, start and resume; the scan then finishes off the main thread and
        // posts back, which is why the result is polled for below.
        Robolectric.buildActivity(DeviceScanActivity.class, start).setup();
        // Waits up to 30 seconds; each pass idles the main looper so posted work runs, then takes
        // the next started activity. getNextStartedActivity removes what it returns, so any other
        // screen started on the way is skipped.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && ScanningResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            Thread.sleep(50);
        }
        // Reaching the deadline without a result screen fails the test.
        throw new AssertionError("the scan did not open its result screen");
    }

    @Test
    public void manualScan_listsMalwareFoundByPattern() throws Exception {
        install(app, BAD, "Bad App");
        install(app, "com.example.goodapp", "Good App");
        pattern(app, BAD);
        Intent result = scanToResult();
        ScanningResultActivity screen = Robolectric.buildActivity(ScanningResultActivity.class, result).setup().get();
        // Only the package that the pattern names is listed; the good app is scanned but has no
        // signature.
        assertEquals(1, screen.rows.size());
        assertTrue(screen.rows.get(0).getTitle(), screen.rows.get(0).getTitle().contains("AndroidOS_Test.A"));
        // The row's intent carries the threat's package under KEY_PACKAGE_NAME, the key the detail
        // screen reads.
        assertEquals(BAD, screen.rows.get(0).getExtras().getStringExtra("KEY_PACKAGE_NAME"));
        // the scan screen's status card tells of it, and of the scan's time
        ActivityController<ThreatScannerMain> main = Robolectric.buildActivity(ThreatScannerMain.class,
                new Intent(app, ThreatScannerMain.class)).setup();
        // The expected text fixes both the count and the wording of the time: a scan that has just
        // ended is shown as 1 minute ago.
        assertEquals("1 issue found in the scan of 1 minute ago",
                ((TextView) main.get().findViewById(R.id.tv_status_desc)).getText().toString());
        // Drives the activity through the rest of its lifecycle before the test ends.
        main.pause().stop().destroy();
    }

    @Test
    public void manualScan_cleanDeviceShowsNoThreat() throws Exception {
        install(app, "com.example.goodapp", "Good App");
        Intent result = scanToResult();
        ScanningResultActivity screen = Robolectric.buildActivity(ScanningResultActivity.class, result).setup().get();
        // With no signature matching any app, the list is empty and the empty view is shown
        // instead.
        assertEquals(0, screen.rows.size());
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
    }

    @Test
    public void detail_trustedAppIsNotListedAgain() throws Exception {
        // its own package: the approved list outlives one test
        install(app, "com.example.trusted", "Trusted App");
        // The pattern names the trusted package, so the first scan lists it before it is approved.
        pattern(app, "com.example.trusted");
        ScanningResultActivity screen = Robolectric.buildActivity(ScanningResultActivity.class, scanToResult()).setup().get();
        ScanDetailActivity detail = Robolectric.buildActivity(ScanDetailActivity.class,
                screen.rows.get(0).getExtras()).setup().get();
        detail.findViewById(R.id.threat_action_approve).performClick();
        // Runs the work the approve click posted before checking that the detail screen is
        // closing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        // Reloads the rows without a new scan, which shows that the approval alone removes the
        // entry.
        screen.loadRows();
        assertEquals(0, screen.rows.size());
        // A fresh scan also leaves the approved app out, so the approval is stored beyond the
        // result screen.
        ScanningResultActivity again = Robolectric.buildActivity(ScanningResultActivity.class, scanToResult()).setup().get();
        assertEquals(0, again.rows.size());
    }

    @Test
    public void detail_uninstallAsksTheSystemToRemoveTheApp() throws Exception {
        install(app, BAD, "Bad App");
        // The detail intent is built by hand with KEY_TYPE 1 and the keys a result row carries.
        Intent intent = new Intent(app, ScanDetailActivity.class).putExtra("KEY_TYPE", 1)
                .putExtra("KEY_PACKAGE_NAME", BAD).putExtra("KEY_APP_NAME", "Bad App")
                .putExtra("KEY_VIRUS_NAME", "AndroidOS_Test.A").putExtra("KEY_FLAG", "FROM ScanningResultActivity");
        ScanDetailActivity detail = Robolectric.buildActivity(ScanDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.threat_action_uninstall).performClick();
        Intent delete = shadowOf(app).getNextStartedActivity();
        // The button only asks the system to remove the app, by starting ACTION_DELETE with a
        // package: URI; the test sees that request, not a removal.
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + BAD, delete.getDataString());
    }

    @Test
    public void detail_deleteRemovesTheInfectedFile_andItLeavesTheResult() throws Exception {
        File bad = infectedFileOnCard();
        // Turns the SD card scan on directly through the setting instead of through the settings
        // screen.
        PermissionToggle.instance.setSdCardScan(true);
        ScanningResultActivity screen = Robolectric.buildActivity(ScanningResultActivity.class, scanToResult()).setup().get();
        assertTrue(listsFile(screen, bad));
        // Clicks the first row, the card file checked just above, as a user tapping it would.
        screen.listView.performItemClick(screen.listView, 0, 0);
        // The result screen opens the detail for a result, so it can react when the detail closes.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        ScanDetailActivity detail = Robolectric.buildActivity(ScanDetailActivity.class, open).setup().get();
        // For a file threat the same button deletes the file itself rather than asking the system.
        detail.findViewById(R.id.threat_action_uninstall).performClick();
        assertFalse(bad.exists());
        assertTrue(detail.isFinishing());
        // Hands the detail's result back to the result screen as Android would, which is what
        // makes the screen drop the row.
        shadowOf(screen).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertFalse(listsFile(screen, bad));
        // With the file gone, the stored count of found viruses is back to zero.
        assertEquals(0, ScanStats.getVirusCount());
    }

    /** Gives the app the "all files" right that the SD card scan needs, and puts an infected APK on the card. */
    File infectedFileOnCard() throws Exception {
        // Grants the MANAGE_EXTERNAL_STORAGE app op to the app's own uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Lies under the external storage folder that setUp registered.
        File bad = new File(Environment.getExternalStorageDirectory(), "Download/bad.apk");
        // The content is the widely used antivirus test text; no pattern entry is involved, and
        // the tests expect the card scan to report this file.
        write(bad, "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
        return bad;
    }

    /**
     * Matches by exact path in each row's KEY_FILE_PATH extra; rows for apps have no such extra,
     * get null and never match.
     */
    static boolean listsFile(ScanningResultActivity screen, File file) {
        for (int i = 0; i < screen.rows.size(); i++) {
            if (file.getPath().equals(screen.rows.get(i).getExtras().getStringExtra("KEY_FILE_PATH"))) return true;
        }
        return false;
    }

    @Test
    public void scanSettings_holdWhenReopened_andTheScanListsTheFilesOnTheCard() throws Exception {
        File bad = infectedFileOnCard();
        ActivityController<ThreatScannerMain> main = Robolectric.buildActivity(ThreatScannerMain.class,
                new Intent(app, ThreatScannerMain.class)).setup();
        CheckBox sdCard = main.get().findViewById(R.id.cb_sdcard_switch);
        CheckBox autoScan = main.get().findViewById(R.id.cb_autoscan);
        // The defaults: SD card scan off, auto scan on.
        assertFalse(sdCard.isChecked());
        assertTrue(autoScan.isChecked());
        sdCard.performClick();
        autoScan.performClick();
        main.pause().stop().destroy();
        // A new activity reads the stored settings, so the checks below show that both clicks were
        // saved.
        main = Robolectric.buildActivity(ThreatScannerMain.class, new Intent(app, ThreatScannerMain.class)).setup();
        // Runs work posted during creation before the check boxes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) main.get().findViewById(R.id.cb_sdcard_switch)).isChecked());
        assertFalse(((CheckBox) main.get().findViewById(R.id.cb_autoscan)).isChecked());
        // With auto scan off, its description line reads the disabled string.
        assertEquals(app.getString(R.string.disabled),
                ((TextView) main.get().findViewById(R.id.tv_autoscan_text_des)).getText().toString());
        main.pause().stop().destroy();
        // The SD switch was turned on through the screen, so this scan now reaches the card file.
        ScanningResultActivity screen = Robolectric.buildActivity(ScanningResultActivity.class, scanToResult()).setup().get();
        assertTrue(listsFile(screen, bad));
    }

    @Test
    public void scanSettings_tappingTheSdCardRowTurnsOnTheSdCardScanOnly() throws Exception {
        infectedFileOnCard(); // grants the storage right the SD card scan needs
        ActivityController<ThreatScannerMain> main = Robolectric.buildActivity(ThreatScannerMain.class,
                new Intent(app, ThreatScannerMain.class)).setup();
        CheckBox sdCard = main.get().findViewById(R.id.cb_sdcard_switch);
        CheckBox puaCleaner = main.get().findViewById(R.id.cb_pua_cleaner_scan);
        // Saves the PUA cleaner's state so the test can show that tapping the SD row leaves it as
        // it was.
        boolean cleanerBefore = puaCleaner.isChecked();
        assertFalse(sdCard.isChecked());
        // Clicks the whole row layout, not the check box, which must flip only the SD switch.
        main.get().findViewById(R.id.ly_sdcard_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdCard.isChecked());
        assertEquals(cleanerBefore, puaCleaner.isChecked());
        main.pause().stop().destroy();
    }

    @Test
    public void sdCardScanOff_filesOnTheCardAreNotScanned() throws Exception {
        File bad = infectedFileOnCard();
        // The storage right is granted but the SD setting keeps its default of off, so the card
        // file is not listed.
        ScanningResultActivity screen = Robolectric.buildActivity(ScanningResultActivity.class, scanToResult()).setup().get();
        assertFalse(listsFile(screen, bad));
    }

    /** A pattern server on this machine: answers every request with the pattern (or 404 when null). */
    public static String patternServer(String body) throws Exception {
        // Port 0 asks for any free port; the backlog is 5 and it listens on loopback only.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Serves one connection at a time until the socket is closed.
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String line;
                    // Reads and discards lines until the blank line that ends the headers; any
                    // request body is ignored.
                    while ((line = in.readLine()) != null && !line.isEmpty()) { }
                    // A null body gives a 404 with Content-Length 0; otherwise a 200 with the
                    // UTF-8 length of the body.
                    byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = socket.getOutputStream();
                    // Connection: close matches closing the socket at the end of each pass.
                    out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Length: "
                            + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(bytes);
                    out.flush();
                } catch (Exception e) {
                    // Any error, including accept failing on a closed socket, ends the thread.
                    return;
                }
            }
        });
        // A daemon thread does not keep the JVM running once the tests end.
        thread.setDaemon(true);
        thread.start();
        String address = "http://localhost:" + server.getLocalPort();
        // Stores the address under ScanEngineHolder.SERVER_SETTING, so pattern updates fetch from
        // this server.
        ScanSettings.settingsStore.encode(ScanEngineHolder.SERVER_SETTING, address);
        return address;
    }

    @Test
    public void patternUpdate_showsItsResult() throws Exception {
        // A pattern with a version and no signatures; the test checks only the update's outcome.
        patternServer("{\"version\":\"2.105.00\",\"signatures\":[]}");
        ActivityController<ThreatScannerMain> main = Robolectric.buildActivity(ThreatScannerMain.class,
                new Intent(app, ThreatScannerMain.class)).setup();
        main.get().findViewById(R.id.btn_do_update).performClick();
        Intent popup = null;
        // Polls up to 20 seconds, sleeping before each pass so the update has time to run off the
        // main thread.
        long end = System.currentTimeMillis() + 20000;
        while (popup == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            popup = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no update result shown", popup);
        // The first activity started after the click must be the update result popup.
        assertEquals(UpdateResultPopActivity.class.getName(), popup.getComponent().getClassName());
        UpdateResultPopActivity shown = Robolectric.buildActivity(UpdateResultPopActivity.class, popup).setup().get();
        assertEquals(app.getString(R.string.update_success),
                ((TextView) shown.findViewById(R.id.tv_update_result)).getText().toString());
        // The stored pattern version now equals the one the server sent.
        assertEquals("2.105.00", ScanStats.getVirusPatternVersion());
        main.pause().stop().destroy();
    }

    /** The rows that the update log screen shows (the log database outlives one test: rows of others may be there). */
    List<String> updateLogRows() {
        // A new UpdateLog activity is built on each call so it loads the log afresh; with no
        // adapter the list is empty.
        ListView list = Robolectric.buildActivity(UpdateLog.class, new Intent(app, UpdateLog.class)).setup().get()
                .findViewById(R.id.update_log_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    @Test
    public void scheduledPatternUpdate_resultIsInTheUpdateLog() throws Exception {
        // A version other than the manual update test's, so the check below shows that this update
        // ran.
        patternServer("{\"version\":\"2.106.00\",\"signatures\":[]}");
        // the device is online (the scheduled update waits for a network)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network the internet capability, so the scheduled update does not wait
        // for one.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // Rows left by earlier tests are counted first so that only the new row is checked.
        int before = updateLogRows().size();
        // the scheduled update (AlarmBroadcastReceiver) starts the service this way
        assertTrue(AppDatabaseProvider.initDatabase(app, 1, false));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdatePatternService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds it and calls
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(UpdatePatternService.class, start).create().startCommand(0, 1);
        List<String> rows = updateLogRows();
        long end = System.currentTimeMillis() + 20000;
        // Polls until a new row appears or 20 seconds pass.
        while (rows.size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            rows = updateLogRows();
        }
        assertEquals("2.106.00", ScanStats.getVirusPatternVersion());
        // The update adds exactly one row.
        assertEquals(before + 1, rows.size());
        // The newest row comes first and ends with the success text.
        assertTrue(rows.toString(), rows.get(0).endsWith(app.getString(R.string.update_success)));
    }
}
