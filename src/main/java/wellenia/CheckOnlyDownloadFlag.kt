package wellenia

/**
 * Posted on the scan agent's bus when a pattern update is over (or the user asks to stop it):
 * the update service stops itself.
 */
class CheckOnlyDownloadFlag
