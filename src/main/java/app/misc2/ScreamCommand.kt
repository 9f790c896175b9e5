package app.misc2

/**
 * A remote "scream" command: sound the alarm on the lost device.
 */
class ScreamCommand
