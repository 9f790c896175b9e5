/*
 * Because selected is declared in the class body, the data class's equals, hashCode, toString and
 * copy all leave it out.
 */
package app.callblock

/**
 * A scam-alert contact: someone to tell when a scam call comes in. Two contacts are equal when
 * their names and number are; [selected] marks it in the list's remove mode and is not stored.
 */
data class ScamAlertContact(
    @JvmField var firstName: String,
    @JvmField var lastName: String,
    @JvmField var number: String,
) {
    @JvmField
    var selected: Boolean = false
}
