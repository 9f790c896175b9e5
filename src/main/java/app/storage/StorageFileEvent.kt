package app.storage

/**
 * A file written to storage, to be scanned: its path and size in bytes.
 */
class StorageFileEvent(val path: String?, val size: Long)
