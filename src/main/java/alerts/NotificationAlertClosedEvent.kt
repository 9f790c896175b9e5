package alerts

/** Posted when a notification alert closes after sending the user to the app's notification settings. */
class NotificationAlertClosedEvent
