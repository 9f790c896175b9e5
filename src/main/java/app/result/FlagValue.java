/*
 * Wraps one boolean flag that is set once at construction.
 */
package app.result;

public final class FlagValue {
    public final boolean flag;

    public FlagValue(boolean flag2) {
        this.flag = flag2;
    }
}
