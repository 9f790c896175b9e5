/*
 * Holds a text value with its code always fixed at -1.
 */
package app.result;

public final class CodeWithDefault {
    public final String text;
    public final int code;

    public CodeWithDefault(String text) {
        this.text = text;
        this.code = -1;
    }
}
