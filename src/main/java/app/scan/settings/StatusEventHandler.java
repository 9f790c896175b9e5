/*
 * Event-bus callback that feeds scan progress and scan status into a ThreatStatusFragment. Type 0
 * receives ScanProgressEvent, stores its progress in the fragment's shared percent field and posts
 * message 2 to statusHandler only when the value changed. Any other type receives StatusInfo.
 * Status 1 resets percent to 0, while status 2 or 3 forces it to 100 and posts message 3. Every
 * path returns Unit.INSTANCE as the Function1 result.
 */
package app.scan.settings;

import app.Utils;
import app.pkginfo.ScanProgressEvent;
import app.pkginfo.StatusInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import debug.DebugLog;

public final class StatusEventHandler implements Function1 {
    public final int eventType;
    public final ThreatStatusFragment fragment;

    public StatusEventHandler(ThreatStatusFragment fragment, int eventType) {
        this.eventType = eventType;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int eventType = this.eventType;
        ThreatStatusFragment fragment = this.fragment;
        switch (eventType) {
            case 0:
                ScanProgressEvent scanProgressEvent = (ScanProgressEvent) obj;
                String str = ThreatStatusFragment.TAG;
                fragment.getClass();
                Utils.logSevere("ScanAgent:(StatusFragment) ScanProgressEvent-" + scanProgressEvent.progress);
                int newPercent = scanProgressEvent.progress;
                // The old percent is read before the new one is assigned. Old 40 and new 40
                // returns with no message; old 40 and new 45 stores 45 and posts message 2.
                if (fragment.percent == (fragment.percent = newPercent)) {
                    return Unit.INSTANCE;
                }
                fragment.statusHandler.sendEmptyMessage(2);
                String str2 = "refreshProgress mPercent: " + fragment.percent;
                Utils.logSevereTagged(ThreatStatusFragment.TAG, str2);
                return Unit.INSTANCE;
            default:
                StatusInfo statusInfo = (StatusInfo) obj;
                String str3 = ThreatStatusFragment.TAG;
                fragment.getClass();
                Utils.logSevere("ScanAgent:(StatusFragment) ScanStatusChangeEvent-".concat(DebugLog.scanStatusName(statusInfo.status)));
                int status = statusInfo.status;
                // Status 1 restarts the count, so a new scan does not inherit the previous scan's
                // 100.
                if (status == 1) {
                    fragment.percent = 0;
                }
                // Setting 100 also makes updateStatus leave its scanning view, which it keeps only
                // below 100.
                if (status == 2 || status == 3) {
                    fragment.percent = 100;
                    fragment.statusHandler.sendEmptyMessage(3);
                }
                String str4 = "refreshUI mPercent: " + fragment.percent;
                Utils.logSevereTagged(ThreatStatusFragment.TAG, str4);
                return Unit.INSTANCE;
        }
    }
}
