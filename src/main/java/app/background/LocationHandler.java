package app.background;

import app.Utils;
import app.AppContextHolder;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;

import compat.PermissionCompat;

import com.pelsavio.mpa.MpaUtils;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Runs one location lookup on its own looper: it requests both providers, delivers a result
 * through callback, then quits. context and callback must be set before start(). The timeouts are
 * milliseconds passed to Timer.schedule, which rejects negative values.
 */
public final class LocationHandler extends HandlerThread {

    public final ProviderListener primaryListener;

    public final ProviderListener secondaryListener;

    // 主要提供程序和次要提供程序的超时属性
    public long primaryTimeout;
    public long secondaryTimeout;

    // 定位器的计时器
    public Timer timeoutTimer;

    public MpaUtils callback; // 获取位置的回调接口

    public Context context;
    public LocationManager locationManager;
    public long startTime; // 开始向两个提供商请求位置的时间

    // if GPS is disabled，是否尝试打开GPS?
    public final boolean enableGpsPrompt = true;

    // whether GPS is enabled after toggling it through the settings widget
    public boolean gpsEnabledAfterSettings;

    // if no provider delivered a location，是否使用上次已知的位置?
    public final boolean useLastKnown = true;

    // number of times the location was delivered
    public int callbackCount;

    // 主要和次要提供商
    public final String primaryProvider;
    public final String secondaryProvider;

    // 表示主要提供程序是否已启用，主要提供程序是否已获取位置等。
    public boolean primaryEnabled = false;
    public Location primaryLocation = null;

    public boolean secondaryEnabled = false;
    public Location secondaryLocation = null;

    public LocationHandler() {
        super("LocationHandler");

        this.primaryProvider = LocationManager.GPS_PROVIDER;
        this.secondaryProvider = LocationManager.NETWORK_PROVIDER;

        // Principal / secondary provider callbacks
        primaryListener = new ProviderListener(this, 0);
        // The mode 1 listener receives primary provider updates and the mode 0 listener receives
        // secondary ones; onLooperPrepared registers them that way round.
        secondaryListener = new ProviderListener(this, 1);
    }

    // 发送位置结果。
    // 按以下顺序选取回调返回的位置：
    // 1.主要提供商的位置
    // 2.次要提供商的位置
    // 3.最后已知位置
    // 4.空位置
    // 1和2中，如果两者都存在，则选取主要提供商的位置。
    public final void deliverLocation(boolean forwardUpdates) {
        Location location = primaryLocation; //先试试主要位置
        if (location != null) {
            Utils.logSevereTagged("GetLocation", "return primary provider Location");
        } else {
            location = secondaryLocation; //然后试试替代位置
            if (location != null) {
                Utils.logSevereTagged("GetLocation", "return secondary provider Location");
            } else {
                if (useLastKnown) { // Send the last known location (maybe null)
                    Utils.logSevereTagged("GetLocation", "prepare last known Location");
                    // Starting at Long.MIN_VALUE lets the first non-null last known fix win; a
                    // later one replaces it only if strictly newer.
                    long provider1Time = Long.MIN_VALUE; // 位置的时间戳。

                    // 选取时间最新的最后已知位置
                    String[] providers = new String[]{primaryProvider, secondaryProvider};
                    for (String provider : providers) {

                        if (provider == null) {
                            continue;
                        }

                        // GPS needs fine location permission and other providers need coarse. A
                        // provider without its permission is skipped, so getLastKnownLocation is
                        // never called without it.
                        String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
                        if (provider.equals(LocationManager.GPS_PROVIDER)) {
                            permission = Manifest.permission.ACCESS_FINE_LOCATION;
                        }

                        if (PermissionCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                            continue;
                        }

                        Location r = locationManager.getLastKnownLocation(provider);
                        if (r != null) {
                            if (r.getTime() > provider1Time) {
                                provider1Time = r.getTime();
                                location = r;
                            }
                        }
                    }

                    if (location != null) {
                        Utils.logSevereTagged("GetLocation", "return last known Location");
                    } else {
                        Utils.logSevereTagged("GetLocation", "no last known Location");
                    }
                }
            }

            if (location == null) {
                Utils.logSevereTagged("GetLocation", "return empty location");
                // The callback never receives null; an empty Location with this provider name
                // means no result.
                location = new Location("EMPTY_LOCATION_PROVIDER");
            }
        }

        callback.handleLocation(location, forwardUpdates);
        // Incremented on every call, whatever forwardUpdates is.
        callbackCount++;

        // forwardUpdates 是 true
        if (forwardUpdates) {
            // Cancel receiving location data from other providers (if any) and close the HandlerThread
            try {
                // A failure here is only logged, so the timer is still cancelled and the thread
                // still quits.
                locationManager.removeUpdates(secondaryListener);
                locationManager.removeUpdates(primaryListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            // The quit() override sends the settings broadcast again when GPS came on at start.
            this.quit();
        }
    }

    @Override
    public final void onLooperPrepared() {
        // Runs on this thread once its looper exists, so listeners registered below get their
        // callbacks on this looper.
        MpaUtils callback = this.callback;
        if (callback == null) {
            Utils.logNoticeTagged("GetLocation", "locationResult is null");
            return;
        }

        if (locationManager == null) {
            LocationManager obj = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            locationManager = obj;
            if (obj == null) {
                Utils.logNoticeTagged("GetLocation", "LocationManager is null");
                return;
            }

        }

        if (enableGpsPrompt && LocationManager.GPS_PROVIDER.equals(primaryProvider)) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // 如果GPS不可用，则尝试通过设置小部件打开
                openLocationSettings(context);
                try {
                    // Gives the settings toggle two seconds to take effect before GPS is checked
                    // again.
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // True only when GPS came on after the toggle; quit() then sends the same
                // broadcast again.
                gpsEnabledAfterSettings = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        }

        try {
            // If the check throws, the flag stays false and that provider is not requested.
            primaryEnabled = locationManager.isProviderEnabled(primaryProvider);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            secondaryEnabled = locationManager.isProviderEnabled(secondaryProvider);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Utils.logSevereTagged("GetLocation", String.format("primary provider is %s, enabled is %s, secondary provider is %s, enabled is %s",
                primaryProvider, primaryEnabled, secondaryProvider, secondaryEnabled));
        Utils.logSevereTagged("GetLocation", "wifi enable: " + ((WifiManager) AppContextHolder.context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        // With no provider enabled, the result comes from a last known or empty location, and no
        // timer is started.
        if (!primaryEnabled && !secondaryEnabled) {
            Utils.logWarningTagged("GetLocation", "no provider enabled");
            this.deliverLocation(true);
            return;
        }
        // Reference point for elapsedSeconds in the listener logs.
        startTime = System.currentTimeMillis();

        //开始获取位置
        if (primaryEnabled) {
            String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
            if (primaryProvider != null && primaryProvider.equals(LocationManager.GPS_PROVIDER)) {
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
            }

            // Without the permission the provider stays marked enabled but gets no request, so a
            // fix can only come from the other provider or the timer.
            if (PermissionCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                // Minimum time 0 and distance 0 ask for every update. With no Looper argument,
                // callbacks run on this thread's looper.
                locationManager.requestLocationUpdates(primaryProvider, 0, 0f, secondaryListener);
            }

        }
        if (secondaryEnabled) {
            String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
            if (secondaryProvider != null && secondaryProvider.equals(LocationManager.GPS_PROVIDER)) {
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
            }
            if (PermissionCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(secondaryProvider, 0, 0f, primaryListener);
            }
        }

        timeoutTimer = new Timer();
        // Both timeout tasks share one Timer, so a single cancel() in deliverLocation stops both.
        timeoutTimer.schedule(new TimerCallbackTask(this, false), primaryTimeout);
        timeoutTimer.schedule(new TimerCallbackTask(this, true), secondaryTimeout);
    }

    // 通过发送设置小部件的PendingIntent来切换GPS状态。
    public static void openLocationSettings(Context context) {
        // Sending this broadcast toggles GPS, which is why quit() sends it once more when the
        // first send turned GPS on.
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory("android.intent.category.ALTERNATIVE");
        intent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent pending;
            // FLAG_IMMUTABLE is used only from API 23, the level where it exists.
            if( Build.VERSION.SDK_INT >= 23){
                pending=PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }else {
                // for API < 23
                pending=PendingIntent.getBroadcast(context, 0, intent, 0);
            }
            pending.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public final long elapsedSeconds() {
        // Milliseconds rounded to whole seconds, e.g. 2500 ms gives 3 and 2400 ms gives 2.
        return Math.round((System.currentTimeMillis() - startTime) / 1000.0);
    }

    @Override
    public final boolean quit() {
        if (gpsEnabledAfterSettings) {
            openLocationSettings(context);
        }
        return super.quit();
    }

}
