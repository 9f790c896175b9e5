/*
 * Robolectric test of switching web guard on, driving each step by hand from the intent the
 * previous one recorded. MainService runs first; then VpnAgentActivity asks for VPN consent
 * through the intent returned by ShadowVpnService.prepare. Granting consent must start
 * ContentShieldService, which is checked for its running status and its state broadcast, and
 * stopping goes back through the same service. nextStartedService skips queued starts of other
 * services.
 */
package com.pelsavio.tmmssuite.consumer.vpn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.VpnService;

import com.pelsavio.tmmssuite.consumer.MainService;
import com.pelsavio.trendvpn.core.ContentShieldService;
import com.pelsavio.trendvpn.core.VpnManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import app.security.VpnStatus;
import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VpnJobsTest {

    /** The next start of the given service, passing over the starts of others (web guard's test uses it too). */
    public static Intent nextStartedService(Application app, Class<?> type) {
        Intent next;
        // Each getNextStartedService call removes the intent it returns, so skipped starts are
        // lost to later callers; the method returns null when no start of the given type is
        // queued.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /** Web guard on, the consent screen comes once; after it the VPN service starts, runs and stops. */
    @Test
    public void consentOnceThenServiceStartsAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setEnabled(true);
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // Clears the activities MainService started, so the next one read is the agent's.
        shadowOf(app).clearNextStartedActivities();
        Intent consent = new Intent("android.net.vpn.CONSENT");
        // A non-null prepare result makes consent look still needed.
        ShadowVpnService.setPrepareResult(consent);

        VpnAgentActivity.start(app, false);
        Intent agent = shadowOf(app).getNextStartedActivity();
        ActivityController<VpnAgentActivity> controller =
                Robolectric.buildActivity(VpnAgentActivity.class, agent).setup();
        ShadowActivity.IntentForResult asked = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals("android.net.vpn.CONSENT", asked.intent.getAction());

        // A null prepare result now means consent is held, so no second consent screen should
        // follow.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(controller.get()).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(controller.get().isFinishing());
        ShadowActivity.IntentForResult again;
        // Drains every further request from the agent; none may be another consent.
        while ((again = shadowOf(controller.get()).getNextStartedActivityForResult()) != null) {
            assertNotEquals("android.net.vpn.CONSENT", again.intent.getAction());
        }
        Intent start = nextStartedService(app, ContentShieldService.class);
        assertNotNull(start);
        assertEquals(ContentShieldService.ServiceAction.ACTION_START.ordinal(),
                start.getIntExtra(ContentShieldService.EXTRA_ACTION, -1));

        ContentShieldService service = Robolectric.buildService(ContentShieldService.class, start).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        assertEquals(VpnManager.STATUS_RUNNING, VpnManager.getStatus());
        assertTrue(VpnStatus.isStateReady());
        // MainService's observer tells the reports
        Intent told = null;
        // Keeps the last matching broadcast, so earlier state changes are passed over.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("ACTION_TMVPN_STATE_CHANGE".equals(sent.getAction())) told = sent;
        }
        assertNotNull(told);
        assertEquals(3, told.getIntExtra("state", -1));

        VpnStatus.stopVpn(app);
        Intent stop = nextStartedService(app, ContentShieldService.class);
        assertEquals(ContentShieldService.ServiceAction.ACTION_STOP.ordinal(),
                stop.getIntExtra(ContentShieldService.EXTRA_ACTION, -1));
        // Delivers the stop intent to the same service instance, with start id 2.
        service.onStartCommand(stop, 0, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(VpnManager.STATUS_STOP, VpnManager.getStatus());
    }
}
