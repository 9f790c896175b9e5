/*
 * Dispatches one event callback to MainService, with actionType fixed at construction choosing the
 * branch every time invoke runs. Types 0 and 2 cast the event and rerun the service's notification
 * check with different reason strings, type 1 verifies the event and clears waitingForEvent, type
 * 3 stops the VPN and may schedule a restart through MainServiceRunnable, and any other type tries
 * to start the accessibility service in the foreground. Each branch returns Unit.
 */
package app.chatbot;

import com.pelsavio.android.base.accessibility.TmA11yService;
import com.pelsavio.tmmssuite.consumer.MainService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.Utils;
import app.base.Checks;
import app.config.ForegroundNotification;
import app.event.ForegroundEvent;
import permission.PermissionChecker;
import prefs.AppPrefs;
import app.scan.check.AppCheckManager;
import app.security.VpnStatus;

public final class MainServiceActionHandler implements Function1 {
    /**
     * Any value other than 0 to 3 falls to the foreground branch, which casts the event to
     * ForegroundEvent.
     */
    public final int actionType;
    public final MainService service;

    public MainServiceActionHandler(MainService mainService, int actionType) {
        this.actionType = actionType;
        this.service = mainService;
    }

    @Override
    public final Object invoke(Object event) {
        int type = this.actionType;
        MainService mainService = this.service;
        switch (type) {
            case 0: {
                // The cast throws ClassCastException if a type 0 handler is given some other kind
                // of event.
                ChatbotEvent resumeEvent = (ChatbotEvent) event;
                AppCheckManager billingManager = MainService.billingManager;
                mainService.checkNotification("main entry resume");
                return Unit.INSTANCE;
            }
            case 1:
                Checks.verify(event);
                // Runs only after Checks.verify returns, so if verify throws, waitingForEvent
                // keeps its old value.
                mainService.waitingForEvent = false;
                return Unit.INSTANCE;
            case 2: {
                LicenseUpdateEvent licenseEvent = (LicenseUpdateEvent) event;
                AppCheckManager billingManager = MainService.billingManager;
                mainService.checkNotification("license update receive");
                return Unit.INSTANCE;
            }
            case 3: {
                VpnAppsChangedEvent vpnEvent = (VpnAppsChangedEvent) event;
                AppCheckManager billingManager = MainService.billingManager;
                mainService.getClass();
                Utils.logSevere("restart vpn in main service");
                Utils.logDiagnosticTagged("MainService", "VPN Apps have been changed, stop vpn service ...");
                // The VPN is stopped every time this branch runs; a restart is scheduled only
                // under the condition below.
                VpnStatus.stopVpn(mainService);
                // Restart the VPN shortly after stopping it when apps were changed
                if (PermissionChecker.isVpnEnabled() && vpnEvent.changedCount > 0) {
                    // MainServiceRunnable with type 0 calls VpnAgentActivity.start on the
                    // service's handler 500 ms later.
                    mainService.handler.postDelayed(new MainServiceRunnable(mainService, 0), 500L);
                }
                return Unit.INSTANCE;
            }
            default: {
                ForegroundEvent foregroundEvent = (ForegroundEvent) event;
                AppCheckManager billingManager = MainService.billingManager;
                mainService.getClass();
                try {
                    if (MainService.shouldStartForeground(mainService)) {
                        Utils.logSevereTagged("MainService", "try start foreground for a11y service");
                        TmA11yService a11yService = TmA11yService.instance;
                        String channelId = ForegroundNotification.channelId;
                        // Locking on the ForegroundNotification class serializes this start with
                        // any other code that locks the same class.
                        synchronized (ForegroundNotification.class) {
                            ForegroundNotification.startForeground(a11yService, "a11y start foreground", AppPrefs.getNotificationContent());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
