package events

/** The fraud message server's verdict on a checked SMS (id: its hash): result safe/scam/uncertain/unknown. */
data class FmsReturnEvent(val id: String?, val code: Int, val result: String?, val reason: String?)
