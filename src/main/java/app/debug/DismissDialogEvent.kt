package app.debug

/** Closes the debug menu dialog that is shown (DebugMenuDialog listens). */
class DismissDialogEvent
