/*
 * A process-wide holder whose synchronized getEngine and release make, reuse and stop one engine.
 * serverConfig is rebuilt on every read, so a changed setting takes effect on the next getEngine.
 */
package app.scheduler

import app.AppContextHolder
import app.appconfig.AppConfig
import app.events.WelleNiaRequest
import app.scan2.ScanSettings
import com.pelsavio.mars.marssdk.scan.ScanEngine
import java.io.File

/**
 * Holds the one scan engine of the process. The engine is made and its pattern loaded on first
 * use. The pattern server's address is the "pattern_update_server" setting of the scan settings,
 * else the product's default address.
 */
object ScanEngineHolder {
    const val SERVER_SETTING = "pattern_update_server"

    /** The engine in use, or null before the first use and after release. */
    @JvmField
    var scanEngine: ScanEngine? = null

    /** Set to null to have the next getEngine() make a new engine. */
    @JvmField
    var cachedEngine: ScanEngine? = null

    @JvmField
    var appConfig: AppConfig? = null

    @JvmStatic
    val instance: ScanEngineHolder
        get() = this

    /** The virus pattern's server, with the address from the setting when one is set. */
    @JvmStatic
    val serverConfig: PatternServerConfig
        get() {
            // The default comes from WelleNiaRequest's client for the configured product, or a
            // built-in product name when appConfig is null.
            val default = WelleNiaRequest(appConfig?.product ?: "TMMS").client
            val address = ScanSettings.settingsStore.decodeString(SERVER_SETTING, null)
            // An empty address counts as unset. A set address replaces only the server address and
            // keeps the default path, pattern id and product.
            return if (address.isNullOrEmpty()) default
            else PatternServerConfig(address, default.path, default.patternId, default.product)
        }

    /** Makes the engine and loads its pattern, if that is not done yet. */
    fun start() {
        getEngine()
    }

    @JvmStatic
    @Synchronized
    fun getEngine(): ScanEngine? {
        val current = cachedEngine
        if (current != null && !current.isStopped) {
            // A live engine is given the current server address on every call, so a changed
            // setting reaches it without a restart.
            current.serverUrl = serverConfig.serverUrl
            return current
        }
        // Without a context nothing is made or cached, and the next call tries again.
        val context = AppContextHolder.getContext() ?: return null
        val config = serverConfig
        val engine = ScanEngine(
            context, File(context.filesDir, "pattern"), config.serverUrl, config.path, config.patternId
        )
        // The pattern loads before the engine is published and while the lock is held, so other
        // callers wait rather than get an unloaded engine.
        engine.loadPattern()
        cachedEngine = engine
        scanEngine = engine
        return engine
    }

    /** Stops the engine; the next getEngine() makes a new one. */
    @JvmStatic
    @Synchronized
    fun release() {
        cachedEngine?.stop()
        cachedEngine = null
        scanEngine = null
    }
}
