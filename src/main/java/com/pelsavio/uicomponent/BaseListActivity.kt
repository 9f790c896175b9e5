/*
 * onCreate builds the screen in a fixed order: layout, views, the delete button, then the subclass
 * hooks. A LiveData source is observed twice: CallbackDispatcher shows the items, and a second
 * observer keeps listState as the item count. Checked items live in selectedItems. The delete
 * button asks through a dialog whose DialogButtonListener uses DELETE_SELECTED, and deleteSelected
 * and onSelectedDeleted run on either side of the deletion.
 */
package com.pelsavio.uicomponent

import android.app.AlertDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callblock.ui.LogItemAdapter
import app.scan.handlers.CallbackDispatcher
import app.ui.handlers.ClickHandler
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.DialogButtonListener
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/**
 * A tracked screen that lists the items of a LiveData source in a RecyclerView (id `list`), with an
 * empty view (id `empty`). The options menu has an add item (see [showUpdateMenu]) and a delete-all
 * item ([moreMenuItem], shown while the list has items). While the list is [selectable], items can
 * be checked and the delete button (id `btn_delete`) removes the checked ones after a confirmation.
 *
 * Subclasses set [layoutResId] before super.onCreate to use their own layout with the same ids.
 */
abstract class BaseListActivity<T> : TrackedActivity() {

    /**
     * Read once in onCreate, so a change after super.onCreate has no effect.
     */
    @JvmField
    var layoutResId = R.layout.base_list_activity

    /** Plural string of the delete-selected confirmation ("Delete %d items?"). */
    @JvmField
    var deleteDescResId = R.plurals.base_list_delete_selected_desc

    /** Message of the delete-all confirmation. */
    @JvmField
    var firstActionLabelId = R.string.base_list_delete_all_desc

    /**
     * While false, toggleSelection does nothing, so no item can be checked and the delete button
     * stays hidden.
     */
    @JvmField
    var selectable = true

    /**
     * Set in onCreate; any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var listView: RecyclerView
    lateinit var emptyView: View
    /**
     * Unset until setListAdapter is called, and toggleSelection reaches it through listAdapter, so
     * checking an item before that throws.
     */
    private lateinit var currentAdapter: LogItemAdapter
    val listAdapter: LogItemAdapter
        get() = currentAdapter
    /**
     * Null when the layout has no btn_delete; every use is null-safe.
     */
    var deleteButton: Button? = null
    /**
     * Set only when onCreateOptionsMenu adds the delete-all item, i.e. while editable.
     */
    var moreMenuItem: MenuItem? = null

    /** Number of items in the list, after each change of the source. */
    val listState = MutableLiveData<Int>()

    /** The checked items, while the list is selectable. */
    val selectedItems = LinkedHashSet<Any?>()

    private var editable = true
    /**
     * Both menu flags are read only when the menu is rebuilt, which their setters force.
     */
    private var updateMenuShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below.
        setContentView(layoutResId)
        listView = findViewById(R.id.list)
        listView.layoutManager = LinearLayoutManager(this)
        emptyView = findViewById(R.id.empty)
        deleteButton = findViewById(R.id.btn_delete)
        deleteButton?.setOnClickListener(ClickHandler(this, 18))
        // Hidden until toggleSelection checks an item.
        deleteButton?.visibility = View.GONE
        // The hooks run after the views exist, and loadData runs last so it can set the adapter
        // and the source.
        initActionBar()
        initActionBar4()
        loadData()
    }

    fun setListAdapter(adapter: LogItemAdapter) {
        currentAdapter = adapter
        listView.adapter = adapter
    }

    fun setAdapter(adapter: LogItemAdapter) = setListAdapter(adapter)

    /** Follows the source: each list it delivers replaces the shown items. */
    fun setListSource(source: LiveData<*>) {
        // Both observers are tied to this activity's lifecycle and stop when it is destroyed.
        source.observe(this, CallbackDispatcher(this, LIST_OBSERVE))
        source.observe(this) { value ->
            val count = (value as List<*>?)?.size ?: 0
            if (count == 0) {
                // Runs on every empty delivery, including repeated ones, before listState changes.
                onListEmpty()
            }
            // onCreateOptionsMenu reads this count to show or hide delete-all.
            listState.value = count
        }
    }

    fun bindListData(source: LiveData<*>) = setListSource(source)

    fun setViewLiveData(source: LiveData<*>) = setListSource(source)

    fun showUpdateMenu(show: Boolean) {
        updateMenuShown = show
        invalidateOptionsMenu()
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        invalidateOptionsMenu()
    }

    fun isEditable(): Boolean = editable

    fun isSelected(item: Any?): Boolean = selectedItems.contains(item)

    /** Checks or unchecks an item; the delete button shows while any item is checked. */
    fun toggleSelection(item: Any?) {
        if (!selectable) {
            return
        }
        // A failed remove means the item wasn't checked, so it is added: toggling A on an empty
        // set gives {A} and shows the button, and toggling A again gives {} and hides it.
        if (!selectedItems.remove(item)) {
            selectedItems.add(item)
        }
        deleteButton?.visibility = if (selectedItems.isEmpty()) View.GONE else View.VISIBLE
        // All rows are redrawn so each can read isSelected again.
        listAdapter.notifyDataSetChanged()
    }

    /** The delete button: asks before the checked items are deleted. */
    fun handleButtonClick() {
        val count = selectedItems.size
        // With nothing checked, no dialog appears.
        if (count == 0) {
            return
        }
        // The first count picks the plural form and the second fills %d: 3 gives "Delete 3
        // items?".
        AlertDialog.Builder(this)
            .setMessage(resources.getQuantityString(deleteDescResId, count, count))
            .setPositiveButton(R.string.base_list_delete, DialogButtonListener(this, DELETE_SELECTED))
            .setNegativeButton(R.string.base_list_cancel, null)
            .show()
    }

    /** Deletes the checked items one by one (off the main thread, see task.AsyncTaskRunner). */
    @Suppress("UNCHECKED_CAST")
    fun deleteSelected() {
        // The set is copied and cleared first, so the loop works on a snapshot that later toggles
        // can't change.
        val items = ArrayList(selectedItems)
        selectedItems.clear()
        for (item in items) {
            // T is erased, so this cast isn't checked at run time.
            deleteItem(item as T)
        }
    }

    /** Back on the main thread after [deleteSelected]. */
    fun onSelectedDeleted() {
        // The selection was already cleared in deleteSelected, so the button goes.
        deleteButton?.visibility = View.GONE
        refreshView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (updateMenuShown) {
            // Added only after showUpdateMenu(true).
            menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.base_list_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        if (editable) {
            moreMenuItem = menu.add(Menu.NONE, MENU_DELETE_ALL, Menu.NONE, R.string.base_list_delete_all)
            // Hidden while nothing has been delivered (null count) or the last list was empty.
            moreMenuItem?.isVisible = (listState.value ?: 0) > 0
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ADD -> {
                onAddAction()
                return true
            }
            MENU_DELETE_ALL -> {
                AlertDialog.Builder(this)
                    .setMessage(firstActionLabelId)
                    .setPositiveButton(R.string.base_list_delete) { _, _ ->
                        selectedItems.clear()
                        deleteButton?.visibility = View.GONE
                        deleteAll()
                    }
                    .setNegativeButton(R.string.base_list_cancel, null)
                    .show()
                // The choice is handled here and doesn't reach super.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /** A tap on an item: while items are checked it toggles the item, else it opens it. */
    open fun onItemClick(item: T) {
        // Once any item is checked, taps toggle items instead of opening them.
        if (selectable && selectedItems.isNotEmpty()) {
            toggleSelection(item)
        } else {
            viewItem(item)
        }
    }

    /** A long press on an item checks it. */
    open fun onItemLongClick(item: T) {
        // A long press on a checked item unchecks it.
        toggleSelection(item)
    }

    open fun viewItem(item: Any?) {
        // By default viewing an item forwards to onItemSelected, which does nothing.
        onItemSelected(item)
    }

    open fun onItemSelected(item: Any?) {}

    open fun deleteItem(item: T) {
        // By default deleteItem forwards to removeItem, which does nothing.
        removeItem(item)
    }

    open fun removeItem(item: Any?) {}

    open fun deleteAll() {}

    open fun onAddAction() {}

    open fun initActionBar() {}

    open fun initActionBar4() {}

    open fun loadData() {}

    open fun onListEmpty() {}

    open fun refreshView() {}

    companion object {
        /** The CallbackDispatcher case that shows each list of the source. */
        const val LIST_OBSERVE = 5

        /** The DialogButtonListener case that deletes the checked items. */
        const val DELETE_SELECTED = 10

        /**
         * These ids also pick the branch in onOptionsItemSelected, so they must differ.
         */
        const val MENU_ADD = 1
        const val MENU_DELETE_ALL = 2

        @JvmField
        val initMarker = 0
    }
}
