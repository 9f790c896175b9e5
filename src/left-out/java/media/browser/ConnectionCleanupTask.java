/*
 * Runnable that removes a client's ClientConnection from the service's d map, keyed by the
 * client's binder, and unlinks that connection as a death recipient. Both branches remove the same
 * key; they differ only in which binder they unlink from.
 */
package media.browser;

import android.os.IBinder;

import androidx.media.MediaBrowserServiceCompat;

import services.ServiceHolder;

public final class ConnectionCleanupTask implements Runnable {
    public final HoleRect connection;
    public final ServiceHolder holder;
    public final int type;

    @Override
    public final void run() {
        int c=type;
        ServiceHolder serviceHolder=holder;
        HoleRect rootInfo=connection;
        // Type 0 unlinks through the binder held in the removed connection's rootHints; any other
        // type unlinks from the key binder itself.
        if(c==0){
            final IBinder binder = ((ResultSettingsFragment) rootInfo).getBinder();
            ClientConnection connection = (ClientConnection) ((MediaBrowserServiceCompat) serviceHolder.service).d.remove(binder);
            // A null result means the binder had no entry, so there is nothing to unlink.
            if (connection != null) {
                ((ResultSettingsFragment) connection.rootHints).getBinder().unlinkToDeath(connection, 0);
            }
        }
        else{
            final IBinder binder = ((ResultSettingsFragment) rootInfo).getBinder();
            ClientConnection connection = (ClientConnection) ((MediaBrowserServiceCompat) serviceHolder.service).d.remove(binder);
            if (connection != null) {
                binder.unlinkToDeath(connection, 0);
            }
        }
    }

    /**
     * Parameter order differs from field order: the holder comes first, then the connection, then
     * the type that picks the branch in run.
     */
    public ConnectionCleanupTask(ServiceHolder obtainMessage, ResultSettingsFragment resultSettingsFragment, int c) {
        type=c;
        holder = obtainMessage;
        connection = resultSettingsFragment;
    }
}
