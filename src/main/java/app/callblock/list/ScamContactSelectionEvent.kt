package app.callblock.list

/** A contact was ticked or unticked in the scam-alert list's remove mode. */
class ScamContactSelectionEvent
