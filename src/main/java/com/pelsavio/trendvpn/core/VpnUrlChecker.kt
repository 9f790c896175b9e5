/*
 * One MutableLiveData holds the status; status exposes the same object, read-only.
 */
package com.pelsavio.trendvpn.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The VPN's status (VpnManager.STATUS_*), set on the main thread by VpnManager and
 * ContentShieldService and observed through VpnManager.statusLiveData.
 */
object VpnUrlChecker {
    @JvmField
    val _status = MutableLiveData<Int>()

    @JvmStatic
    val status: LiveData<Int> get() = _status
}
