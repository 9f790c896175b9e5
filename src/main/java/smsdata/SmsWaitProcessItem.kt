package smsdata

/** An SMS waiting for the fraud-buster token before it is checked. */
class SmsWaitProcessItem(
    @JvmField val sender: String?,
    @JvmField val messageId: String?,
    @JvmField val timestamp: Long,
    @JvmField val extra: String?,
)
