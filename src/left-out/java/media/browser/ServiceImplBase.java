/*
 * Holds the MediaBrowserServiceCompat and a connection list. When start is called, it creates the
 * DialogButtonListener implementation and runs its onCreate; impl stays null until then.
 */
package media.browser;

import android.os.Messenger;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;

public class ServiceImplBase implements DetectionHolder {
    public final MediaBrowserServiceCompat service;
    public Messenger messenger;
    public final ArrayList connections;
    public DialogButtonListener impl;

    @Override
    public void start() {
        // Each call to start replaces impl with a new listener and runs onCreate on it again.
        DialogButtonListener serviceImplApi21 = new DialogButtonListener(this,service);
        impl = serviceImplApi21;
        serviceImplApi21.onCreate();
    }

    public ServiceImplBase(MediaBrowserServiceCompat compat) {
        this.service = compat;
        this.connections = new ArrayList();
    }
}
