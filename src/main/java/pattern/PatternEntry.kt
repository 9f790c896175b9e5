package pattern

/** One pattern file named in a pattern update. */
data class PatternEntry(val name: String)
