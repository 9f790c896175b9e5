package collections

/** The elements as a list of strings (non-strings become their text, null stays null). */
fun Iterable<*>.toStringList(): List<String?> = map { it?.toString() }
