/*
 * Receives the outcome of a Call: either an IOException or an OkHttp Response.
 */
package net.jalvovia;

import java.io.IOException;

import okhttp3.Response;

public interface Callback {
    void onFailure(final Call p0, final IOException p1);

    void onResponse(final Call p0, final Response p1);
}
