/*
 * Is its own RecyclerView, fed by an Epoxy controller. buildModels puts one actions model first
 * with id 0, then one model per config value with its config key as id, so Epoxy can match rows
 * across rebuilds. The list of values is taken once, when the view is made. An event bus
 * subscription tied to scope listens for RemoteConfigResetEvent while scope is active.
 */
package com.pelsavio.tmmssuite.debug

import android.content.Context
import android.view.ViewParent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.MultiCaseLambda
import app.debug.RemoteConfigActionsModel
import app.debug.RemoteConfigInfo
import app.debug.RemoteConfigMenuHolder
import app.debug.RemoteConfigMenuModel
import app.debug.RemoteConfigResetEvent
import app.remoteconfig.RemoteConfig
import com.airbnb.epoxy.EpoxyController
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import events.CoroutineScopes
import events.EventBus
import kotlinx.coroutines.CompletableJob

/**
 * ⚠️ Developer only. The remote config page of the debug menu (DebugMenuDialog): the actions row
 * (extra controls, reset all, debug info, activity name overlay, forced intro price), then one
 * row per remote config value (tap: edit, long press: show). A value reset to its cloud value
 * redraws the list. [scope] ends with the dialog.
 */
class RemoteConfigDebugMenuView(context: Context) : RecyclerView(context) {

    /** Builds the rows; [rebuild] asks for them again. */
    inner class MenuController : EpoxyController() {
        override fun buildModels() {
            RemoteConfigActionsModel().id(0L).addTo(this)
            for (item in configValues) {
                // Each row uses an anonymous subclass to supply its holder and the
                // holder_remote_config_menu layout.
                val model = object : RemoteConfigMenuModel() {
                    override fun createNewHolder(parent: ViewParent): RemoteConfigMenuHolder = RemoteConfigMenuHolder()
                    override fun getDefaultLayout(): Int = R.layout.holder_remote_config_menu
                }
                model.info = item
                // Ids must be unique within one build, so the configKey values are relied on to be
                // distinct.
                model.id(item.configKey).addTo(this)
            }
        }

        fun rebuild() {
            requestModelBuild()
        }
    }

    @JvmField
    val scope: CompletableJob = CoroutineScopes.newJob()

    /** The values shown (RemoteConfig's own items, so edits apply to them). */
    @JvmField
    val configValues: List<RemoteConfigInfo> = RemoteConfig.configItems.toList()

    @JvmField
    val controller = MenuController()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = controller.adapter
        EventBus.subscribe(CoroutineScopes.getEventBus(), scope, RemoteConfigResetEvent::class.java, MultiCaseLambda(this, 13))
        // The first build is requested here; later builds come through rebuild.
        controller.requestModelBuild()
    }
}
