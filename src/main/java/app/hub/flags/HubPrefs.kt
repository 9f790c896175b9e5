/*
 * Flags kept in a dedicated MMKV file: each property reads its key on every access, defaulting to
 * false when the key is absent, so values written elsewhere show up at once.
 */
package app.hub.flags

import com.tencent.mmkv.MMKV

object HubPrefs {
    // Use dedicated MMKV file
    @JvmField
    val mmkv: MMKV = MMKV.mmkvWithID("hub_mmkv")!!

    @JvmStatic
    fun setPwmMaxSeats(value: Int) {
        mmkv.putInt("pwm_max_seats", value)
    }

    @JvmStatic
    val hasAvailableSeatsForPad: Boolean
        get() = mmkv.getBoolean("has_available_seats_for_pad", false)

    @JvmStatic
    val isIncludingIdp: Boolean
        get() = mmkv.getBoolean("is_including_idp", false)

    @JvmStatic
    val isIncludingPwm: Boolean
        get() = mmkv.getBoolean("is_including_pwm", false)

    @JvmStatic
    val isIncludingPwp: Boolean
        get() = mmkv.getBoolean("is_including_pwp", false)

    @JvmStatic
    val isIncludingCallblock: Boolean
        get() = mmkv.getBoolean("is_including_callblock", false)
}
