package app.inappupdate

/**
 * Posted when the screen turns on, so a due update reminder can be shown.
 */
class ScreenOnEvent
