/*
 * Filters package broadcasts down to fresh installs and completed updates and takes the package
 * name from the intent data. It hands that name to the app scan handler when real-time scanning is
 * on.
 */
package com.pelsavio.tmmssuite.scan.internal.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.permission.PermissionCheckLambda
import app.pkginfo.PackageEvent
import app.scan2.ScanSettings

/**
 * Real-time scan: each newly installed or updated app is queued for a scan while the real-time
 * scan setting is on.
 */
class ScanPackagesReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action != Intent.ACTION_PACKAGE_ADDED && action != Intent.ACTION_PACKAGE_REPLACED) {
            return
        }
        // An update arrives as a removal and an addition with EXTRA_REPLACING, then as
        // ACTION_PACKAGE_REPLACED; it is scanned once, on the latter.
        if (action == Intent.ACTION_PACKAGE_ADDED && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return
        }
        // The data URI "package:com.example.app" yields "com.example.app"; an intent without data
        // is ignored.
        val packageName = intent.data?.schemeSpecificPart ?: return
        // The setting is checked on each broadcast, so turning it off stops scans at once.
        if (!ScanSettings.isRealtimeScan()) {
            return
        }
        PermissionCheckLambda.appScanHandler.invoke(PackageEvent(packageName))
    }
}
