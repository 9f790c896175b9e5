package app.notice.event

/**
 * Posted on the app event bus whenever the notification center's records change, so the center
 * and the dashboard badge refresh.
 */
class NotificationWorker
