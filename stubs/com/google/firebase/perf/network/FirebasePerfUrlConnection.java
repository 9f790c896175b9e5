package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for Firebase Performance's URLConnection wrapper (firebase-perf is not served).
 * Written from the app's calls: a pass-through; no metrics are recorded.
 */
public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** The connection itself. */
    public static Object instrument(Object connection) {
        return connection;
    }

    /** The URL's stream. */
    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
