/*
 * Proxy or upload-target settings chosen by mode. toString renders mode 0 as a scheme URL with a
 * masked password and falls back to the default object string for every other mode.
 */
package com.pelsavio.mpa.feedback;

import java.io.Serializable;

public final class ProxyConfig {
    public final int mode;

    public Serializable type;
    public String host;
    public int port;
    public String username;
    public Serializable password;
    /** The folder on the server that uploads go to (mode 1: the log upload of the support tool). */
    public String folder;

    public ProxyConfig(final int mode) {
        this.mode = mode;
        // Every mode except 1 starts as an Http proxy on port 80; mode 1 leaves type null and port
        // 0.
        if (mode != 1) {
            this.type = ProxyType.Http;
            this.port = 80;
        }
    }

    @Override
    public final String toString() {
        switch (this.mode) {
            case 0:
                final StringBuilder builder = new StringBuilder();
                final ProxyType type = (ProxyType) this.type;
                // A null type appends no scheme, so the result begins with "://".
                if (type == ProxyType.Http) {
                    builder.append("Http");
                } else if (type == ProxyType.Socks4) {
                    builder.append("Socks4");
                } else if (type == ProxyType.Socks5) {
                    builder.append("Socks5");
                }
                builder.append("://");
                final String host = this.host;
                if (host != null) {
                    builder.append(host);
                }
                builder.append(":" + this.port);
                final String username = this.username;
                if (username != null) {
                    builder.append(",");
                    builder.append(username);
                    builder.append("|******");
                }
                return builder.toString();
            default:
                return super.toString();
        }
    }
}
