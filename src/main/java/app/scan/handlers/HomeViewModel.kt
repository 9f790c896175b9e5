/*
 * Starts two background loads on the IO dispatcher as soon as the view model is created. Each load
 * gets a callback built from this view model with its own index, 0 for the stats task and 1 for
 * the protection-level task.
 */
package app.scan.handlers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tencent.mmkv.MMKV

import app.scan2.asyncLaunchSender
import app.scan2.indexedAsyncLaunch
import app.scan2.ScanSettings
import app.scan2.ScanStats

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    @JvmField
    val loadingState = MutableLiveData<Any>()
    @JvmField
    val errorState = MutableLiveData<Any>()

    init {
        // This runs in the constructor, so loading starts when the owner first gets the view
        // model, and the UI does not need to call it.
        loadData()
    }

    fun loadData() {
        val statsCallback = FilteredListCallback(this, 0)
        val storage: MMKV? = ScanStats.statsStore
        // The launched blocks are suspend lambdas that report through the callbacks
        com.google.gson.internal.n_2.c().launch(Dispatchers.IO) { asyncLaunchSender(statsCallback) }
        // The level is read on the calling thread before the launch, so the second task gets the
        // value as it was at this call.
        val level = ScanSettings.getProtectionLevel()
        val levelCallback = FilteredListCallback(this, 1)
        com.google.gson.internal.n_2.c().launch(Dispatchers.IO) { indexedAsyncLaunch(level, levelCallback) }
    }

}
