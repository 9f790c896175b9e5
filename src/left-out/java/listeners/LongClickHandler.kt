/*
 * Handles long presses for two kinds of row. Kind 0 turns on delete mode in the notification
 * center and remembers which item was pressed. Every other kind shows a read-only dialog of a
 * remote config entry. onLongClick returns true in every case, so Android treats the press as
 * consumed and no click follows it.
 */
package listeners

import app.ui.guide.HistoryAdapter
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.pelsavio.notificationcenter.ui.NotificationCenterActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.debug.RemoteConfigInfo
import app.debug.RemoteConfigMenuHolder
import app.notice.model.ReminderConfig
import notificationlist.NotificationItemList

class LongClickHandler
(val kind: Int, val target: Any?, val data: Any?) :
    View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (kind) {
            0 -> {
                val item = target as ReminderConfig
                val adapter = data as HistoryAdapter
                val notificationData = item.endTime
                // A null endTime skips everything. A fragment not attached to a
                // NotificationCenterActivity also skips everything after the null check.
                notificationData?.also { data ->
                    val fragment = adapter.fragment as NotificationItemList
                    val activity = fragment.activity as? NotificationCenterActivity
                    activity?.run {
                        rlDelete.visibility = View.VISIBLE
                        val type = data.type
                        val title = data.title
                        val content = data.content
                        currentPosition = type
                        lastTitle = title
                        lastContent = content
                        FireBaseTracker.getInstance(this).trackNotiCenterItemDeleteShow(
                            type,
                            title,
                            content
                        )
                    }
                }
            }
            else -> {
                val history = target as RemoteConfigMenuHolder
                val historyInfo = data as RemoteConfigInfo

                val builder = AlertDialog.Builder(history.container.context)
                // Edited entries get a second title line: for example, a key foo shows as foo with
                // (edited) on the line below.
                builder.setTitle(if (historyInfo.isEdited) "${historyInfo.keyName}\n(edited)" else historyInfo.keyName)
                builder.setMessage(historyInfo.value)
                builder.setPositiveButton("OK", DialogInterface.OnClickListener { _, _ -> })
                builder.setCancelable(true)
                builder.create().show()
            }
        }
        return true
    }
}
