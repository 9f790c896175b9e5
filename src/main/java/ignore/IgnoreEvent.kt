package ignore

/** Posted when the user chooses to ignore an item; title names the item. */
data class IgnoreEvent(val title: String?)
