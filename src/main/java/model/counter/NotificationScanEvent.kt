/*
 * Immutable event holding one notification's scan data. @JvmOverloads gives Java a four-argument
 * constructor in which title defaults to empty.
 */
package model.counter

import app.result.DomainResult

/**
 * A notification's text was looked at for fraud (posted on the EventBus, handled by
 * SymeNixObserver): the notification's [key], its app, the URL found in it ([content], empty when
 * none), the URL check's [result] and the notification's [title].
 */
class NotificationScanEvent @JvmOverloads constructor(
    @JvmField val key: String,
    @JvmField val packageName: String,
    @JvmField val content: String,
    @JvmField val result: DomainResult,
    /** The notification's title ("android.title"), empty when not known. */
    @JvmField val title: String = ""
) {
    /**
     * Prints only the key, package and URL; result and title are left out.
     */
    override fun toString(): String = "NotificationScanEvent(key=$key, packageName=$packageName, content=$content)"
}
