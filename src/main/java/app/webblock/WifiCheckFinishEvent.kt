/*
 * Carries one string, which is copied into action so both names read the same value; the Int
 * constructor turns a page position into a message, for example position 2 gives
 * "page_selected_2".
 */
package app.webblock

/**
 * A Wi-Fi check ended (message "wifi_check_finish" or "action_evrivo_wifi_check_finish"); the
 * screens show its result. The web guard screen's pager (PageChangeListener mode 6) posts one with
 * the selected page, which no Wi-Fi screen takes for a finished check.
 */
class WifiCheckFinishEvent(@JvmField val message: String) {
    /** The message, under the name the Wi-Fi result tab reads. */
    @JvmField
    val action: String = message

    constructor(position: Int) : this("page_selected_$position")
}
