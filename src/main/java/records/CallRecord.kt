/*
 * A mutable row holder for the call-block history. @JvmField exposes each property as a plain Java
 * field, so Java callers read and assign it directly.
 */
package records

/**
 * One row of the call-block history (table CallHistory of CallDataBase): the call-log [uri] it came
 * from, the name shown, the number, the check's [result] code (2001 scam, 2002/2003 suspicious, 10
 * international, 1/1001..1005 safe, 4/5 no info), the call-log [type] and [date].
 */
class CallRecord(
    @JvmField var uri: String,
    @JvmField var name: String?,
    @JvmField var number: String?,
    @JvmField var state: String?,
    @JvmField var result: Int,
    @JvmField var displayTag: Int,
    @JvmField var type: Int,
    @JvmField var date: Long,
) {
    /** Set when the row was deleted from the list but kept for the report counts. */
    @JvmField var purged: Int = 0

    /**
     * purged is left out of the text, so two rows that differ only in it print the same.
     */
    override fun toString(): String =
        "CallRecord(uri=$uri, name=$name, number=$number, state=$state, result=$result, displayTag=$displayTag, type=$type, date=$date)"
}
