/*
 * Remembers the most recent package-added or package-removed broadcast in two volatile static
 * fields that any thread can read. Null intents and other actions are ignored.
 */
package com.pelsavio.android.base.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Keeps the last installed or removed package; MainService does not register it at runtime.
 */
class PackageListReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: return
        if (action == Intent.ACTION_PACKAGE_ADDED || action == Intent.ACTION_PACKAGE_REMOVED) {
            // For a package: URI the scheme-specific part is the bare package name, for example
            // com.example.app. If the intent has no data, the field becomes null.
            lastChangedPackage = intent.data?.schemeSpecificPart
            lastChangeAdded = action == Intent.ACTION_PACKAGE_ADDED
        }
    }

    companion object {
        @JvmField
        @Volatile
        var lastChangedPackage: String? = null

        @JvmField
        @Volatile
        var lastChangeAdded = false
    }
}
