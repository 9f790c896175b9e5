package ui.alert

/**
 * Posted on the app bus when scan results change, so open detail screens close.
 */
class ScanEvent
