package highlight

import com.github.mikephil.charting.highlight.Highlight

/**
 * A day of the report chart to mark, with its count of highlighted events.
 */
class BarHighlight(index: Int, count: Int) : Highlight(index, count.toFloat(), 0, 0, -1)
