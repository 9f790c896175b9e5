/*
 * Builds a PatternServerConfig for the given product; its server address, update path and
 * identifier string are fixed.
 */
package app.events;

import app.scheduler.PatternServerConfig;

public final class WelleNiaRequest {
    public final PatternServerConfig client;

    public WelleNiaRequest(String product) {
        client = new PatternServerConfig(
                "https://ctapi.vendor.example/mars/rest-g-au.mars",
                "/sdk/pattern/common/update",
                "48040120",
                product);
    }
}
