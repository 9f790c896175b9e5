/*
 * ViewModel exposing the trusted-Wi-Fi LiveData of a newly created TrustedWifiViewModel, cast
 * unchecked to a list of Any?.
 */
package model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.history.TrustedWifiViewModel

/** The Wi-Fi checker screen's data: the trusted networks (status), newest first. */
class WifiCheckerModel : ViewModel() {
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val status: LiveData<List<Any?>> = TrustedWifiViewModel().trustedWifi as LiveData<List<Any?>>
}
