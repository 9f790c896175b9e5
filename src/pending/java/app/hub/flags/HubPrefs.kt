package app.hub.flags

import com.tencent.mmkv.MMKV

object HubPrefs {
    // Use dedicated MMKV file
    val mmkv: MMKV = MMKV.mmkvWithID("hub_mmkv")!!

    fun setPwmMaxSeats(value: Int) {
        mmkv.putInt("pwm_max_seats", value)
    }

    /**
     * Every flag reads false when its key has never been written.
     */
    val hasAvailableSeatsForPad: Boolean
        get() = mmkv.getBoolean("has_available_seats_for_pad", false)

    val isIncludingIdp: Boolean
        get() = mmkv.getBoolean("is_including_idp", false)

    val isIncludingPwm: Boolean
        get() = mmkv.getBoolean("is_including_pwm", false)

    val isIncludingPwp: Boolean
        get() = mmkv.getBoolean("is_including_pwp", false)

    val isIncludingCallblock: Boolean
        get() = mmkv.getBoolean("is_including_callblock", false)
}
