/*
 * Starts one background task on the IO dispatcher when the view model is constructed, and passes
 * it a callback built from this view model with case index 9.
 */
package app.scan.handlers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tencent.mmkv.MMKV

import app.scan2.asyncLaunchReporter
import app.scan2.ScanStats

import constants.ValueHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsViewModel : ViewModel() {

    @JvmField
    val loadingState = MutableLiveData<Any>()

    init {
        // This is called from the constructor, so every new instance starts the task once without
        // any call from the UI.
        loadData()
    }

    fun loadData() {
        val value = ValueHolder.DEFAULT_COUNT
        val callback = androidx.work.MultiCaseLambda(this, 9)
        val storage: MMKV? = ScanStats.statsStore
        com.google.gson.internal.n_2.c().launch(Dispatchers.IO) { asyncLaunchReporter(callback) }
    }
}
