package badge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatTextView

/** A tab's title with a red dot in its top right corner while [showBadge] is set. */
class TabBadgeView(context: Context) : AppCompatTextView(context) {
    @JvmField
    var showBadge = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showBadge) {
            val radius = 4 * resources.displayMetrics.density
            canvas.drawCircle(width - radius * 2, radius * 2, radius, paint)
        }
    }
}
