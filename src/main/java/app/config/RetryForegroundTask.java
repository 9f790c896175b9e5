/*
 * Tries to put a service into the foreground with a built notification, retrying through
 * ForegroundNotification.startWithRetry with a growing count while foreground start is refused.
 */
package app.config;

import android.app.Notification;
import android.app.Service;
import android.content.Context;

public final class RetryForegroundTask implements Runnable {
    public final int retryCount;
    public final Service service;
    public final Context context;
    public final boolean useBadge;

    public RetryForegroundTask(int retryCount, Service service, Context context, boolean useBadge) {
        this.retryCount = retryCount;
        this.service = service;
        this.context = context;
        this.useBadge = useBadge;
    }

    @Override
    public final void run() {
        int retry = this.retryCount;
        // Counts above 3 do nothing; a count of exactly 3 tries once but starts no further retry.
        if (retry > 3) {
            return;
        }
        Service service = this.service;
        if (AppUtils.canStartForeground(service)) {
            Notification notification = ForegroundNotification.build(this.context, this.useBadge);
            // OR-ing keeps the flags the builder set and adds bit 0x8.
            notification.flags = (0x8 | notification.flags);
            service.startForeground(30000, notification);
        } else if (retry < 3) {
            // Each retry passes the count plus one, so a chain starting at 0 makes at most four
            // attempts.
            ForegroundNotification.startWithRetry(retry + 1, service, this.context, this.useBadge);
        }
    }
}
