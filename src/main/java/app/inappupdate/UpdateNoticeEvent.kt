package app.inappupdate

/**
 * Asks for the update reminder check (remindIfDue), half a second later on the main thread.
 */
class UpdateNoticeEvent
