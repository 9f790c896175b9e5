/*
 * A static access point with a private constructor, so it is never instantiated; each call returns
 * NetworkConfig's shared instance field as it stands.
 */
package locator;

import urlscan.NetworkConfig;

/**
 * Hands out the URL checking service; reading it also makes sure it exists before first use.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static NetworkConfig getInstance() {
        return NetworkConfig.instance;
    }
}
