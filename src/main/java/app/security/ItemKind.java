/*
 * Enumerates four item kinds; declaration order fixes their ordinal() values, NORMAL 0 through
 * SHARE 3.
 */
package app.security;

public enum ItemKind {
    NORMAL,
    BROWSER,
    RECOMMENDED,
    SHARE
}
