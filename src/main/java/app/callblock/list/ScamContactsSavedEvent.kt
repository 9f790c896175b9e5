package app.callblock.list

/** The scam-alert list's order changed (a drag ended): the list is to be saved as shown. */
class ScamContactsSavedEvent
