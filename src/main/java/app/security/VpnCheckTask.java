/*
 * Timer task run after a network change: it polls up to three times, two seconds apart, for a
 * connected VPN and records which kind in VpnStatus.state. If none appears and the last recorded
 * state was another VPN, it may relaunch VpnAgentActivity.
 */
package app.security;

import app.Utils;

import android.content.Context;
import android.os.Build;

import com.pelsavio.tmmssuite.consumer.vpn.VpnAgentActivity;

import java.util.TimerTask;

import common.CommonUtils;
import debug.DebugLog;
import permission.PermissionChecker;
import settings.AppSettings;

public final class VpnCheckTask extends TimerTask {
    public final String reason;
    public final Context context;
    public final int retries = 3;
    public final int intervalMs = 2000;

    public VpnCheckTask(Context ctx) {
        this.context = ctx;
        this.reason = "Network changed";
    }

    @Override
    public final void run() {
        Utils.logNoticeTagged("VpnUtil", "checkRestartTmVpnWhenOtherDisconnected running");

        int counter;
        for (counter = 0; counter < retries; ++counter) {
            // Each attempt sleeps first, so the first check happens about 2 s in and the last
            // about 6 s in.
            CommonUtils.sleep(intervalMs);
            if (VpnStatus.isConnected(context)) {
                Utils.logWarningTagged("VpnUtil", DebugLog.builder(this.reason, ", the device has been connected to ")
                        .append(VpnStatus.isTmVpn() ? "TmVpn" : "another vpn service").toString());
                // State 2 marks TmVpn as the connected service, 3 another service.
                VpnStatus.state = VpnStatus.isTmVpn() ? 2 : 3;
                break;
            }
        }

        // counter only reaches retries when the loop ended without a break, so no check saw a
        // connection.
        if (counter >= retries) {
            if (VpnStatus.state == 3) {
                // VPN stopped, check restart
                Utils.logWarningTagged("VpnUtil", this.reason + ", the device is disconnected from another vpn service");
                // A restart also needs API 24 or later, the shown permission and setting checks,
                // and TmVpn neither active nor running.
                if (Build.VERSION.SDK_INT >= 24 && PermissionChecker.hasPermission(context, 9) && AppSettings.isEnabled() && !VpnStatus.isTmVpn() && !VpnStatus.isVpnRunning()) {
                    int size2 = VpnStatus.getVpnServices(context).size();
                    if (size2 > 0) {
                        if (PermissionChecker.isReady() && CommonUtils.canRestart(context)) {
                            Utils.logNotice(this.reason + ", restart vpn service ...");
                            VpnAgentActivity.start(context, true);
                        }
                    }
                }
            }
            // State becomes 1 whether or not a restart was started.
            VpnStatus.state = 1;
            Utils.logDiagnosticTagged("VpnUtil", this.reason + ", the device is not connected to a vpn service");
        }
    }
}
