package com.pelsavio.tmmssuite.consumer.scanner.threat

import android.os.Bundle
import android.text.format.DateFormat
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.scan.settings.UpdateLogViewModel
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import entities.UpdateLogEntity
import java.util.Date

/**
 * The pattern update history: the result of each update, newest first.
 */
class UpdateLog : TrackedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_log_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.update_log_title)
        val list = findViewById<ListView>(R.id.update_log_list)!!
        list.emptyView = findViewById(R.id.update_log_empty)
        val viewModel = ViewModelProvider(this)[UpdateLogViewModel::class.java]
        viewModel.updateLogs.observe(this, Observer { logs ->
            val lines = (logs ?: emptyList<Any?>()).filterIsInstance<UpdateLogEntity>().map {
                DateFormat.getDateFormat(this).format(Date(it.dateCreated)) + " " +
                    DateFormat.getTimeFormat(this).format(Date(it.dateCreated)) + "\n" + (it.message ?: "")
            }
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, lines)
        })
    }
}
