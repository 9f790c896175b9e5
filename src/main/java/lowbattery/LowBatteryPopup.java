/*
 * Shows the low-battery alert as a long Toast built from the battery threshold. The instance is a
 * lazily created singleton.
 */
package lowbattery;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import settings.BatterySettings;

/**
 * The low-battery alert shown over other apps, when the app may draw over them.
 */
public final class LowBatteryPopup {
    private static LowBatteryPopup instance;
    private final Context context;

    private LowBatteryPopup(Context context) {
        this.context = context;
    }

    /**
     * synchronized, so two threads calling at once still create only one instance.
     */
    public static synchronized LowBatteryPopup getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, never the caller's, so the singleton does not hold on
            // to an activity.
            instance = new LowBatteryPopup(context.getApplicationContext());
        }
        return instance;
    }

    public boolean canShow() {
        // Settings.canDrawOverlays reports whether the user granted drawing over other apps; show
        // does not call it, so callers check first.
        return Settings.canDrawOverlays(this.context);
    }

    public void show() {
        // The shown figure is one above the stored threshold, e.g. a threshold of 19 shows "20%".
        String text = String.format(this.context.getString(R.string.notification_low_battery_alert_phone),
                (BatterySettings.getLowBatteryThreshold() + 1) + "%");
        Toast.makeText(this.context, text, Toast.LENGTH_LONG).show();
    }
}
