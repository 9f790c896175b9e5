package app.debug

/** The debug menu's extra controls panel was opened. */
class DebugEvent
