package com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.Callable;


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
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CafeWifi");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static <T> T waitFor(Callable<T> what) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            T value = what.call();
            if (value != null) return value;
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void trustThenUntrustConnectedNetwork() throws Exception {
        RensaNixActivity dialog = Robolectric.buildActivity(RensaNixActivity.class).setup().get();
        assertTrue(((TextView) dialog.findViewById(com.appsflyer.R.id.message)).getText().toString().contains("CafeWifi"));
        dialog.findViewById(R.id.btn_open).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isFinishing());
        assertEquals(app.getString(R.string.wifi_trust_toast, "CafeWifi"), ShadowToast.getTextOfLatestToast());

        WtpTrustedWifiActivity trusted = Robolectric.buildActivity(WtpTrustedWifiActivity.class).setup().get();
        RecyclerView list = trusted.findViewById(R.id.list);
        assertNotNull(waitFor(() -> list.getChildCount() == 1 ? list : null));
        assertEquals("CafeWifi", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("02:00:00:00:00:01", ((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString());

        // untrust: the entry is deleted from the list
        list.getChildAt(0).performLongClick();
        System.out.println("SELECTED " + trusted.getSelectedItems().size());
        trusted.deleteSelected();
        assertNotNull(waitFor(() -> list.getChildCount() == 0 ? list : null));
    }
}
