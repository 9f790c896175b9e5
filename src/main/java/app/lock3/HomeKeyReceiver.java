/*
 * Broadcast receiver that refreshes the package lock for its stored tag when the system closes its
 * dialogs because the home key was pressed. A null intent, a different action or a different
 * reason does nothing.
 */
package app.lock3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.Utils;

import kotlin.text.StringsKt;

public final class HomeKeyReceiver extends BroadcastReceiver {
    public final String tag;

    public HomeKeyReceiver(String str) {
        this.tag = str;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Action matching is case-sensitive because ignoreCase is passed as false.
        if (StringsKt.equals(intent != null ? intent.getAction() : null, "android.intent.action.CLOSE_SYSTEM_DIALOGS", false) && intent != null) {
            String stringExtra = intent.getStringExtra("reason");
            if (stringExtra != null && stringExtra.hashCode() == 1092716832 && stringExtra.equals("homekey")) {
                Utils.refreshPackageLock(this.tag);
            }
        }
    }
}
