/*
 * Holds shared default instances, created once when the class loads, for other code to read.
 */
package app.chatbot;

import app.alert.PermissionToggle;
import app.alert.ScanLogManager;
import app.config.EmojiProviderResolver;

public abstract class ResourceDefaults {
    public static final PermissionToggle alertLevel = PermissionToggle.DEFAULT;
    public static final ScanLogManager alertCategory = ScanLogManager.DEFAULT;
    /**
     * Unlike the two fields above, this is a new instance and not a DEFAULT constant.
     */
    public static final EmojiProviderResolver scanClient = new EmojiProviderResolver();
}
