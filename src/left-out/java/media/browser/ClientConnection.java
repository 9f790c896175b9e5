/*
 * Describes one connected media-browser client of a MediaBrowserServiceCompat: its package, uid,
 * pid, root hints and a subscription map that starts empty. It is also the death recipient for the
 * client's binder.
 */
package media.browser;

import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.b1_2;

import java.util.HashMap;

public final class ClientConnection implements IBinder.DeathRecipient{
    public final String packageName;
    public final int uid;
    public final int pid;
    public final HoleRect rootHints;
    public final HashMap subscriptions;
    public TypedHolder rootHolder;
    public final MediaBrowserServiceCompat service;
    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        // binderDied runs on a binder thread, so the follow-up work is posted to the service's
        // handler field e and runs on that handler's thread instead.
        service.e.post(new androidx.activity.e_2(this, 10));
    }

    public ClientConnection(MediaBrowserServiceCompat compat, String str, int uid, int pid, HoleRect holeRect) {
        service= compat;
        subscriptions=new HashMap();
        packageName = str;
        this.uid = uid;
        this.pid = pid;
        // A null package name throws NullPointerException and an empty one throws
        // IllegalArgumentException, so no connection is built without a package.
        if (str == null) {
            throw new NullPointerException("package shouldn't be null");
        } else if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("packageName should be nonempty");
        } else {
            // The b1_2 calls with package, uid and pid run only on SDK 28 and later; older devices
            // skip them.
            if (Build.VERSION.SDK_INT >= 28) {
                b1_2.t();
                b1_2.x(str, uid, pid);
            }
            rootHints = holeRect;
        }
    }
}
