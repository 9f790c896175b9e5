package events

/**
 * Posted when a scan or pattern update changes state; -1 when it failed.
 */
class ScanStatusEvent(@JvmField val status: Int)
