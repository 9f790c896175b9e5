/*
 * The two key names are compile-time constants, inlined at each use. The store opens on first
 * access to this object.
 */
package promo

import com.tencent.mmkv.MMKV

/**
 * Times (ms) the cross-promotion segment tags look at: pgKey holds when the user last used the
 * "PG" feature, scdKey when the privacy scanner's local core was installed. Unset reads as 0.
 */
object CrossPromoPrefs {
    const val pgKey: String = "cross_promo_pg_time"
    const val scdKey: String = "cross_promo_scd_time"

    @JvmField
    val prefs: MMKV = MMKV.mmkvWithID("cross_promo_prefs")
}
