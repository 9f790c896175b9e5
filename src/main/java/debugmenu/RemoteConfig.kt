/*
 * Edits one entry of the shared config item list and saves the whole list on each call.
 */
package debugmenu

import app.remoteconfig.RemoteConfig as RemoteConfigStore

/**
 * The debug menu's overrides of remote config values.
 */
object RemoteConfig {

    /**
     * Sets the value of the entry named keyName and stores the entries; a null value drops the
     * override mark. Returns whether the entry now carries an override.
     */
    @JvmStatic
    fun saveUserConfigValue(keyName: String, value: String?): Boolean {
        val item = RemoteConfigStore.configItems.firstOrNull { it.keyName == keyName } ?: return false
        if (value != null) {
            item.value = value
        }
        // A null value keeps the old value but clears isEdited, so the method then returns false.
        // An unknown key returns false without saving.
        item.isEdited = value != null
        RemoteConfigStore.saveConfigData()
        return item.isEdited
    }
}
