/*
 * Acts as a callback function for values the app lock page observes. It ignores the value passed,
 * reads the current state from the fragment instead, and always returns null.
 */
package app.ui.listeners

import com.airbnb.epoxy.EpoxyModel

/**
 * Observers of the app lock view model: kind 0 shows the list of apps, one grid cell each; kind 1
 * (the count of locked apps changed) refreshes the page's state.
 */
class AppLockDataObserver(private val fragment: AppLockFragment, private val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val models = ArrayList<EpoxyModel<*>>()
                val list = fragment.getViewModel().appList
                // The list is locked while it is read, because PackageChangeReceiver changes it
                // under the same lock.
                synchronized(list) {
                    for (appInfo in list) {
                        val model = AppLockGridModel()
                        model.appInfo = appInfo
                        // The package name is the model id, so it must be a String and unique per
                        // row.
                        model.id(appInfo["package_name"] as String)
                        models.add(model)
                    }
                }
                fragment.adapter.modelList.clear()
                fragment.adapter.modelList.addAll(models)
                fragment.adapter.notifyChanged()
            }
            else -> {
                val binding = fragment.binding
                if (binding != null) {
                    fragment.updateLockState(binding.switcherEnable.checked)
                }
            }
        }
        return null
    }
}
