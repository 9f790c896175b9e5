/*
 * On a build that is not debuggable it shows a toast and finishes before any layout is set.
 * Otherwise it fills menuActions, a LinkedHashMap, so the rows keep the order of the put calls. It
 * copies the current remote config values into menuItems and attaches the adapter. One
 * DebugListLoadListener serves as both the adapter's listener and the completion listener of the
 * remote config fetch.
 */
package com.pelsavio.tmmssuite.debug

import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import app.debug.DebugListLoadListener
import app.debug.DebugMenuAdapter
import app.debug.DebugMenuTask
import app.remoteconfig.RemoteConfig
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import configsdk.RemoteConfigClient
import diagnostics.DebugFlags
import java.util.AbstractMap
import java.util.concurrent.Callable

/**
 * ⚠️ Developer only. The debug menu: one row per action (DebugMenuTask; a tap runs it and shows
 * its answer in the row), and below, once the remote config fetch is done, the remote config
 * values. Builds that are not debuggable only say so.
 */
class MoreDebugActivity : TrackedActivity() {

    /** The remote config values in force, by key. */
    class ConfigValues {
        /**
         * When two config items share a key, associate keeps the last one.
         */
        fun getAll(): Map<String, String?> = RemoteConfig.configItems.associate { it.configKey to it.value }
    }

    @JvmField
    val remoteConfig = ConfigValues()

    /** The key-value rows of the lower list. */
    @JvmField
    val menuItems = ArrayList<Map.Entry<String, String>>()

    /** The actions of the upper list, by the row's text. */
    @JvmField
    val menuActions = LinkedHashMap<String, Callable<*>>()

    /** The SafetyNet recovery tokens that actions 5 and 4 store. */
    @JvmField
    val firstSampleToken = "debug-recover-token-1"
    @JvmField
    val secondSampleToken = "debug-recover-token-2"

    lateinit var adapter: DebugMenuAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!DebugFlags.isDebugBuild(this)) {
            Toast.makeText(this, DebugFlags.NOT_AVAILABLE, Toast.LENGTH_SHORT).show()
            finish()
            // The return is needed because finish does not stop onCreate, and the rest would still
            // build the screen.
            return
        }
        setContentView(R.layout.activity_more_debug)
        menuActions["SafetyNet blocking page"] = DebugMenuTask(this, 0)
        menuActions["Remote config"] = DebugMenuTask(this, 1)
        menuActions["Scan test"] = DebugMenuTask(this, 2)
        menuActions["Settings"] = DebugMenuTask(this, 3)
        menuActions["Set recover token 2"] = DebugMenuTask(this, 4)
        menuActions["Set recover token 1"] = DebugMenuTask(this, 5)
        menuActions["Leave SafetyNet"] = DebugMenuTask(this, 6)
        menuActions["Sign in with stored OIDC token"] = DebugMenuTask(this, 7)
        for ((key, value) in remoteConfig.getAll()) {
            // A null value becomes an empty string, because the entries hold non-null strings.
            menuItems.add(AbstractMap.SimpleEntry(key, value ?: ""))
        }

        val listener = DebugListLoadListener(this)
        // The adapter gets a copy of the keys as they are at this point, so actions added later
        // would not appear.
        adapter = DebugMenuAdapter(menuActions.keys.toTypedArray(), listener)
        val actions = findViewById<RecyclerView>(R.id.more_debug_actions)
        actions.layoutManager = LinearLayoutManager(this)
        actions.adapter = adapter
        // The cast to the interface is checked at run time; only its type argument goes unchecked.
        @Suppress("UNCHECKED_CAST")
        RemoteConfigClient.getInstance().fetch().addOnCompleteListener(listener as OnCompleteListener<Void?>)
    }

    companion object {
        const val TAG = "MoreDebugActivity"
    }
}
