package app.scan3

/**
 * Posted on the app bus when a manual scan is over; the scan service then stops.
 */
class ScanEvent
