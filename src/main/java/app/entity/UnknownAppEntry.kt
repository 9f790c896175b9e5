package app.entity

/**
 * A row of mars_unknown_app: an app from an unknown source ([unkownFlag] 1) and whether the user
 * ever trusted it ([isEverTrust] 1).
 */
class UnknownAppEntry(
    val unkownFlag: Int,
    val isEverTrust: Int,
    val id: String?,
    val packageName: String?,
)
