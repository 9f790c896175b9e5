/*
 * A Runnable that runs one of two Wi-Fi checks for a WifiCheckService, chosen by mode. In mode 0
 * it works out three things in order: whether the connected network is encrypted, whether its
 * encryption is weak, and whether it runs mixed WPA/WPA2. It finds each by matching the current
 * BSSID against the latest scan results. It writes the three results to service fields, saves them
 * with the network name in the shared MMKV store, and posts status events. Any other mode posts
 * only one reachability result. Each event goes to two event buses.
 */
package app.wifi;

import app.Utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.error.BoolEvent;
import app.error.ErrorInfo;

import app.feature.DataCollectWrapper;

import app.wifi2.WifiCheckStore;

import androidx.core.content.ContextCompat;

import com.google.gson.internal.n_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmssuite.wifisecurity.internel.service.WifiCheckService;

import services.AppServiceLocator;

import java.util.List;

import events.CoroutineScopes;
import events.EventBus;

public final class WifiCheckTask implements Runnable {
    public final int mode;
    public final WifiCheckService service;

    @Override
    public void run() {
        // Mode 0 runs the full check; every other value goes to the default branch.
        switch (mode) {
            case 0:
                // This run only sets encryptDetected to true and never clears it; the flag is read
                // again at the end to choose which events to post.
                if (n_2.K() || !n_2.F(service, service.getString(R.string.wifichecker_probe_url)) || n_2.A(service)) {
                    service.encryptDetected = true;
                }

                // Whether the connected network uses a secure encryption
                boolean s = false;

                // When n_2.J(service) is false, the code logs that Wi-Fi is not connected and
                // counts the network as encrypted.
                if (!n_2.J(service)) {
                    Utils.logSevereTagged("NetworkUtils", "Wifi is not connected");
                    s = true;
                } else {
                    // checkSelfPermission returns 0 for PERMISSION_GRANTED, so either a fine or a
                    // coarse location grant allows the scan lookup; without both, n_2.z decides.
                    boolean permGranted = ContextCompat.checkSelfPermission(service, "android.permission.ACCESS_FINE_LOCATION") == 0
                            || ContextCompat.checkSelfPermission(service, "android.permission.ACCESS_COARSE_LOCATION") == 0;

                    if (!permGranted) {
                        Utils.logSevereTagged("NetworkUtils", "no location permission");
                        s = n_2.z(service);
                    } else {
                        try {
                            WifiManager m = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo cInfo = m.getConnectionInfo();

                            // Without connection info the network counts as encrypted, as in the
                            // not-connected case.
                            if (cInfo != null) {
                                List<ScanResult> scanResults = m.getScanResults();
                                boolean found = false;
                                for (ScanResult sr : scanResults) {
                                    // The first scan result whose BSSID matches decides. A null
                                    // BSSID from getConnectionInfo throws here and ends in the
                                    // catch below.
                                    if (cInfo.getBSSID().equals(sr.BSSID)) {
                                        found = true;
                                        Utils.logDiagnosticTagged("NetworkUtils", "Current connect wifi, SSID:" + sr.SSID + "  capability:" + sr.capabilities);

                                        if (TextUtils.isEmpty(sr.capabilities)) {
                                            s = false;
                                        } else {
                                            // WEP is tested first, so it beats any stronger tag.
                                            // "[WPA2-PSK-CCMP][ESS]" gives true, while
                                            // "[WEP][ESS]", an open "[ESS]" and empty capabilities
                                            // give false.
                                            if (sr.capabilities.contains("WEP")) {
                                                s = false;
                                            } else if (sr.capabilities.contains("WPA2") || sr.capabilities.contains("WPA3") || sr.capabilities.contains("EAP") || sr.capabilities.contains("RSN")) {
                                                s = true;
                                            } else {
                                                s = false;
                                            }
                                        }
                                        break;
                                    }
                                }
                                // If the connected BSSID is not in the scan list, the result of
                                // n_2.z(service) is used instead.
                                if (!found) {
                                    Utils.logWarningTagged("NetworkUtils", "not same bssid for connect wifi " + cInfo.getSSID());
                                    s = n_2.z(service);
                                }
                            } else {
                                s = true;
                            }
                        } catch (Exception e) {
                            // Any exception in the lookup also falls back to n_2.z.
                            Utils.logNoticeTagged("NetworkUtils", "exception in isConnectedWifiSafe:" + e);
                            s = n_2.z(service);
                        }
                    }
                }
                
                service.isEncrypt = s;

                // str starts as the permission message and is reassigned only in the not-connected
                // case, so each branch logs its own text.
                String str = "no location permission";
                // Unlike the encryption check, every fallback here leaves weak false: not
                // connected, no permission, no connection info, no matching BSSID, or an
                // exception.
                boolean weak = false;
                if (!n_2.J(service)) {
                    Utils.logSevereTagged("NetworkUtils", str = "Wifi is not connected");
                } else {
                    boolean tPerm = ContextCompat.checkSelfPermission(service, "android.permission.ACCESS_FINE_LOCATION") == 0
                            || ContextCompat.checkSelfPermission(service, "android.permission.ACCESS_COARSE_LOCATION") == 0;

                    if (!tPerm) {
                        Utils.logSevereTagged("NetworkUtils", str);
                    } else {
                        try {
                            WifiManager ss = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo cc = ss.getConnectionInfo();

                            if (cc != null) {
                                List<ScanResult> scans = ss.getScanResults();
                                boolean m = false;
                                for (ScanResult sc : scans) {
                                    if (cc.getBSSID().equals(sc.BSSID)) {
                                        m = true;
                                        Utils.logDiagnosticTagged("NetworkUtils", "Current connect wifi, SSID:" + sc.SSID + "  capability:" + sc.capabilities);

                                        if (!TextUtils.isEmpty(sc.capabilities)) {
                                            // The network is weak when none of WPA2, WPA3 or EAP
                                            // appears but WEP or WPA does. "[WPA-PSK-TKIP][ESS]"
                                            // is weak. "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]" is
                                            // not, because WPA2 is present.
                                            if (!sc.capabilities.contains("WPA2") && !sc.capabilities.contains("WPA3") && !sc.capabilities.contains("EAP")) {
                                                if (sc.capabilities.contains("WEP") || sc.capabilities.contains("WPA")) {
                                                    weak = true;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                                if (!m) {
                                    Utils.logWarningTagged("NetworkUtils", "not same bssid for connect wifi " + cc.getSSID());
                                }
                            }
                        } catch (Exception e) {
                            Utils.logNoticeTagged("NetworkUtils", "exception in isConnectedWifiSafe:" + e);
                        }
                    }
                }
                service.isWeakPassword = weak;

                // WPA/WPA2 mixed mode on the connected network
                boolean mixed = false;
                // This check skips the connection and permission tests. No connection info, no
                // match or any exception all leave mixed false.
                try {
                    WifiManager wm = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wi = wm.getConnectionInfo();

                    if (wi != null) {
                        List<ScanResult> list = wm.getScanResults();
                        for (ScanResult res : list) {
                            if (wi.getBSSID().equals(res.BSSID)) {
                                Utils.logDiagnosticTagged("NetworkUtils", "Current connect wifi, SSID:" + res.SSID + "  capability:" + res.capabilities);

                                // Both "WPA-" and "WPA2" must appear, as in
                                // "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]". "[WPA2-PSK-CCMP]" alone
                                // has no dash right after plain WPA, so it is not mixed.
                                if (res.capabilities.contains("WPA-") && res.capabilities.contains("WPA2")) {
                                    mixed = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Utils.logNoticeTagged("NetworkUtils", "exception in isWifiMixedMode:" + e);
                }
                service.isMixedMode = mixed;

                Utils.logSevereTagged("WifiCheckService", "isEncrypt:" + service.isEncrypt);
                Utils.logSevereTagged("WifiCheckService", "isWeakPassword:" + service.isWeakPassword);
                
                // The store is written after all three service fields are set, so it holds this
                // run's results under fixed keys, together with n_2.t(service, true).
                MMKV kv = WifiCheckStore.store;
                kv.encode("wifi_check_encrypt", service.isEncrypt);
                kv.encode("wifi_weak_password", service.isWeakPassword);
                kv.encode("wifiencrypt_mixed_mode", service.isMixedMode);
                kv.encode("wifi_check_current_name", n_2.t(service, true));

                // The final branch needs both encryptDetected, set at the start of the run, and a
                // connected Wi-Fi reading from DataCollectWrapper.
                DataCollectWrapper c = new DataCollectWrapper(service.getBaseContext(), 2);
                boolean wc = c.isWifiConnected();

                if (service.encryptDetected && wc) {
                    // pendingCheck is cleared only on this branch, before the encrypt_detect
                    // events are posted.
                    service.pendingCheck = false;
                    EventBus.post(CoroutineScopes.getEventBus(), new ErrorInfo("encrypt_detect", "wifi_safe"));
                    EventBus.post(AppServiceLocator.getEventBus(), new ErrorInfo("encrypt_detect", "wifi_safe"));
                } else {
                    // Otherwise an internet_access event goes out first, then the n_2.F result on
                    // a URL string resource, posted under the ping_bing name.
                    EventBus.post(CoroutineScopes.getEventBus(), new ErrorInfo("internet_access", "wifi_safe"));
                    EventBus.post(AppServiceLocator.getEventBus(), new ErrorInfo("internet_access", "wifi_safe"));
                    
                    boolean rB = n_2.F(service, service.getString(R.string.wifichecker_ping_google_url));
                    EventBus.post(CoroutineScopes.getEventBus(), new BoolEvent("ping_bing", rB));
                    EventBus.post(AppServiceLocator.getEventBus(), new BoolEvent("ping_bing", rB));
                }
                break;
            default:
                // Non-zero modes skip the security checks and only post the n_2.F result on
                // another URL resource, under the ping_google name.
                boolean rG = n_2.F(service, service.getString(R.string.wifichecker_ping_bing_url));
                EventBus.post(CoroutineScopes.getEventBus(), new BoolEvent("ping_google", rG));
                EventBus.post(AppServiceLocator.getEventBus(), new BoolEvent("ping_google", rG));
        }
    }

    /**
     * Keeps the service whose fields, resources and context run reads and writes, and the mode
     * that picks the branch.
     */
    public WifiCheckTask(WifiCheckService service, int mode) {
        this.mode = mode;
        this.service = service;
    }
}
