package actions

/**
 * Posted on the app buses when an install has been handled, so views that list apps refresh.
 */
class InstallCompleteAction
