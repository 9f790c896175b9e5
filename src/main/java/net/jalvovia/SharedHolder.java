/*
 * Exposes one shared EmojiProviderResolver as an interface constant, created when the interface
 * initializes.
 */
package net.jalvovia;

import resolver.EmojiProviderResolver;

public interface SharedHolder {
    public static final EmojiProviderResolver sharedInstance = new EmojiProviderResolver();
}
