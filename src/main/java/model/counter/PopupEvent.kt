/*
 * Immutable event: a show flag plus a nullable title and message, read through Java-style getters.
 */
package model.counter

/** Shows ([show]) or hides the pre-install popup with a title and a message. */
class PopupEvent(private val show: Boolean, private val title: String?, private val message: String?) {
    fun shouldShow(): Boolean = show
    fun getTitle(): String? = title
    fun getMessage(): String? = message
}
