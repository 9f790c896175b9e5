/*
 * Pairs an event name with a yes/no result, printed as BoolEvent(name=value).
 */
package app.error

/** A named yes/no result (e.g. "ping_google": the internet probe got through). */
class BoolEvent(@JvmField val name: String, @JvmField val value: Boolean) {
    override fun toString(): String = "BoolEvent($name=$value)"
}
