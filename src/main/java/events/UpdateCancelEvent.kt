package events

/**
 * Posted on the scan agent's bus when the user cancels a running pattern update.
 */
class UpdateCancelEvent
