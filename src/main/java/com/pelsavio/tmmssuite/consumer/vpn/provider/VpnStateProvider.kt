/*
 * Exposes stored VPN state rows to other apps through a single content URI. Each query on the
 * matched path first stores the current VpnStatus as a new row, then returns every stored row and
 * tracks the queried status. Insert, update and delete change nothing and return null or 0.
 */
package com.pelsavio.tmmssuite.consumer.vpn.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import app.security.VpnStatus
import app.vpndata.VpnStateEntity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

class VpnStateProvider : ContentProvider() {
    companion object {
        // 用于匹配 URI 的 UriMatcher
        private val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }

    override fun onCreate(): Boolean {
        // Registers match code 1 for the "vpnstate" path; query and getType accept only that code
        // and throw IllegalArgumentException for any other URI.
        uriMatcher.addURI("com.pelsavio.tmmspersonal.jp.googleplayversion.provider.vpn", "vpnstate", 1)
        return false
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun getType(uri: Uri): String {
        return when (uriMatcher.match(uri)) {
            1 -> "vnd.android.cursor.item/vnd.tmms.vpnState"
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return when (uriMatcher.match(uri)) {
            1 -> {
                // Every query appends one row, so the table grows with each read; if the insert
                // throws, it is logged and the existing rows are still returned.
                val vpnStateDao = VpnDataBase.getInstance().vpnStateDao
                try {
                    vpnStateDao?.insert(VpnStateEntity(VpnStatus.currentStatus()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A null DAO yields a null cursor rather than an error.
                val cursor = vpnStateDao?.queryAll()
                FireBaseTracker.getInstance(context).trackVpnStateQuery(VpnStatus.currentStatus())
                return cursor

            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }
}
