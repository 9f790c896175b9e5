/*
 * Lists history entries of type historyType from WtpHistoryViewModel through a LogItemAdapter, and
 * opens WtpLogDetailActivity for a tapped entry. The entry's fields are passed as extras, with
 * category and time already turned into display strings. initActionBar reads historyType from the
 * intent, and onCreate passes it to the view model. Deletes go to MessageRepository as queued
 * tasks.
 */
package com.pelsavio.tmmssuite.consumer.wtp.common

import app.Utils
import util.AppUtil
import app.history.WtpHistoryViewModel
import app.callblock.ui.LogItemAdapter
import database.DaoTask
import database.RepositoryTask
import entities.SettingEntity
import sss.ResultUtils
import app.database.MessageRepository
import android.content.Intent
import android.os.Bundle
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.uicomponent.BaseListActivity
import java.sql.Date

class WtpHistoryActivity : BaseListActivity<SettingEntity>() {
    lateinit var viewModel: WtpHistoryViewModel
    /**
     * 0 selects the wtp log title; any other value selects the pc log title.
     */
    var historyType = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        Utils.logSevereTagged(TAG, "onCreate()")
        super.onCreate(savedInstanceState)

        viewModel = WtpHistoryViewModel(historyType)

        val adapter = LogItemAdapter(this, this, R.layout.base_log_item, 8)

        showUpdateMenu(false)
        setAdapter(adapter)

        setViewLiveData(viewModel.wtpHistory)
    }

    public override fun viewItem(item: Any?) {
        Utils.logSevereTagged(TAG, "start history detail info activity")
        val alertItem = item as SettingEntity
        val intent = Intent()
        intent.setClass(this.applicationContext, WtpLogDetailActivity::class.java)
        intent.putExtra("itemid", alertItem.id)
        intent.putExtra("blockurl", alertItem.url)
        intent.putExtra("pkgname", alertItem.pkgName)
        intent.putExtra("risklevel", alertItem.level)
        val category = alertItem.category
        // A category of 0 or below uses block_type_name_0. Positive values are named through
        // AppUtil.getCategoryName.
        intent.putExtra(
            "category",
            if (category <= 0) this.getString(R.string.block_type_name_0) else AppUtil.getCategoryName(
                category,
                this
            )
        )

        // dateCreated is read as epoch milliseconds and formatted here, so the detail screen only
        // receives the finished string.
        intent.putExtra("blocktime", ResultUtils.formatDateTime(this, Date(alertItem.dateCreated)))
        startActivityForResult(intent, 13)
    }

    public override fun initActionBar() {
        Utils.logSevereTagged(TAG, "initActionBar()")
        historyType = intent.getIntExtra("WtpHistoryType", 0)
        supportActionBar!!.setTitle(
            if (historyType == 0) R.string.wtp_log_title else R.string.pc_log_title
        )
    }

    /**
     * History has no add action, so the body is left empty.
     */
    public override fun onAddAction() {
    }

    public override fun deleteAll() {
        // Type 1 queues DaoTask op 0; any other type queues op 1.
        if (viewModel.type == 1) {
            val holder = MessageRepository.getInstance()
            val dao = holder.dao
            holder.execute(DaoTask(dao, 0))
        } else {
            val holder = MessageRepository.getInstance()
            val dao = holder.dao
            holder.execute(DaoTask(dao, 1))
        }
    }

    public override fun deleteItem(itemId: SettingEntity) {
        val item = itemId as SettingEntity
        val holder = MessageRepository.getInstance()
        // Uses the same op code 0 that the detail screen uses for its single delete.
        holder.execute(RepositoryTask(holder, item.id, 0))
    }

    companion object {
        private val TAG: String? = "WtpHistoryActivity"
    }
}
