/*
 * Adds to ServiceImplApi23 an onLoadChildren override that takes the request's options Bundle and
 * calls into the compat service held by the AppLockCallback.
 */
package media.browser;

import android.os.Bundle;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

public final class ServiceImplApi28 extends ServiceImplApi23{
    public final AppLockCallback serviceImpl;
    @Override
    public final void onLoadChildren(String str, MediaBrowserService.Result result, Bundle sg) {
        // ensureClassLoader sets the support library's class loader on the options bundle, so
        // support-library values parcelled into it can be read.
        MediaSessionCompat.ensureClassLoader(sg);
        AppLockCallback serviceImpl = this.serviceImpl;
        MediaBrowserServiceCompat compat = serviceImpl.compat;
        ClientConnection connection = compat.b;
        compat.b();
        serviceImpl.compat.getClass();
    }

    /**
     * The same AppLockCallback goes to the superclass as its base and is also kept here as
     * serviceImpl.
     */
    public ServiceImplApi28(AppLockCallback appLockCallback, MediaBrowserServiceCompat compat) {
        super(appLockCallback,compat);
        serviceImpl = appLockCallback;
    }
}
