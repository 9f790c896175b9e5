/*
 * Wraps one string that is set once at construction.
 */
package app.result;

public final class StringWrapper {
    public final String text;

    public StringWrapper(String text) {
        this.text = text;
    }
}
