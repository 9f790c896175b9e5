/*
 * Fetches config values over HTTP on one background thread and applies them on request. fetch
 * parses the server's JSON into the shared fetched map and records the time in store. activate,
 * called once fetch's Task has completed, copies values from that map into
 * RemoteConfig.configItems, so it sees only the last successful fetch. setConfigSettingsAsync
 * changes the timeout that later fetches use.
 */
package configsdk

import app.remoteconfig.RemoteConfig
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.tencent.mmkv.MMKV
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Client of the remote configuration server. fetch() reads a JSON object of config key -> value
 * from the server address stored under "server_url" (a setting of the run; without it the fetch
 * fails), and activate() puts the fetched values into RemoteConfig's items.
 */
class RemoteConfigClient private constructor() {

    class Settings(val minimumFetchIntervalSeconds: Long, val fetchTimeoutSeconds: Long)

    class SettingsBuilder {
        /**
         * These defaults match the client's initial settings: 43200 s, which is 12 hours, and a 60
         * s timeout.
         */
        private var minimumFetchInterval = 43200L
        private var fetchTimeout = 60L

        fun setMinimumFetchIntervalInSeconds(seconds: Long): SettingsBuilder {
            minimumFetchInterval = seconds
            return this
        }

        fun setFetchTimeoutInSeconds(seconds: Long): SettingsBuilder {
            fetchTimeout = seconds
            return this
        }

        fun build(): Settings = Settings(minimumFetchInterval, fetchTimeout)
    }

    private var settings = Settings(43200L, 60L)
    private var fetched: Map<String, String> = emptyMap()
    private val executor = Executors.newSingleThreadExecutor()

    fun setConfigSettingsAsync(configSettings: Settings): Task<Void?> {
        settings = configSettings
        return Tasks.forResult(null)
    }

    /**
     * Default values are the ones RemoteConfig declares for each item.
     */
    fun setDefaultsAsync(): Task<Void?> = Tasks.forResult(null)

    /**
     * Fetches run one at a time, in call order, on the single-thread executor; a missing
     * "server_url" throws, failing the Task with IllegalStateException.
     */
    fun fetch(): Task<Void?> = Tasks.call(executor) {
        val serverUrl = store.decodeString("server_url", null)
            ?: throw IllegalStateException("no remote config server set")
        val connection = URL(serverUrl).openConnection() as HttpURLConnection
        // Seconds become milliseconds, so 60 gives 60000 for the connect timeout and for the read
        // timeout, each counted on its own.
        connection.connectTimeout = (settings.fetchTimeoutSeconds * 1000).toInt()
        connection.readTimeout = (settings.fetchTimeoutSeconds * 1000).toInt()
        try {
            // HttpURLConnection throws IOException here for an HTTP error status, which fails the
            // task; disconnect still runs in finally.
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(body)
            val values = HashMap<String, String>()
            for (key in json.keys()) {
                // getString turns non-string JSON values into text. fetched is replaced only after
                // the whole body parses, so a failed fetch leaves the earlier values in place.
                values[key] = json.getString(key)
            }
            fetched = values
            store.encode("last_fetch_time", System.currentTimeMillis())
        } finally {
            connection.disconnect()
        }
        null
    }

    /**
     * Makes the fetched values current, except the ones edited on the device.
     */
    fun activate(): Task<Boolean> {
        // Example: with fetched {"a":"2"}, an unedited item "a" at "1" becomes "2" and changed is
        // true, an edited one keeps its value, and items with no fetched key are skipped.
        var changed = false
        for (item in RemoteConfig.configItems) {
            val value = fetched[item.configKey] ?: continue
            if (!item.isEdited && item.value != value) {
                item.value = value
                changed = true
            }
        }
        if (changed) {
            RemoteConfig.saveConfigData()
        }
        return Tasks.forResult(changed)
    }

    companion object {
        @JvmField
        val store: MMKV = MMKV.mmkvWithID("remote_config_client")

        private val sInstance by lazy { RemoteConfigClient() }

        @JvmStatic
        fun getInstance(): RemoteConfigClient = sInstance
    }
}
