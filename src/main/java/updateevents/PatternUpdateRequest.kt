package updateevents

/**
 * Posted on the app bus when a pattern update is asked for.
 */
class PatternUpdateRequest
