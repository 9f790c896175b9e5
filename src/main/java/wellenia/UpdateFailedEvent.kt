package wellenia

/**
 * Posted when a pattern update failed for a reason worth reporting, with the engine's result code.
 */
class UpdateFailedEvent(val code: Int)
