package app.webblock

/** A Wi-Fi check ended (message "wifi_check_finish"); the screens show its result. */
class WifiCheckFinishEvent(@JvmField val message: String)
