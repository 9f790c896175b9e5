package events

/** A scam SMS was found: showAlert opens the alert screen, else a notification may tell of it. */
data class ShowAlertEvent(val showAlert: Boolean, val senderId: String?, val message: String?)
