/*
 * Shows one URL list, black or white, and lets the user add, edit and delete its entries. onCreate
 * builds a WtpBWListViewModel for listType and binds its items LiveData to a LogItemAdapter.
 * Tapping an item stores it in selectedItem and opens the edit dialog. Both dialogs are built in
 * onCreateDialog and refilled in onPrepareDialog through fillUrlDialog. Deletes queue a repository
 * task and also edit MessageRepository.bwListCache while holding a lock on that cache, so the
 * in-memory patterns follow the change.
 */
package com.pelsavio.tmmssuite.consumer.wtp.common

import app.Utils
import app.callblock.ui.LogItemAdapter
import app.history.WtpBWListViewModel
import app.tasks.TaskRunnable
import app.url.UrlUtils
import database.RepositoryTask
import app.database.MessageRepository
import bwcache.BwCacheEntry
import web.urlfilter.UrlPattern
import app.webblock.BwListDialogClickListener
import webblock.DialogButtonListener
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.uicomponent.BaseListActivity
import entities.AlertEntity
import dialog.AlertDialogBuilder

class WtpBWListActivity : BaseListActivity<AlertEntity>() {
    lateinit var viewModel: WtpBWListViewModel

    /**
     * Item opened by viewItem. The edit dialog (259) reads it in both onCreateDialog and
     * onPrepareDialog, so it must be set before showDialog(259).
     */
    var selectedItem: AlertEntity? = null

    /**
     * Starts at 3 until initActionBar replaces it with the "wtp_list_type" extra, which falls back
     * to 2 when absent.
     */
    var listType = 3

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showUpdateMenu(true)

        viewModel = WtpBWListViewModel(listType)

        val adapter = LogItemAdapter(this, this, R.layout.base_log_item, 7)
        setAdapter(adapter)

        setViewLiveData(viewModel.items)

        firstActionLabelId = R.string.wtp_confirm_delete_all
    }

    public override fun initActionBar() {
        Utils.logSevereTagged(TAG, "initActionBar()")

        listType = intent.getIntExtra("wtp_list_type", 2)
        // Types 2 and 3 get the black list title, all others the white list title.
        val actionBarTitleId =
            if (listType == 2 || listType == 3) R.string.black_list else R.string.white_list
        supportActionBar!!.setTitle(actionBarTitleId)
    }


    public override fun onAddAction() {
        // 258 is the id that onCreateDialog and onPrepareDialog handle as the Add URL dialog.
        showDialog(258)
    }

    public override fun deleteItem(itemId: AlertEntity) {
        val item = itemId as AlertEntity
        val id = item.id
        val type = viewModel.type
        val holder = MessageRepository.getInstance()
        // Queues the database delete with op code 2 on the repository, then edits the cache list
        // directly below.
        holder.execute(RepositoryTask(holder, id, 2))
        // Drop the item from the in-memory list as well.
        val entry = BwCacheEntry.of(type, MessageRepository.bwListCache)
        val cache = entry.cache
        val index = entry.type
        // Locking the cache object keeps other code that synchronizes on it from seeing the list
        // mid-edit.
        synchronized(cache) {
            // The list is looked up by the type resolved through BwCacheEntry.of, not by the view
            // model type directly.
            val list = cache.patternsByType.get(index) as MutableList<UrlPattern>
            var i = 0
            for (cachedItem in list) {
                // Compares packageName with the item id and removes only the first match. The
                // break leaves the loop right after removeAt, so iteration never goes on over the
                // changed list.
                if (cachedItem.packageName == id) {
                    list.removeAt(i)
                    break
                }
                i++
            }
        }
        Utils.logSevereTagged("WtpBWListCache", "BWItem deleted, id: " + id + ", type: " + entry.type)
    }

    public override fun deleteAll() {
        val type = viewModel.type
        val holder = MessageRepository.getInstance()
        // Queues a TaskRunnable with op code 7 for this list type, then clears the matching cache
        // list under the same lock that deleteItem uses.
        holder.execute(TaskRunnable(holder, type, 7))
        // Clear the in-memory list as well.
        val entry = BwCacheEntry.of(type, MessageRepository.bwListCache)
        val cache = entry.cache
        val index = entry.type
        synchronized(cache) {
            (cache.patternsByType.get(index) as MutableList<*>).clear()
        }
        Utils.logSevereTagged("WtpBWListCache", "BWItem All deleted, type: " + entry.type)
    }

    public override fun onCreateDialog(id: Int): Dialog? {
        val builder: AlertDialogBuilder
        when (id) {
            258 -> {
                // The add dialog starts with an empty name and the "http(s)://" hint as the URL.
                // Its listeners get mode 0 here and mode 1 in the edit branch.
                val view = fillUrlDialog(null, "", "http(s)://")
                builder = AlertDialogBuilder(this)
                builder.title = getString(R.string.Add_URL)
                builder.view = view!!
                builder.setPositiveButton(R.string.save, BwListDialogClickListener(this, view, 0))
                builder.setNegativeButton(R.string.cancel, DialogButtonListener(this, 0))
            }

            // If managed dialogs are recreated before viewItem has set selectedItem, returning
            // null shows no dialog instead of failing on the missing item.
            259 -> if (selectedItem == null) {
                Utils.logSevereTagged(TAG, "Wrong in restoring managed dialogs.")
                return null
            } else {
                Utils.logWarningTagged(TAG, "onCreateDialog edit: " + selectedItem!!.url)
                // The name falls back to an empty string. The URL gets an http prefix from
                // UrlUtils.ensureHttpPrefix, or becomes empty if that returns null.
                val view = fillUrlDialog(null, selectedItem!!.name.orEmpty(), UrlUtils.ensureHttpPrefix(selectedItem!!.url).orEmpty())
                builder = AlertDialogBuilder(this)
                builder.title = getString(R.string.Edit_URL)
                builder.view = view!!
                builder.setPositiveButton(R.string.save, BwListDialogClickListener(this, view, 1))
                builder.setNegativeButton(R.string.cancel, DialogButtonListener(this, 1))
            }

            else -> return super.onCreateDialog(id)
        }
        return builder.create()
    }

    public override fun onPrepareDialog(id: Int, dialog: Dialog?, args: Bundle?) {
        when (id) {
            258 -> {
                // Managed dialogs are reused, so the fields are reset each time the dialog is
                // shown; otherwise the previous entry's text would stay.
                fillUrlDialog(dialog, "", "http(s)://")
            }

            259 -> {
                Utils.logWarningTagged(TAG, "onPrepareDialog edit: " + selectedItem!!.url)
                fillUrlDialog(dialog, selectedItem!!.name.orEmpty(), UrlUtils.ensureHttpPrefix(selectedItem!!.url).orEmpty())
            }
        }
        super.onPrepareDialog(id, dialog, args)
    }

    public override fun viewItem(item: Any?) {
        selectedItem = item as AlertEntity
        Utils.logWarningTagged(TAG, "startViewItem: " + selectedItem!!.url)
        showDialog(259)
    }

    /**
     * With no dialog, it inflates add_url_exception and returns that view for the builder. With a
     * dialog, it fills the existing fields and returns null, which onPrepareDialog ignores.
     */
    fun fillUrlDialog(dialog: Dialog?, urlName: String, urlValue: String): View? {
        var view: View? = null
        var urlNameEditText: EditText
        var urlValueEditText: TextView
        if (dialog == null) {
            view = LayoutInflater.from(this).inflate(R.layout.add_url_exception, null)
            urlNameEditText = view.findViewById<EditText>(R.id.alitem_name)!!
            urlValueEditText = view.findViewById<EditText>(R.id.alitem_url)!!
        } else {
            urlNameEditText = dialog.findViewById<EditText>(R.id.alitem_name)!!
            urlValueEditText = dialog.findViewById<EditText>(R.id.alitem_url)!!
        }
        urlNameEditText.setText(urlName)
        // Focus goes to the name field so typing starts there.
        urlNameEditText.requestFocus()
        urlValueEditText.setText(urlValue)
        return view
    }

    companion object {
        private const val TAG = "WtpBWListActivity"
    }
}
