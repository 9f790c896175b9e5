package x7

/**
 * Shared callbacks of the permission onboarding.
 */
object DispatcherHolder {
    /** What a declined rationale does: nothing, the group stays pending. */
    @JvmField
    val defaultCallback: () -> Any? = { Unit }
}
