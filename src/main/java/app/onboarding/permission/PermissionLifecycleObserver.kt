/*
 * A one-shot observer: on the first ON_RESUME it sets the fragment's kind, prepares and starts the
 * page, and then unregisters itself through the shared reference.
 */
package app.onboarding.permission

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import consent.PermissionFragment
import kotlin.jvm.internal.Ref

/**
 * Starts a consent page ([kind] 0 scam call check, 1 Fraud Buster) on its first resume, then stops
 * observing; [self] holds this observer.
 */
class PermissionLifecycleObserver(
    private val kind: Int,
    private val fragment: PermissionFragment,
    private val self: Ref.ObjectRef<PermissionLifecycleObserver?>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            fragment.kind = kind
            fragment.prepare()
            fragment.start()
            // If the reference was never filled, nothing is removed and the page starts again on
            // every later resume. Clearing it also drops the reference to this observer.
            self.element?.let { fragment.lifecycle.removeObserver(it) }
            self.element = null
        }
    }
}
