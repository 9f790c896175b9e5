/*
 * Wraps one shared OkHttpClient for the chat server and turns every request into a blocking call
 * whose answer is parsed into a JSONObject. Each request builds its address from TmmsInteractor's
 * server at call time, so a changed server takes effect on the next request. Calls run
 * synchronously, so callers must stay off the main thread; ASService makes them from EventBus
 * background threads and its work thread.
 */
package com.pelsavio.landedor_sdk.service;

import com.pelsavio.landedor_sdk.tmms.TmmsInteractor;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON over HTTP to the chat server whose address is TmmsInteractor.getASServer():
 * POST /session, /message, /upload, /log, /terminate, /feedback, /permission; GET /availability,
 * /events. Each call answers a JSON object, or throws on a network or HTTP error.
 */
public class ChatClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client for all calls, so connections are reused. It allows 10 s to connect and 20 s per
     * read.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private static String url(String path) {
        String server = TmmsInteractor.getASServer();
        // Drops one trailing slash, so "srv/" plus "/events" gives "srv/events". A null server
        // makes this line throw, so the host must set one first.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + path;
    }

    private static JSONObject call(Request request) throws IOException {
        try (Response response = HTTP.newCall(request).execute()) {
            // The body is read before the status check, inside try-with-resources, so the response
            // is always closed.
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                // Non-2xx answers become IOException with the code and path, so callers see only
                // IOException.
                throw new IOException("HTTP " + response.code() + " " + request.url().encodedPath());
            }
            try {
                // An empty body gives an empty object, so callers' optString and optBoolean
                // defaults apply.
                return body.isEmpty() ? new JSONObject() : new JSONObject(body);
            } catch (Exception e) {
                throw new IOException("bad answer from " + request.url().encodedPath());
            }
        }
    }

    public JSONObject post(String path, JSONObject body) throws IOException {
        Request request = new Request.Builder().url(url(path))
                .post(RequestBody.create(body.toString(), JSON)).build();
        return call(request);
    }

    public JSONObject get(String path) throws IOException {
        return call(new Request.Builder().url(url(path)).get().build());
    }

    public JSONObject upload(String path, String sessionToken, String name, String contentType, byte[] bytes) throws IOException {
        // The token and name travel as query parameters. A null token becomes "", and a null
        // content type becomes application/octet-stream.
        Request request = new Request.Builder()
                .url(url(path) + "?sessionToken=" + (sessionToken == null ? "" : sessionToken) + "&name=" + name)
                .post(RequestBody.create(bytes, MediaType.parse(contentType == null ? "application/octet-stream" : contentType)))
                .build();
        return call(request);
    }

    public JSONObject uploadLog(String sessionToken, File file) throws IOException {
        // The whole file is read into memory and sent under its own file name.
        return upload("/log", sessionToken, file.getName(), "application/octet-stream",
                java.nio.file.Files.readAllBytes(file.toPath()));
    }
}
