/*
 * Shows a RecyclerView list backed by AppLockAdapter and ties it to DetectionTask events on
 * MitaRixStore.tokenCache. onCreate subscribes with job, and 800 ms later it posts a DetectionTask
 * itself if dataChanged is still false. onCreateView builds the binding, which onActivityCreated
 * then fills with a layout manager and the adapter. onDestroy drops the binding and cancels job.
 */
package app.ignore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import evrivo.GsonBodyConverter
import com.bumptech.glide.e_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import dialog.config.MitaRixStore
import events.CoroutineScopes
import events.EventBus
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLog

class MitaRixListFragment : Fragment() {
    var binding: GsonBodyConverter? = null
    /**
     * Checked by the delayed coroutine in onCreate.
     */
    var dataChanged = false
    val adapter = AppLockAdapter()
    /**
     * Passed to the EventBus subscription and cancelled in onDestroy.
     */
    val job: CompletableJob = CoroutineScopes.newJob()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.subscribe(MitaRixStore.tokenCache, job, DetectionTask::class.java, androidx.work.MultiCaseLambda(this, 12))
        com.google.gson.internal.n_2.c().launch {
            delay(800)
            // trigger a refresh ourselves when no data change arrived in time
            if (!dataChanged) {
                AppLog.log("auto trigger data change")
                EventBus.post(MitaRixStore.tokenCache, DetectionTask())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_things_to_fix_list, container, false)
        val id: Int = R.id.things_to_fix_list
        val appListView = e_2.c(id, view) as RecyclerView?
        if (appListView == null) {
            // A missing list view fails fast with its resource name instead of leaving a null
            // binding.
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        }
        binding = GsonBodyConverter(11, view as FrameLayout, appListView)
        return binding!!.primary as FrameLayout
    }

    /**
     * Uses binding!!, so it must run after onCreateView and before onDestroy clears the binding.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (binding!!.secondary as RecyclerView).layoutManager = LinearLayoutManager(context)
        (binding!!.secondary as RecyclerView).adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
        CoroutineScopes.cancel(job)
    }
}
