package app.scan.handlers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tencent.mmkv.MMKV

import app.scan2.AsyncLaunchSender
import app.scan2.IndexedAsyncLaunch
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
        loadData()
    }

    /**
     * Starts two independent IO jobs whose results may arrive in either order; callback indices 0
     * and 1 tell them apart.
     */
    fun loadData() {
        val statsCallback = HomeResultCallback(this, 0)
        val storage: MMKV? = ScanStats.mmkv
        // The launched blocks are suspend lambdas that report through the callbacks
        com.google.gson.internal.n_2.c().launch(
            Dispatchers.IO,
            block = AsyncLaunchSender(null, statsCallback) as suspend CoroutineScope.() -> Unit
        )
        // Read on the calling thread, so the job uses the level as of this call.
        val level = ScanSettings.getProtectionLevel()
        val levelCallback = HomeResultCallback(this, 1)
        com.google.gson.internal.n_2.c().launch(
            Dispatchers.IO,
            block = IndexedAsyncLaunch(level, levelCallback, null) as suspend CoroutineScope.() -> Unit
        )
    }

}
