/*
 * Exposes EpoxyAdapter's protected models list so the owner can edit rows. kind is stored only;
 * nothing here reads it.
 */
package app.ignore

import com.airbnb.epoxy.EpoxyAdapter
import com.airbnb.epoxy.EpoxyModel

/**
 * Epoxy adapter whose rows its owner fills: the owner changes [modelList], then calls
 * [notifyChanged]. kind tells the owners apart (0: things-to-fix list, 1: app lock grid).
 */
class AppLockAdapter @JvmOverloads constructor(val kind: Int = 0) : EpoxyAdapter() {
    init {
        // notifyModelsChanged works out the changes by diffing the old and new models
        enableDiffing()
    }

    /**
     * The same list object as models, not a copy, so edits go straight into the adapter.
     */
    val modelList: MutableList<EpoxyModel<*>>
        get() = models

    fun notifyChanged() = notifyModelsChanged()
}
