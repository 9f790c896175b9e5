/*
 * Wraps one string that is set once at construction.
 */
package app.result;

public final class StringValue {
    public final String text;

    public StringValue(String text) {
        this.text = text;
    }
}
