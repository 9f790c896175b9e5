package app.ignore

/**
 * Posted on the things-to-fix bus when the list of open issues may have changed.
 */
class DetectionTask
