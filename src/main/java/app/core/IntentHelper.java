/*
 * Keeps broadcasts inside this package.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts within the app.
 */
public final class IntentHelper {
    private IntentHelper() {
    }

    /** Sends the intent to this app's own receivers. */
    public static void send(Context context, Intent intent) {
        // Changes the caller's intent in place; without a package, any app with a matching
        // receiver could receive it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
