/*
 * A mutable holder that callers of NotificationCache keep for each app.
 */
package alert

import push.PushNotification

/**
 * The risky notifications of one app that wait for, or are shown by, that app's fraud alert page:
 * [items] in arrival order; [showing] once the page shows them (later ones then go on the event bus).
 */
class AlertGroup(@JvmField val items: ArrayList<PushNotification>) {
    /**
     * Volatile, so that a thread reading the flag without the lock still sees the latest write.
     */
    @Volatile
    @JvmField
    var showing: Boolean = false
}
