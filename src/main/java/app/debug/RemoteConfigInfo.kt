/*
 * One remote config entry as listed in the debug menu; value and isEdited can change after
 * creation.
 */
package app.debug

data class RemoteConfigInfo(
    val configKey: String,
    val keyName: String,
    val description: String?,
    var value: String?,
    var isEdited: Boolean = false
)
