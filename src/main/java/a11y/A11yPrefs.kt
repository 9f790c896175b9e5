/*
 * Keeps the accessibility watch's marks in one MMKV instance, opened lazily by ID on first use and
 * wrapped in a Store that reads and writes longs and booleans by key.
 */
package a11y

import com.tencent.mmkv.MMKV

/**
 * Marks of the accessibility watch: when MainService last checked, and whether a lost
 * accessibility service was already reported.
 */
object A11yPrefs {
    @JvmStatic
    val mmkv: MMKV by lazy { MMKV.mmkvWithID("a11y_noti_manager")!! }

    @JvmStatic
    val store: Store by lazy { Store(mmkv) }

    class Store(private val mmkv: MMKV) {
        /**
         * The default comes before the key here, unlike readBoolean, so callers must keep this
         * order.
         */
        fun readLong(defaultValue: Long, key: String): Long = mmkv.getLong(key, defaultValue)

        fun writeLong(value: Long, key: String) {
            mmkv.encode(key, value)
        }

        fun readBoolean(key: String, defaultValue: Boolean): Boolean = mmkv.getBoolean(key, defaultValue)

        fun writeBoolean(key: String, value: Boolean) {
            mmkv.encode(key, value)
        }
    }
}
