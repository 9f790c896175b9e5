/*
 * maxValue is the largest entry value, or 0 for no entries; both properties are recomputed on
 * every read.
 */
package chartdata

import com.github.mikephil.charting.data.BarEntry

/**
 * The bars of one report chart, one entry per day.
 */
class ReportBarDataSet(val entries: List<BarEntry>, val label: String) {
    val entryCount: Int
        get() = entries.size

    val maxValue: Float
        get() = entries.maxOfOrNull { it.getVal() } ?: 0f
}
