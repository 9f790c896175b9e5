/*
 * Runs one prepared OkHttp request synchronously with a per-call timeout and turns the answer into
 * either its body text or an exception.
 */
package com.pelsavio.tmmssuite.service;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends one job's request and returns the answer's body. An answer that is not 2xx fails with
 * ServiceErrorException(1008) carrying its HTTP status.
 */
public final class HttpJobExecutor {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpJobExecutor() {
    }

    /** timeout is in seconds. */
    public static String execute(long timeout, Request request, String jobID) throws IOException, ServiceErrorException {
        if (request == null) {
            throw new IOException("no request built for job " + jobID);
        }
        // newBuilder shares CLIENT's connection pool and threads while applying this call's
        // timeouts; a timeout of 30 gives 30 s to connect and 30 s between reads.
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .build();
        // try-with-resources closes the response on every path, including when the error is
        // thrown.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ServiceErrorException(1008, response.code());
            }
            ResponseBody body = response.body();
            // string() reads the whole body into memory; a response without a body gives null.
            return body == null ? null : body.string();
        }
    }
}
