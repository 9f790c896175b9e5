package com.pelsavio.tmmssuite.broadcast

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.r_2
import androidx.work.s_2
import androidx.work.t_2
import app.Utils
import app.broadcast.ScreenOnWorkerJob2
import com.google.gson.internal.n_2
import kotlinx.coroutines.launch

class MainServiceScreenOnWorker(context: Context, params: WorkerParameters): CoroutineWorker(context, params) {
    companion object {
        @JvmField
        val companionInstance: t_2 = t_2(20, 0)
    }

    override fun a(): r_2 {
        // Same log tag as the screen-off worker, which keeps both events together when filtering
        // logs.
        Utils.logNoticeTagged("ScreenOffOnWorker", "ScreenOnWorker-start")
        // This is fire-and-forget: the launched job outlives this call, and the result is returned
        // immediately.
        n_2.c().launch(block = ScreenOnWorkerJob2(null))
        return s_2.a()
    }
}
