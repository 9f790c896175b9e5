/*
 * An immutable value object: every field is final and set once in the constructor.
 */
package com.pelsavio.mpa.feedback;

import java.io.File;

/**
 * What the feedback engine is started with: the server, the certificate, and the product and
 * device it reports for.
 */
public final class EngineParams {
    public final String host;
    public final String certPath;
    public final String certFileName;
    public final String guid;
    public final String productId;
    public final String version;
    public final String stage;

    public EngineParams(String host, String certPath, String guid, String productId, String version, String stage) {
        this.host = host;
        this.certPath = certPath;
        // Derived from certPath: "/data/certs/server.pem" gives "server.pem", and a null path
        // gives an empty string.
        this.certFileName = certPath == null ? "" : new File(certPath).getName();
        this.guid = guid;
        this.productId = productId;
        this.version = version;
        this.stage = stage;
    }
}
