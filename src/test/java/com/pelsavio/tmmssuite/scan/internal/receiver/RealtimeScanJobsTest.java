/*
 * Each test prepares a valid licence, an installed package and a matching pattern through
 * ScanJobsTest's helpers. It then sends the package-added broadcast and waits for whatever
 * activity is started next. With overlays allowed, that activity is RealtimeAlert, whose extras
 * name the package, the virus and the app. With is_realtime_scan off in ScanSettings, no activity
 * starts within the short timeout.
 */
package com.pelsavio.tmmssuite.scan.internal.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert;
import com.pelsavio.tmmssuite.consumer.scanner.ScanJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import app.scan2.ScanSettings;

/** Real-time scan (F4): a newly installed package is scanned and a bad one raises the real-time alert. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeScanJobsTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ScanJobsTest.validLicence(app);
    }

    /** Sends the system's "package added" broadcast and waits up to the timeout for a started screen. */
    Intent installAndWait(String pkg, long timeoutMillis) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Polls every 50 ms, idling the main looper each time so the broadcast receiver and any
        // results posted back can run. It returns the first started activity of any kind, or null
        // once the timeout passes.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void newBadPackage_showsRealtimeAlert() throws Exception {
        ScanJobsTest.install(app, ScanJobsTest.BAD, "Bad App");
        ScanJobsTest.pattern(app, ScanJobsTest.BAD);
        // the alert pops up over other apps (without that right the program posts a notification instead)
        ShadowSettings.setCanDrawOverlays(true);
        // The long timeout leaves room for the scan, which may finish off the main thread.
        Intent alert = installAndWait(ScanJobsTest.BAD, 20000);
        assertEquals(RealtimeAlert.class.getName(), alert.getComponent().getClassName());
        assertEquals(ScanJobsTest.BAD, alert.getStringExtra("MalwarePackageName"));
        // Only the prefix of the virus name is fixed, so the assertion checks the start of the
        // string.
        assertTrue(alert.getStringExtra("MalwareVirusName").startsWith("AndroidOS_Test.A"));
        assertEquals("Bad App", alert.getStringExtra("MalwareAppName"));
    }

    @Test
    public void realtimeScanOff_newBadPackageIsNotScanned() throws Exception {
        ScanJobsTest.install(app, ScanJobsTest.BAD, "Bad App");
        ScanJobsTest.pattern(app, ScanJobsTest.BAD);
        // The setting lives in a persistent store, so it is switched off before the broadcast is
        // sent.
        ScanSettings.settingsStore.encode("is_realtime_scan", false);
        // A null result only shows that nothing started within 3 s.
        assertNull(installAndWait(ScanJobsTest.BAD, 3000));
    }
}
