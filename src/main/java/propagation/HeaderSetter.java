/*
 * Lets a format write headers without knowing the carrier's type.
 */
package propagation;

/**
 * Puts one header on a carrier (a request or a header map).
 */
public interface HeaderSetter {
    void put(Object carrier, String key, String value);
}
