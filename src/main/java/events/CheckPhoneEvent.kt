package events

import com.pelsavio.tmmssuite.service.CheckPhoneRequest

/** A number's check is done; [result] carries the number as it was given (rawNumber). */
class CheckPhoneEvent(@JvmField val result: CheckPhoneRequest.Result)
