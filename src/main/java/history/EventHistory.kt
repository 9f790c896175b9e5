/*
 * Counts the rows of the WtpHistory table whose DateCreated is at or after a millisecond time,
 * using the Room database's underlying SQLite helper.
 */
package history

import com.pelsavio.tmmssuite.wtp.database.WtpDataBase

/** Web-threat events recorded by web protection (table WtpHistory of the WTP database). */
object EventHistory {
    /**
     * How many web-threat events were recorded at or after [since] (ms). 0 when the database is
     * not open yet or cannot be read.
     */
    @JvmStatic
    fun countSince(since: Long): Int {
        val db = WtpDataBase.instance ?: return 0
        return try {
            // The time is bound as a query argument. use closes the cursor even when reading
            // throws, and a cursor with no first row gives 0.
            db.openHelper.readableDatabase
                .query("SELECT COUNT(*) FROM WtpHistory WHERE DateCreated >= ?", arrayOf<Any?>(since))
                .use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }
}
