/*
 * Four address parts set once in the constructor and then final. Only version is mutable; it
 * starts null and is left for callers to fill.
 */
package app.scheduler;

/**
 * Where a pattern is fetched from: the server address, the update path on it, the pattern id and
 * the product (or, for the bitmap pattern, the local file it is saved to).
 */
public final class PatternServerConfig {
    public final String serverUrl;
    public final String path;
    public final String patternId;
    public final String product;
    public String version;

    public PatternServerConfig(String serverUrl, String path, String patternId, String product) {
        this.serverUrl = serverUrl;
        this.path = path;
        this.patternId = patternId;
        this.product = product;
    }
}
