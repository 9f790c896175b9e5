/*
 * Wraps one string that is set once at construction.
 */
package app.result;

public final class TextValue {
    public final String text;

    public TextValue(String text) {
        this.text = text;
    }
}
