package text

/**
 * A line of text in the notification center list: a month header or the closing hint.
 */
class TextItem(@JvmField val text: String)
