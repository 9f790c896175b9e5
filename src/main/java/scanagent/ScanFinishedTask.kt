package scanagent

/**
 * Posted on both event buses when a manual scan has finished and its counts are stored.
 */
class ScanFinishedTask
