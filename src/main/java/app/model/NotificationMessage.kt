package app.model

/** A notification's title and text as the remote config gives them (A/B test texts). */
class NotificationMessage(@JvmField val title: String?, @JvmField val content: String?)
