package com.pelsavio.tmmssuite.consumer.parentalControls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import geometry.HoleRect

/**
 * A dimming mask over the screen with one clear hole (the part a tip points at), square or with
 * rounded corners.
 */
class BackgroundTransparencyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private var holeRect: HoleRect? = null
    private var maskAlpha = 0.65f
    private var blurEnabled = false

    var roundCorner = false
    var cornerRadius = 0
    var cornerPathEffect: CornerPathEffect? = null

    init {
        // the hole is cleared in an offscreen layer
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setHoleRect(rect: HoleRect?) {
        holeRect = rect
        invalidate()
    }

    fun setMaskAlpha(alpha: Float) {
        maskAlpha = alpha
        invalidate()
    }

    /** A blurred mask is not drawn here: the mask is always a plain dim colour. */
    fun setBlurEnabled(enabled: Boolean) {
        blurEnabled = enabled
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        maskPaint.color = Color.argb((maskAlpha * 255).toInt(), 0, 0, 0)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
        val rect = holeRect ?: return
        if (rect.width <= 0 || rect.height <= 0) {
            return
        }
        val bounds = RectF(
            rect.left.toFloat(), rect.top.toFloat(),
            (rect.left + rect.width).toFloat(), (rect.top + rect.height).toFloat()
        )
        if (roundCorner) {
            holePaint.pathEffect = cornerPathEffect
            val path = Path()
            path.addRoundRect(bounds, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
            canvas.drawPath(path, holePaint)
        } else {
            holePaint.pathEffect = null
            canvas.drawRect(bounds, holePaint)
        }
    }
}
