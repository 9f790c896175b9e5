package app.background;

import app.Utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class ProviderListener implements LocationListener {

    public final int mode;
    public final LocationHandler owner;

    public ProviderListener(LocationHandler owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(Location location) {
        LocationHandler owner = this.owner;
        boolean cancelTimer;
        switch (this.mode) {
            case 0: // onLocationChanged（次要位置）
                Utils.logSevereTagged("GetLocation", String.format("get [%s] location, cost time:%s s", owner.secondaryProvider, owner.elapsedSeconds()));
                owner.secondaryLocation = location;
                owner.locationManager.removeUpdates(this);

                // 如果主要提供程序不可用，直接发送位置
                cancelTimer = owner.primaryEnabled;
                // A secondary fix is held back while the primary provider is enabled, so a later
                // primary fix or the timer can still win.
                if (!cancelTimer) {
                    owner.deliverLocation(true);
                }
                break;
            default: // onLocationChanged（主要位置）
                Utils.logSevereTagged("GetLocation", String.format("get [%s] location, cost time:%s s", owner.primaryProvider, owner.elapsedSeconds()));
                owner.primaryLocation = location;
                // A primary fix always outranks the secondary one, so it is sent at once.
                owner.deliverLocation(true);
                break;
        }
    }

    /**
     * Delivers only when neither provider can still produce a fix; otherwise the remaining
     * provider or the timer decides.
     */
    @Override
    public final void onProviderDisabled(String provider) {
        LocationHandler owner = this.owner;
        switch (this.mode) {
            case 0:
                owner.secondaryEnabled = false;
                if (!owner.primaryEnabled) {
                    owner.deliverLocation(true);
                }
                break;
            default:
                owner.primaryEnabled = false;
                // 次要提供程序不可用
                // 或次要提供程序已获取位置。
                if (owner.secondaryLocation != null || !owner.secondaryEnabled) {
                    owner.deliverLocation(true);
                }
                break;
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }
}
