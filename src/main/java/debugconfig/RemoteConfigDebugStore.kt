/*
 * Writes only the edited entries into a named MMKV store, which is opened lazily on first use.
 * When an edited entry's value is null, its key is removed instead of being stored.
 */
package debugconfig

import app.debug.RemoteConfigInfo
import com.tencent.mmkv.MMKV

/**
 * The remote-config values a developer changed in the debug menu, kept across restarts (a value
 * set to null drops the override).
 */
object RemoteConfigDebugStore {
    private val store: MMKV by lazy { MMKV.mmkvWithID("remote_config_debug")!! }

    @JvmStatic
    fun save(values: List<RemoteConfigInfo>) {
        for (info in values) {
            if (!info.isEdited) continue
            val value = info.value
            if (value == null) store.removeValueForKey(info.configKey) else store.encode(info.configKey, value)
        }
    }
}
