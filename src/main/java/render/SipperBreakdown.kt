/*
 * A plain holder for chart data sets, whose day count and style default to 7 and 6 until a caller
 * sets them.
 */
package render

import chartdata.ReportBarDataSet

/**
 * The data of a report bar chart: its data sets, the number of days shown and the style of the
 * feature it reports (1 other apps, 4 social, 5 email, 6 browser).
 */
class SipperBreakdown(val dataSets: Array<ReportBarDataSet>) {
    var dayCount: Int = 7
    var styleType: Int = 6
}
