/*
 * A Runnable that branches on the case number fixed at construction. Only case 17 does work, and
 * any other number returns at once.
 */
package androidx.activity

import app.calls.CallBlockUtil
import com.pelsavio.callblock.ui.CallDialerActivity
import events.CheckPhoneEvent
import org.greenrobot.eventbus.EventBus

/**
 * Background runnables by case. 17: looks up the number now dialed in CallDialerActivity (run on a
 * background executor after a contact's number was filled in) and posts its status as a
 * CheckPhoneEvent, as typing a tenth digit does.
 */
class SwitchRunnable(private val owner: Any, private val caseId: Int) : Runnable {
    override fun run() {
        when (caseId) {
            17 -> {
                owner as CallDialerActivity
                // The callback returns early on a null status, so a lookup without a status posts
                // no event. Its second argument is ignored.
                CallBlockUtil.checkdNumber(CallDialerActivity.dialedNumber, { status, _ ->
                    if (status == null) return@checkdNumber
                    EventBus.getDefault().post(CheckPhoneEvent(status))
                })
            }
        }
    }
}
