package history

/** Lock under which browser history observers are registered. */
object HistoryObserverRegistry
