package app.config

/**
 * A shared, stateless object that ResourceDefaults creates once (ResourceDefaults.scanClient).
 * Nothing in the program reads it; it carries no data.
 */
class EmojiProviderResolver
