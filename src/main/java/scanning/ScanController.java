/*
 * Only holds the DeviceScanActivity it is built with, as a final public field.
 */
package scanning;

import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity;

/**
 * The scan screen's link to its scan.
 */
public final class ScanController {
    public final DeviceScanActivity activity;

    public ScanController(DeviceScanActivity activity) {
        this.activity = activity;
    }
}
