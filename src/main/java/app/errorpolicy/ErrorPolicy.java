/*
 * Declares two constants, OnErrorDiscard and OnErrorRecover; nothing in this file acts on them.
 */
package app.errorpolicy;

public enum ErrorPolicy {
    OnErrorDiscard, OnErrorRecover
}
