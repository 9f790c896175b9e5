package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Stand-in for Firebase Performance's OkHttp wrapper (firebase-perf is not served). Written from
 * the app's calls: a pass-through that runs the call as given; no metrics are recorded.
 */
public final class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    /** Runs the call and returns its response. */
    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    /** Queues the call; the callback gets its outcome. */
    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
