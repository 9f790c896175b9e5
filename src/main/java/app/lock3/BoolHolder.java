/*
 * Immutable wrapper that carries one boolean value fixed at construction.
 */
package app.lock3;

public final class BoolHolder {
    public final boolean value;

    public BoolHolder(boolean readyToShowInlineAd) {
        this.value = readyToShowInlineAd;
    }
}
