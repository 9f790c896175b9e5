package app.pkginfo

/**
 * Posted after every fifth scan whose file the cloud asked a sample of.
 */
class MissingSampleEvent
