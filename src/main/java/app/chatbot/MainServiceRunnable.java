/*
 * Runs one of two MainService tasks on whatever thread it is posted to: type 0 restarts the VPN
 * through VpnAgentActivity, and any other type initializes browsing protection and logs how long
 * that took.
 */
package app.chatbot;

import com.pelsavio.tmmssuite.consumer.MainService;
import com.pelsavio.tmmssuite.consumer.vpn.VpnAgentActivity;

import app.Utils;
import app.scan.check.AppCheckManager;

public final class MainServiceRunnable implements Runnable {
    public final int taskType;
    public final MainService service;

    public MainServiceRunnable(MainService mainService, int taskType) {
        this.taskType = taskType;
        this.service = mainService;
    }

    @Override
    public final void run() {
        int type = this.taskType;
        MainService mainService = this.service;
        switch (type) {
            case 0:
                AppCheckManager billingManager = MainService.billingManager;
                mainService.getClass();
                Utils.logDiagnosticTagged("MainService", "VPN Apps have been changed, restart vpn service ...");
                // Posted by MainServiceActionHandler after it stops the VPN.
                VpnAgentActivity.start(mainService, false);
                return;
            default:
                AppCheckManager billingManager2 = MainService.billingManager;
                mainService.getClass();
                // Timing covers only initBrowsingProtection; a start of 1000 ms and an end of 1250
                // ms logs "doWtpInit cost 250 ms".
                long currentTimeMillis = System.currentTimeMillis();
                mainService.initBrowsingProtection();
                Utils.logDiagnostic(String.format("%s cost %d ms", "doWtpInit", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)));
                return;
        }
    }
}
