package com.pelsavio.tmmssuite.broadcast

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.r_2
import androidx.work.s_2
import app.Utils
import app.broadcast.ScreenOffWorkerJob
import com.google.gson.internal.n_2
import kotlinx.coroutines.launch

class MainServiceScreenOffWorker(context: Context, params: WorkerParameters): CoroutineWorker(context, params) {
    override fun a(): r_2 {
        // This tag is shared with the screen-on worker, so both show up under one log tag.
        Utils.logNoticeTagged("ScreenOffOnWorker", "ScreenOffWorker-start")
        // The job is launched and not awaited; the worker returns before it completes.
        n_2.c().launch(block = ScreenOffWorkerJob(null))
        return s_2.a()
    }
}
