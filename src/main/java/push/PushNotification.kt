/*
 * Immutable value of one push notification's six fields, compared and hashed by all of them.
 */
package push

data class PushNotification(
    val level: Int,
    val notificationKey: String,
    val pkgName: String,
    val url: String,
    val enabled: Boolean,
    val code: Int
)
