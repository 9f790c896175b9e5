package connection;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

import app.Utils;

/**
 * Switches a connection on a worker thread for the battery saver modes: [kind] 0 turns Bluetooth
 * off, 2 Wi-Fi off, 4 Bluetooth back on, 6 Wi-Fi back on. Where the platform refuses, nothing
 * changes.
 */
public final class ConnectionRestorer extends Thread {
    private final Context context;
    private final int kind;

    public ConnectionRestorer(Context context, int kind) {
        this.context = context.getApplicationContext();
        this.kind = kind;
    }

    public void execute() {
        start();
    }

    public void restore() {
        start();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        try {
            switch (this.kind) {
                case 0:
                case 4: {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        if (this.kind == 0) {
                            adapter.disable();
                        } else {
                            adapter.enable();
                        }
                    }
                    break;
                }
                default: {
                    WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
                    if (wifi != null) {
                        wifi.setWifiEnabled(this.kind != 2);
                    }
                    break;
                }
            }
        } catch (SecurityException e) {
            Utils.logSevereTagged("ConnectionRestorer", "not allowed: " + e.getMessage());
        }
    }
}
