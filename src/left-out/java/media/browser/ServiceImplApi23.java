/*
 * DialogButtonListener subclass that answers the platform MediaBrowserService's onLoadItem by
 * wrapping the Result and sending null.
 */
package media.browser;

import android.service.media.MediaBrowserService;

import androidx.media.MediaBrowserServiceCompat;

import results.ResultWrapper;

public class ServiceImplApi23 extends DialogButtonListener {
    public final DetectionTask base;

    @Override
    public final void onLoadItem(String str, MediaBrowserService.Result result) {
        final ResultWrapper resultWrapper = new ResultWrapper(result,11);
        final ClientConnection connection = base.holder.connection;
        // Every item request gets null as its result, whatever item id str asks for.
        resultWrapper.sendResult(null);
    }

    public ServiceImplApi23(DetectionTask base, MediaBrowserServiceCompat compat) {
        super(base,compat);
        this.base = base;
    }
}
