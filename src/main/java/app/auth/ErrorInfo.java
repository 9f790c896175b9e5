/*
 * Immutable pair of a numeric error code and a message string, with a fixed "ERR_CODE: " prefix
 * kept alongside for display.
 */
package app.auth;

public final class ErrorInfo {
    public final int code;
    public final String errorPrefix = "ERR_CODE: ";
    public final String message;

    public ErrorInfo(int i, String str) {
        this.code = i;
        this.message = str;
    }
}
