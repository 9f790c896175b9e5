/*
 * Robolectric tests of the Wi-Fi security screens, using a shadow Wi-Fi connection to "CafeWifi"
 * that setUp establishes. One test trusts that network from the RensaNixActivity dialog and then
 * removes it in WtpTrustedWifiActivity. Another starts WifiCheckService from the checker screen
 * and passes the service's result through WtpWifiAlertActivity back to the checker's status line.
 * The last opens the result page with the stored check marked unencrypted. waitFor comes from
 * FraudBusterJobsTest and is used wherever lists or data load off the main thread.
 */
package com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui;

import static com.pelsavio.tmmssuite.consumer.FraudBusterJobsTest.waitFor;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;


import com.pelsavio.tmmssuite.wifisecurity.internel.service.WifiCheckService;
import com.pelsavio.billingsecurity.ui.EvriVoResultActivity;
import app.listener.WifiResultFragment;
import app.wifi2.WifiCheckStore;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiCheckerJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SSID and BSSID set here are read back later from the trusted-network row and from
        // the dialog message.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CafeWifi");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void trustConnectedNetwork() throws Exception {
        RensaNixActivity dialog = Robolectric.buildActivity(RensaNixActivity.class).setup().get();
        // The dialog message names the connected SSID. btn_open trusts it, finishes the dialog and
        // shows wifi_trust_toast formatted with that SSID.
        assertTrue(((TextView) dialog.findViewById(com.appsflyer.R.id.message)).getText().toString().contains("CafeWifi"));
        dialog.findViewById(R.id.btn_open).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isFinishing());
        assertEquals(app.getString(R.string.wifi_trust_toast, "CafeWifi"), ShadowToast.getTextOfLatestToast());

        WtpTrustedWifiActivity trusted = Robolectric.buildActivity(WtpTrustedWifiActivity.class).setup().get();
        RecyclerView list = trusted.findViewById(R.id.list);
        // Waits for exactly one row: txt_name holds the SSID and desc holds the BSSID.
        assertNotNull(waitFor(() -> list.getChildCount() == 1 ? list : null));
        assertEquals("CafeWifi", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("02:00:00:00:00:01", ((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString());

        // untrust: long press checks the network, the delete button removes it after asking
        list.getChildAt(0).performLongClick();
        trusted.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list must become empty after confirmation. A timeout here means the deletion never
        // reached the list.
        assertNotNull(waitFor(() -> list.getChildCount() == 0 ? list : null));
    }

    @Test
    public void checkConnectedNetworkShowsResult() throws Exception {
        // Without internet-capable Wi-Fi capabilities on the active network, the checker would not
        // see a usable connection.
        connectWifi();

        WtpWifiCheckerActivity checker = Robolectric.buildActivity(WtpWifiCheckerActivity.class).setup().get();
        // Building the checker screen alone queues the WifiCheckService start and shows
        // progressDialog.
        Intent check = shadowOf(app).getNextStartedService();
        assertNotNull(check);
        assertEquals(WifiCheckService.class.getName(), check.getComponent().getClassName());
        assertTrue(checker.progressDialog.isShowing());

        // the service probes its settings' addresses (this machine, nothing answers there) and
        // hands its result to the alert screen
        Robolectric.buildService(WifiCheckService.class, check).create().startCommand(0, 1);
        // Other activities may be started first, so the loop keeps taking started intents until
        // one targets WtpWifiAlertActivity.
        Intent result = waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && WtpWifiAlertActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        // The default is true, so false proves the service actually reported no internet access.
        assertEquals(false, result.getBooleanExtra("wifi_internet_access", true));
        Robolectric.buildActivity(WtpWifiAlertActivity.class, result).setup();
        ShadowLooper.idleMainLooper();
        // The alert result has reached the checker: it dismissed the progress dialog, cleared the
        // field, and its status now starts with wifi_status_no_internet.
        assertEquals(null, checker.progressDialog);
        TextView status = checker.findViewById(R.id.tv_wifi_status_txt);
        assertTrue(status.getText().toString().startsWith(app.getString(R.string.wifi_status_no_internet)));

        // a check that reached the internet and found no risk shows the network safe
        Robolectric.buildActivity(WtpWifiAlertActivity.class, new Intent(app, WtpWifiAlertActivity.class)
                .putExtra("wifi_status", false).putExtra("wifi_internet_access", true)).setup();
        ShadowLooper.idleMainLooper();
        // With wifi_status false and internet access true, the status starts with wifi_status_safe
        // formatted with the SSID.
        assertTrue(status.getText().toString().startsWith(app.getString(R.string.wifi_status_safe, "CafeWifi")));
    }

    @Test
    public void resultPageOfAnUnencryptedNetworkOffersTrust() throws Exception {
        connectWifi();
        // the last check found the network unencrypted
        boolean encrypted = WifiCheckStore.store.decodeBool("wifi_check_encrypt", true);
        WifiCheckStore.store.encode("wifi_check_encrypt", false);
        try {
            EvriVoResultActivity result = Robolectric.buildActivity(EvriVoResultActivity.class).setup().get();
            // The first cached page of the result activity is the Wi-Fi result fragment.
            WifiResultFragment page = (WifiResultFragment) result.viewCache.get(0);
            // the trusted list comes from the database; the page takes it and stays responsive
            assertNotNull(waitFor(() -> page.helper.trustedWifi.getValue()));
            // With the stored check marked unencrypted and the trusted list loaded, the hint to
            // trust the network is visible.
            assertEquals(View.VISIBLE, page.addTrustHintText.getVisibility());
        } finally {
            WifiCheckStore.store.encode("wifi_check_encrypt", encrypted);
        }
    }

    /** The active network is a Wi-Fi with internet. */
    private void connectWifi() {
        // Gives the active network Wi-Fi transport and the internet capability, so it counts as a
        // connected Wi-Fi with internet.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }
}
