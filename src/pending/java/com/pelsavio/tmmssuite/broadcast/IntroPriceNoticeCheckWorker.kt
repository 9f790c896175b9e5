package com.pelsavio.tmmssuite.broadcast

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.s_2
import androidx.work.t_2
import app.broadcast.ResetCoroutine
import com.google.gson.internal.n_2
import kotlinx.coroutines.launch

class IntroPriceNoticeCheckWorker(context: Context, params: WorkerParameters): Worker(context, params) {
    companion object {
        @JvmField
        val companionInstance: t_2 = t_2(19, 0)
    }

    override fun doWork(): s_2 {
        // No dispatcher is given, so the job runs in the scope's own context. doWork returns
        // without waiting for it.
        n_2.c().launch(block = ResetCoroutine(null))
        return s_2.a()
    }
}
