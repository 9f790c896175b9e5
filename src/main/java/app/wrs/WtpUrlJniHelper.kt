/*
 * fetchRating is a blocking HTTP GET, so it must run off the main thread; Android throws
 * NetworkOnMainThreadException there. It returns null for every failure: no base address, a status
 * other than 200, or an I/O or JSON error. Each failure except a missing address logs a notice,
 * but callers get the same null either way.
 */
package app.wrs

import app.Utils
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The URL rating server request. The server's address comes from the string wrs_url (or
 * wrs_im_url); [serverUrl], when set, takes its place, so that a run can point it at a server on
 * this machine. The request is a GET of the address with host, path, port, client IP and session,
 * answered with JSON {type, score, category, subCategory}.
 */
object WtpUrlJniHelper {
    @JvmField
    val lock = Any()

    /**
     * Volatile, so a value set on one thread is seen by the threads making requests.
     */
    @JvmField
    @Volatile
    var serverUrl: String? = null

    class Rating(val type: Int, val score: Int, val category: Int, val subCategory: Int, val timestamp: Long)

    @JvmStatic
    fun fetchRating(host: String, path: String, port: Int, timeout: Int, wrsUrl: String?, clientIp: String?, sessionId: String?): Rating? {
        /**
         * A set serverUrl wins over the wrsUrl argument, even when wrsUrl is non-null.
         */
        val base = serverUrl ?: wrsUrl
        /**
         * Null or empty means no request is made.
         */
        if (base.isNullOrEmpty()) return null
        var connection: HttpURLConnection? = null
        return try {
            // Every value except the port is URL-encoded as UTF-8; a null client IP or session
            // becomes an empty parameter.
            val query = "host=" + encode(host) + "&path=" + encode(path) + "&port=" + port +
                "&ip=" + encode(clientIp) + "&session=" + encode(sessionId)
            // A base address that already has a query gets the parameters after "&"; any other
            // base gets them after "?".
            connection = URL(base + (if (base.contains('?')) "&" else "?") + query).openConnection() as HttpURLConnection
            // The same timeout, in milliseconds, bounds connecting and reading; HttpURLConnection
            // treats 0 as no limit.
            connection.connectTimeout = timeout
            connection.readTimeout = timeout
            if (connection.responseCode != 200) {
                Utils.logNoticeTagged("WtpUrlJniHelper", "rating server answered " + connection.responseCode)
                return null
            }
            // optInt gives 0 for a missing or non-numeric field, so a partial answer still yields
            // a Rating.
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            // The timestamp is when the answer was read, not a value sent by the server.
            Rating(json.optInt("type"), json.optInt("score"), json.optInt("category"), json.optInt("subCategory"),
                System.currentTimeMillis())
        } catch (e: Exception) {
            Utils.logNoticeTagged("WtpUrlJniHelper", "rating request failed: " + e.message)
            null
        } finally {
            // Runs on every path, including the early return after a non-200 status.
            connection?.disconnect()
        }
    }

    private fun encode(value: String?): String = URLEncoder.encode(value.orEmpty(), "UTF-8")
}
