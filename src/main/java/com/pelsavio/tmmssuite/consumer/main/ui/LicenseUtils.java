package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;

import com.pelsavio.tmmssuite.service.NetworkJobManager;

import java.util.Date;


public abstract class LicenseUtils {

    /**
     * get how many days left until the license would be expired.
     */
    public static int getRemainingDays(Context context) {
        // Partial days round up: 1.5 days (129600 s) gives 2. A negative value rounds toward zero
        // and then adds 1, so a license expired 1.5 days ago gives 0. The expiry date must be
        // non-null.
        Date d = app.license.LicenseUtils.getExpireDate(context, NetworkJobManager.getInstance(context));
        long current = new Date().getTime() / 1000;
        long seconds = d.getTime() / 1000 - current;
        int ret = (int) (seconds / 86400L);
        if (seconds % 86400L != 0) {
            ret += 1;
        }
        return ret;
    }

    /**
     * Does user need to renew license?
     *
     * @param gap  renew gap, for example, gap 30 means if it's less than 30 days to renew the license.
     * @param context application context
     * @return true if need to renew, otherwise return false
     */
    public static boolean isRenewalNeeded(int gap, Context context) {
        // Returns false when there is no license or bizType, when it is expired, or when a
        // logged-in user has auto-renew on. Otherwise the result is true when remaining days <=
        // gap; for example, 30 days left with gap 30 gives true.
        boolean result = false;
        NetworkJobManager.LicenseInformation licenseInfo = app.license.LicenseUtils.getLicenseStatus(context);
        if (licenseInfo == null
                || licenseInfo.bizType == null
                || "".equals(licenseInfo.bizType)) {
            return false;
        }
        if (app.license.LicenseUtils.isExpired(context)) {
            return false;
        }
        NetworkJobManager njm = NetworkJobManager.getInstance(context);
        if (njm.isLogin()) {
            if (njm.isAutoRenew()) {
                return false;
            }
        }
        int remaining = LicenseUtils.getRemainingDays(context);
        if (remaining > gap) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

}
