/*
 * Draws the text as usual, then a red dot over it.
 */
package tabview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatTextView

/**
 * A tab of a TabPageIndicator: its title, and a dot in the corner while showBadge is set (news
 * on that tab).
 */
class TabView(context: Context) : AppCompatTextView(context) {
    /**
     * Changing the flag does not redraw by itself; the dot appears or goes on the next draw.
     */
    var showBadge = false

    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showBadge) {
            // The radius is 4 dp in pixels; at density 2 it is 8, so the dot's center sits 16 px
            // in from the right and from the top.
            val radius = resources.displayMetrics.density * 4
            canvas.drawCircle(width - radius * 2, radius * 2, radius, badgePaint)
        }
    }
}
