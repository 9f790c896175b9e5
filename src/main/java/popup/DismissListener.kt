/*
 * A single-method interface, so callers can pass a lambda as the dismiss hook.
 */
package popup

/** Told when a main-screen popup (tip, setup guide, chatbot) goes away. */
fun interface DismissListener {
    fun onDismiss()
}
