/*
 * Two factories typed as () -> Any, so callers cast the result; each call makes a new object. The
 * layout uses TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE before that, full-screen with
 * FLAG_LAYOUT_IN_SCREEN; with no FLAG_NOT_FOCUSABLE the window can take focus.
 */
package app.coroutine

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.WindowManager
import app.AppContextHolder

/**
 * Makers of the window manager and the window layout that the app lock screen overlays use.
 */
object LazyFactory {
    /**
     * Looked up on the application context.
     */
    @JvmField
    val windowManagerInit: () -> Any = {
        AppContextHolder.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /** A full-screen overlay above other apps that takes key input (for the PIN or pattern). */
    @JvmField
    val layoutParamsInit: () -> Any = {
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            type,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        )
    }
}
