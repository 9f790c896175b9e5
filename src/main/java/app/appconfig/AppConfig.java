/*
 * An immutable holder: the product name is fixed at construction and read straight from the field.
 */
package app.appconfig;

/**
 * Start-up settings of the scan engine: the product name sent to the pattern server.
 */
public final class AppConfig {
    public final String product;

    public AppConfig(String product) {
        this.product = product;
    }
}
