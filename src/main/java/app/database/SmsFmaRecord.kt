/*
 * Holds one SMS record. Only batchId, senderId, source, alreadyExposed and isDetectedBefore can be
 * reassigned after construction.
 */
package app.database

class SmsFmaRecord(
    val recordId: Long,
    val smsSha1: String,
    var batchId: Long,
    var senderId: String,
    val fmaRes: String,
    val fbnArbiter: String?,
    val fbnIsSpam: Int,
    var source: String,
    val expireDate: Long,
    var alreadyExposed: Boolean,
    val date: Long,
    var isDetectedBefore: Boolean
)
