/*
 * A Kotlin Function1 callback, written in Java, that the scan reports to. The kind fixed at
 * construction decides how the event argument is cast, so a kind 0 listener must only receive
 * ScanProgressEvent and any other kind only StatusInfo; otherwise the cast throws. Each event is
 * copied into DeviceScanActivity fields, then updateScanProgress is called with a code.
 */
package scanning;

import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity;

import app.pkginfo.ScanProgressEvent;
import app.pkginfo.StatusInfo;
import app.scan2.ScanSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Brings the scan's events to the scan screen: 0 progress (ScanProgressEvent), any other value a
 * status change (StatusInfo: 1 started, 2 finished, 3 stopped by an error).
 */
public final class ScanEventListener implements Function1<Object, Object> {
    public final DeviceScanActivity activity;
    public final int kind;

    public ScanEventListener(DeviceScanActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object event) {
        if (kind == 0) {
            ScanProgressEvent progress = (ScanProgressEvent) event;
            activity.progressValue = progress.progress;
            activity.scannedFileNum = progress.completed;
            activity.currentItemName = progress.sessionTag;
            activity.malwareNum = progress.virusCount;
            // Privacy risks count only while the app privacy scan is on; otherwise privacyNum is
            // 0.
            activity.privacyNum = ScanSettings.isAppPrivacyScan() ? progress.riskCount : 0;
            // With 3 viruses, 2 risks and 1 cleaner PUA, riskNum is 3 + 2 - 1 = 4 when the PUA
            // cleaner scan is off and 5 when it is on.
            activity.riskNum = activity.malwareNum + activity.privacyNum
                    - (ScanSettings.isPuaCleanerScan() ? 0 : progress.cleanerPuaCount);
            activity.updateScanProgress(7);
        } else {
            StatusInfo status = (StatusInfo) event;
            // A status other than 1, 2 or 3 leaves the screen unchanged.
            if (status.status == 1) {
                activity.updateScanProgress(-1);
            } else if (status.status == 2) {
                activity.updateScanProgress(8);
            } else if (status.status == 3) {
                activity.updateScanProgress(9);
            }
        }
        // Function1 must return a value; callers typed for Unit receive Unit.INSTANCE.
        return Unit.INSTANCE;
    }
}
