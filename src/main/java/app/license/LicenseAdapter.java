/*
 * Decides whether the license counts as expired, using the NetworkJobManager singleton for the
 * application context. For a signed-in, auto-renewing, non-CESSP account, the latest payment
 * notification type decides. In every other case, the stored expiry date decides.
 */
package app.license;

import android.content.Context;

import app.Utils;
import app.config.AppUtils;

import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.ServiceConfig;

public final class LicenseAdapter implements LicenseProvider {
    public static final String TAG;

    public final Context context;

    static {
        TAG = ServiceConfig.makeLogTag(LicenseAdapter.class);
    }

    public LicenseAdapter(final Context context) {
        Utils.logSevereTagged(LicenseAdapter.TAG, "construct adapter");
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held.
        this.context = context.getApplicationContext();
    }

    public final boolean isLicenseExpired() {
        final NetworkJobManager manager = NetworkJobManager.getInstance(this.context);
        if (manager.isLogin()) {
            if (manager.isAutoRenew()) {
                if (!manager.isCESSP()) {
                    final String status = PaymentStatusNotifier.getLatestNotificationType();
                    // Any of these five statuses reports expired even if the date has not passed.
                    // Any other status, including null, counts as valid: for example, null fails
                    // each equals test and leads to false.
                    if (!"SUBSCRIPTION_ON_HOLD".equals(status) && !"SUBSCRIPTION_PAUSED".equals(status)
                            && !"SUBSCRIPTION_REVOKED".equals(status) && !"SUBSCRIPTION_EXPIRED".equals(status)
                            && !"SUBSCRIPTION_CANCELED".equals(status)) {
                        return false;
                    }
                    Utils.logNoticeTagged("License-Not-Valid", "current: " + status);
                    return true;
                }
            }
        }
        // Reached when the account is not signed in, is not auto-renewing, or is CESSP.
        return AppUtils.isDateExpired(NetworkJobManager.getInstance(this.context).getLicenseStatus().expireDate);
    }
}
