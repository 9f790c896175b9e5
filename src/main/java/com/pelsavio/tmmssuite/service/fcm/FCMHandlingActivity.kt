/*
 * Invisible landing screen for notification taps. onCreate records the click and hands the intent
 * extras to CloudMessageManager.dispatchActions. It then finishes at once, so only the dispatched
 * screen remains.
 */
package com.pelsavio.tmmssuite.service.fcm

import android.app.Activity
import android.os.Bundle

import app.AppContextHolder
import app.notice.manager.NotificationDispatcher

import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

class FCMHandlingActivity : Activity() {

    private fun handleNotificationClicked() {
        val intent = intent
        if (null == intent) return
        val extras = intent.extras
        if (null == extras) return

        val id = extras.getInt("key_notification_id", -1)
        val clicked = extras.getBoolean("key_notification_clicked", false)
        val title = extras.getString("key_notification_title", "")
        val content = extras.getString("key_notification_content", "")
        val source = extras.getString("key_notification_click_source", "")

        // Clicks whose source is "source_center" are not tracked here, though the cancel below
        // still runs.
        if (clicked && "source_center" != source) {
            FireBaseTracker.getInstance(AppContextHolder.context).trackNotiClick(id, title, content)
        }

        // -1 is the default when no notification id was passed, so nothing is cancelled then.
        if (clicked && id != -1) {
            NotificationDispatcher.instance.cancelNotification(id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_transparent)

        handleNotificationClicked()

        val b = intent.extras
        if (null != b) {
            CloudMessageManager.dispatchActions(this, b)
        }

        // Runs even when extras are null, so this screen never stays open.
        finish()
    }

}
