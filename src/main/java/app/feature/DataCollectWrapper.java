/*
 * Behaviour depends on the kind passed to the constructor. Kind 5 opens the MPA SharedPreferences
 * once and exposes that one object as both store and prefs. Kind 4 forwards every LiveData change
 * to the Wi-Fi result page. The network methods read the active network's capabilities through
 * capabilities(), which casts target to Context whatever the kind, so they need a Context target.
 * isConnected, checkNew and checkLegacy all give the same answer as isNetworkConnected.
 */
package app.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.lifecycle.Observer;

import app.listener.WifiResultFragment;

/**
 * One class for several small jobs, picked by kind:
 * 2 the network state of a context (isConnected, isWifiConnected, isNetworkConnected);
 * 4 an observer of the trusted Wi-Fi list that refreshes the Wi-Fi result page;
 * 5 the data-collection preferences of MPA (store, prefs).
 */
public final class DataCollectWrapper implements Observer<Object> {

    public static final String MPA_PREFERENCES = "mpa_data_collection";
    /** Two days: the longest wait between two data collections. */
    public static final long MAX_DATA_COLLECTION_INTERVAL = 172800000L;

    public final Object target;
    public final int kind;
    /** Kind 5: the MPA preferences (a SharedPreferences). */
    public final Object store;
    public final Object prefs;

    public DataCollectWrapper(Object target, int kind) {
        this.target = target;
        this.kind = kind;
        // Kind 5 with a non-Context target leaves store null, as every other kind does.
        if (kind == 5 && target instanceof Context) {
            this.store = ((Context) target).getApplicationContext()
                    .getSharedPreferences(MPA_PREFERENCES, Context.MODE_PRIVATE);
        } else {
            this.store = null;
        }
        // prefs always refers to the same object as store, null included.
        this.prefs = this.store;
    }

    /**
     * Returns null when there is no ConnectivityManager or no active network, and both callers
     * then answer false.
     */
    private NetworkCapabilities capabilities() {
        Context context = (Context) target;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    /** A network is up (any transport). */
    public boolean isNetworkConnected() {
        NetworkCapabilities caps = capabilities();
        // NET_CAPABILITY_INTERNET says the network is meant to reach the internet, not that access
        // has been validated.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public boolean isConnected() {
        return isNetworkConnected();
    }

    /** The active network is Wi-Fi. */
    public boolean isWifiConnected() {
        NetworkCapabilities caps = capabilities();
        // Checks the transport only, so a Wi-Fi network without internet still counts here.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Scans may fetch their patterns: a network is up. */
    public boolean checkNew() {
        return isNetworkConnected();
    }

    public boolean checkLegacy() {
        return isNetworkConnected();
    }

    /** Kind 5: how long data collection may wait. */
    public long getMaxDataCollectionInterval() {
        // The value is the same for every kind: 172800000 ms = 2 × 24 × 3600 × 1000.
        return MAX_DATA_COLLECTION_INTERVAL;
    }

    @Override
    public void onChanged(Object value) {
        // Other kinds ignore changes. Kind 4 casts target, so its target must be a
        // WifiResultFragment.
        if (kind == 4) {
            ((WifiResultFragment) target).updateWifiStatus();
        }
    }
}
