/*
 * Holds one string, set once by the constructor and never changed.
 */
package billing2;

public final class TextHolder {
    public final String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
