/*
 * Parses a URL with java.net.URI into two static fields that the caller reads after the call
 * returns. Because every call overwrites the same fields, a call and its reads must not interleave
 * with another call.
 */
package com.pelsavio.tmmssuite.wtp.urlcheck.jni;

import java.net.URI;

/**
 * Splits a URL into the host (with a port, if it has one) and the path with its query, which the
 * rating request sends. The results are kept in host and path; callers lock
 * WtpUrlJniHelper.lock around a call and the reads.
 */
public final class TmmsJni {
    public static String host;
    public static String path;

    private TmmsJni() {
    }

    /** 0 when url was parsed, -1 when it is no URL. */
    public static int getURLInfo(String url) {
        // Both fields are cleared first, so a failed parse leaves null rather than the previous
        // URL's parts.
        host = null;
        path = null;
        try {
            String full = url.contains("://") ? url : "http://" + url;
            URI uri = new URI(full);
            if (uri.getHost() == null) {
                return -1;
            }
            // A port appears only when given, e.g. "host:8080"; the default -1 leaves the bare
            // host.
            host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
            String rawPath = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            path = uri.getRawQuery() == null ? rawPath : rawPath + "?" + uri.getRawQuery();
            return 0;
        } catch (Exception e) {
            // URISyntaxException, for example from a space in the URL, also gives -1 with both
            // fields null.
            return -1;
        }
    }
}
