/*
 * Reads the link state from the saga MMKV flag and, when an app context exists, asks
 * NetworkJobManager to fetch the SAGA contacts.
 */
package account

import app.AppContextHolder
import com.pelsavio.tmmssuite.service.NetworkJobManager
import saga.SagaPrefs

/**
 * The SAGA account of this device: linked once registration succeeded; its contacts are then
 * refreshed on every start of MainService.
 */
object AccountManager {
    @JvmStatic
    fun isLinked(): Boolean = SagaPrefs.mmkv.getBoolean("registered_saga", false)

    @JvmStatic
    fun refresh() {
        // Without an app context, refresh returns and does nothing.
        val context = AppContextHolder.getContext() ?: return
        NetworkJobManager.getInstance(context).getSagaContacts()
    }
}
