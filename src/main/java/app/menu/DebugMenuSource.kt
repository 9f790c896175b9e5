package app.menu

/**
 * Event that asks the open debug menu to close.
 */
class DebugMenuSource
