package app.ui.listeners

/**
 * The page that shows the app lock's list of apps (AppLockFragment); the view model holds it while
 * it is shown.
 */
interface AppLockPanel
