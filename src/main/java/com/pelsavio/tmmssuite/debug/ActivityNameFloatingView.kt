/*
 * Builds a vertical panel of two text views on a translucent black background in the constructor.
 * show adds it as its own window through WindowManager, and destroy removes it. The attached flag
 * guards both, so repeated show calls add the view only once and destroy before show does nothing.
 * binding exposes the two text views for whatever fills them.
 */
package com.pelsavio.tmmssuite.debug

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

/**
 * ⚠️ Developer only. A small overlay over every app that shows the friendly name and the class of
 * the activity in front (ActivityNameTracker fills it); it needs the draw-over-apps permission.
 */
class ActivityNameFloatingView(context: Context) {

    /** The overlay's views. */
    class Binding(@JvmField val root: View, @JvmField val friendlyNameView: View, @JvmField val activityNameView: View)

    @JvmField
    val binding: Binding

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var attached = false

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // Alpha 0xB0 out of 0xFF, about 69 percent opaque, over black keeps the text readable
        // above any app.
        root.setBackgroundColor(Color.argb(0xB0, 0, 0, 0))
        val friendly = TextView(context)
        friendly.setTextColor(Color.YELLOW)
        val name = TextView(context)
        name.setTextColor(Color.WHITE)
        root.addView(friendly)
        root.addView(name)
        binding = Binding(root, friendly, name)
    }

    /** Puts the overlay on the screen (once). */
    fun show() {
        if (attached) {
            return
        }
        // From Android O on, windows over other apps must use TYPE_APPLICATION_OVERLAY. Older
        // releases use TYPE_PHONE.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        windowManager.addView(binding.root, params)
        attached = true
    }

    /** Takes the overlay off the screen. */
    fun destroy() {
        if (!attached) {
            return
        }
        windowManager.removeViewImmediate(binding.root)
        attached = false
    }
}
