package com.pelsavio.tmmssuite.consumer.parentalControls.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import app.config.AppPermissionUtils
import app.weltetec.MessageHandler
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/**
 * Asks for the permissions the app lock needs (drawing over other apps, usage access,
 * accessibility), one button each. Once all are granted, the lock setting hint follows
 * (MessageHandler type 18, message 100) and this closes.
 */
class PermissionsDialogActivity : TrackedActivity() {
    private lateinit var handler: MessageHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permissions_dialog)
        handler = MessageHandler(this, 18)
        findViewById<View>(R.id.bt_permission_overlay).setOnClickListener {
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
        }
        findViewById<View>(R.id.bt_permission_usage).setOnClickListener {
            startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        }
        findViewById<View>(R.id.bt_permission_accessibility).setOnClickListener {
            startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        }
        findViewById<View>(R.id.tv_close).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        if (AppPermissionUtils.canDrawOverlays(this) && AppPermissionUtils.hasUsageStatsPermission(this)
            && AppPermissionUtils.isAccessibilityServiceOn()) {
            handler.sendEmptyMessage(100)
            finish()
        }
    }
}
