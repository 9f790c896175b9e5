/*
 * prefs is the call-block store itself, so the shortcut click time is kept beside the call-block
 * data.
 */
package shortcut

import app.callblock.CallBlockStore
import com.tencent.mmkv.MMKV

/** Where the call-block history shortcut's last use is kept (the call-block store). */
object ShortcutStore {
    @JvmField
    val prefs: MMKV = CallBlockStore.store

    const val shortcutClickTimeKey = "callblock_shortcut_click_time"
}
