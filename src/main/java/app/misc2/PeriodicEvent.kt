package app.misc2

/**
 * Posted on each periodic check of the lost-device lock monitor.
 */
class PeriodicEvent
