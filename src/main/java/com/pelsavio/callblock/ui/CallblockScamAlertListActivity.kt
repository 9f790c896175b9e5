/*
 * Shows the user's scam-alert contacts in a drag-sortable list and switches it between default,
 * reorder and remove modes. The contact list comes from CallBlockStore and is wrapped in a fresh
 * ScamContactAdapter each time setupDragList runs. setMode stores the mode and calls
 * updateViewState, which sets the adapter flags, the hint, the add row and the menu for that mode.
 * Adapter events arrive over EventBus: a save event writes the adapter's current order back to the
 * store, and a selection event opens a counting action mode. On first use, a consent dialog with
 * license and privacy links appears over the list.
 */
package com.pelsavio.callblock.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppContextHolder
import app.Utils
import app.callblock.CallBlockStore
import app.callblock.ScamAlertContact
import app.callblock.list.ScamContactAdapter
import app.callblock.list.ScamContactSelectionEvent
import app.callblock.list.ScamContactsSavedEvent
import app.callblock.ui.AddItemClickListener
import app.callblock.ui.ConsentDialogAction
import app.callblock.ui.DialogButtonListener
import app.callblock.ui.DialogCancelListener
import app.callblock.ui.LicenseAgreementSpan
import app.callblock.ui.PrivacyPolicySpan
import app.callblock.ui.ScamContactDragItem
import app.callblock.ui.ScamSelectionCallback
import app.common.AppUtil
import app.widget.MarginUpdateListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.woxthebox.draglistview.DragListView
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallblockScamAlertListActivity : TrackedActivity() {

    companion object {
        private const val TAG = "CallblockScamAlertListActivity"

        const val MODE_NONE = 0
        const val MODE_DEFAULT = 1
        const val MODE_REORDER = 2
        const val MODE_REMOVE = 3
    }

    /**
     * Backs the adapter directly, so removing entries here changes what the adapter shows; it is
     * reloaded from the store in onCreate and in every onResume.
     */
    private lateinit var contacts: ArrayList<ScamAlertContact>
    private lateinit var adapter: ScamContactAdapter
    private lateinit var dragListView: DragListView
    private lateinit var hintView: TextView
    private lateinit var addItemLayout: LinearLayout
    /**
     * Always one of MODE_DEFAULT, MODE_REORDER or MODE_REMOVE here; change it only through setMode
     * so the views and menu stay in step.
     */
    private var mode = MODE_DEFAULT
    private var selectedCount = 0
    /**
     * Set on each selection event to whether an action mode was already open before the new one
     * was started.
     */
    private var hadActionMode = false
    /**
     * The current selection action mode, or null; onSelectionModeClosed and onBackPressed clear
     * it.
     */
    private var actionMode: ActionMode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.logSevereTagged(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        setContentView(R.layout.activity_add_scam_contact)
        AppUtil.applyEdgeToEdge(this)
        supportActionBar!!.setTitle(R.string.callblock_alert_contact_title)
        dragListView = findViewById(R.id.drag_list_view)
        dragListView.recyclerView.setVerticalScrollBarEnabled(true)
        dragListView.setDragListListener(MarginUpdateListener(this))
        dragListView.overScrollMode = View.OVER_SCROLL_NEVER
        // Loaded before setupDragList, because the adapter is built from this list.
        contacts = CallBlockStore.loadEmergencyContacts()

        addItemLayout = findViewById(R.id.ly_add_item)
        addItemLayout.setOnClickListener(AddItemClickListener(this))
        hintView = findViewById(R.id.tv_hint)
        setupDragList()
        setMode(MODE_DEFAULT)

        // The consent dialog is shown only while this stored flag is false.
        val accepted = CallBlockStore.store.getBoolean("saga_dcn2_accepted", false)
        if (!accepted) {
            val agreeAction = ConsentDialogAction(this, 0)
            val cancelAction = ConsentDialogAction(this, 1)

            val factory = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view: View = factory.inflate(R.layout.callblock_confirm_dialog2, null)
            val builder: AlertDialog.Builder = AlertDialog.Builder(
                this, R.style.SssContentDialog
            )
            // Dismissing the dialog with back or by tapping outside runs the same cancel action as
            // the cancel-labelled button.
            val dialog: AlertDialog = builder.setView(view)
                .setOnCancelListener(DialogCancelListener(cancelAction, 0))
                .create()
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.new_style_alert_dialog_bg)
            }
            val titleTv: TextView = view.findViewById(R.id.tv_title)
            titleTv.setText(R.string.callblock_add_contact_consent_title)
            val descTv: TextView = view.findViewById(R.id.tv_desc)
            val clickableText = AppContextHolder.appContext!!.getString(R.string.callblock_add_contact_consent_desc)
            val text: SpannableString = SpannableString(clickableText)
            val licenseClickable = LicenseAgreementSpan()
            val clickTxt = AppContextHolder.appContext!!.getString(R.string.callblock_add_contact_consent_clickable_1)
            // Each link span covers the first place its clickable phrase appears in the
            // description.
            val start = text.indexOf(clickTxt)
            var end = text.indexOf(clickTxt) + clickTxt.length
            text.setSpan(licenseClickable, start, end, 33)
            val privacyClickable = PrivacyPolicySpan()
            val clickTxt2 = AppContextHolder.appContext!!.getString(R.string.callblock_add_contact_consent_clickable_2)
            val start2 = text.indexOf(clickTxt2)
            end = text.indexOf(clickTxt2) + clickTxt2.length
            text.setSpan(privacyClickable, start2, end, 33)
            descTv.text = text
            // LinkMovementMethod lets the spans receive taps, and a highlight colour of 0 stops
            // tapped links from being tinted.
            descTv.setMovementMethod(LinkMovementMethod.getInstance())
            descTv.highlightColor = 0
            // the layout's ok button acts as cancel, its cancel button as agree
            val okBtn: Button = view.findViewById(R.id.ok_btn)
            val cancelBtn: Button = view.findViewById(R.id.cancel_btn)
            okBtn.setText(R.string.cancel_button)
            okBtn.setOnClickListener(DialogButtonListener(cancelAction, dialog))
            cancelBtn.setText(R.string.callblock_add_contact_consent_agree_continue)
            cancelBtn.setOnClickListener(DialogButtonListener(agreeAction, dialog))
            dialog.show()
        }
        // Registered last and unregistered in onDestroy, so both @Subscribe handlers fire only
        // while the activity exists.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ScamContactsSavedEvent) {
        // Saves a copy of the adapter's items, so the order the user dragged into is stored rather
        // than the order in contacts.
        CallBlockStore.saveEmergencyContactsAndNotify(ArrayList(adapter.items))
    }

    /**
     * Replaces the adapter each time it runs, so any adapter flags must be set again afterwards
     * through updateViewState.
     */
    fun setupDragList() {
        dragListView.apply {
            this.setLayoutManager(LinearLayoutManager(AppContextHolder.context))
            val scamAdapter = ScamContactAdapter(contacts).also {
                this@CallblockScamAlertListActivity.adapter = it
            }
            setAdapter(scamAdapter, true)
            setCanDragHorizontally(false)
            setCanDragVertically(true)
            setCustomDragItem(ScamContactDragItem(AppContextHolder.context))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ScamContactSelectionEvent) {
        // Only selections made in remove mode count: in any other mode the count stays 0 and no
        // action mode opens.
        selectedCount = 0;
        for (con in contacts){
            if(con.selected && mode == MODE_REMOVE)
                selectedCount ++
        }
        if (selectedCount > 0) {
            hadActionMode = actionMode != null

            // A new action mode is started on every event that has at least one selection, so the
            // title shows the latest count, e.g. three ticked contacts give the "selected" text
            // with "3".
            actionMode = startActionMode(ScamSelectionCallback(this@CallblockScamAlertListActivity))

            val selectedTitle = getString(R.string.selected)
            val title = String.format(selectedTitle, selectedCount.toString())
            actionMode!!.title = title
        }

    }

    override fun onBackPressed() {
        when (mode) {
            MODE_REORDER, MODE_REMOVE -> {
                //cancel action
                for (con in contacts) {
                    con.selected = false
                }
                if (actionMode != null) {
                    actionMode!!.finish()
                    actionMode = null
                }
                setMode(MODE_DEFAULT)
            }

            else -> super.onBackPressed()

        }


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.scam_alert_menu, menu)
        return true
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Each menu choice renames the tracked screen and logs a new start before the mode
            // changes.
            R.id.item_edit -> {
                FireBaseTracker.replaceActivityName(TAG, "/MainUi/SymeNix/Calls/ScamAlertContact/Select")
                FireBaseTracker.getInstance(this).trackActivityStart(this, TAG)
                setMode(MODE_REMOVE)
            }

            R.id.item_reorder -> {
                FireBaseTracker.replaceActivityName(TAG, "/MainUi/SymeNix/Calls/ScamAlertContact/Order")
                FireBaseTracker.getInstance(this).trackActivityStart(this, TAG)
                setMode(MODE_REORDER)
            }

        }
        // The result of super is returned even for the two items handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Items are toggled only after an adapter exists. Edit needs at least one contact, reorder
        // needs at least two, and both appear only in default mode, so with one contact only edit
        // shows.
        if (this::adapter.isInitialized) {
            menu.findItem(R.id.item_edit).isVisible = contacts.isNotEmpty() && mode == MODE_DEFAULT
            menu.findItem(R.id.item_reorder).isVisible = contacts.size > 1 && mode == MODE_DEFAULT
        }
        return true
    }

    override fun onResume() {
        if(mode == MODE_DEFAULT)
            // The base screen name is restored only in default mode, so an open reorder or remove
            // screen keeps its own tracked name.
            FireBaseTracker.replaceActivityName(TAG, "/MainUi/SymeNix/Calls/ScamAlertContact")
        super.onResume()
        // Reloading on each resume rebuilds the list from the store and applies the current mode
        // to the new adapter.
        contacts = CallBlockStore.loadEmergencyContacts()
        setupDragList()
        updateViewState()
    }

    /** Removes the ticked contacts (remove mode's action) and goes back to the default mode. */
    fun removeSelectedContacts() {
        // Edits the list the adapter was built from, then saves it and rebuilds the adapter before
        // returning to default mode.
        contacts.removeAll { it.selected }
        CallBlockStore.saveEmergencyContactsAndNotify(contacts)
        setupDragList()
        setMode(MODE_DEFAULT)
    }

    fun onSelectionModeClosed(mode: ActionMode) {
        // Cleared only if the closing mode is the current one, so an older mode that closes after
        // a newer one has started leaves the newer one in place.
        if (actionMode === mode) {
            actionMode = null
        }
    }

    fun setMode(mode: Int) {
        this.mode = mode
        updateViewState()
    }

    fun updateViewState() {
        // Refreshes the menu so onPrepareOptionsMenu can apply the new mode.
        invalidateOptionsMenu()
        when (mode) {
            MODE_REORDER -> {
                addItemLayout.visibility = View.GONE
                hintView.visibility = View.GONE
                // Reorder mode turns on editing and turns off selecting.
                adapter.editable = true
                adapter.notifyDataSetChanged()
                adapter.selecting = false
                adapter.notifyDataSetChanged()
            }

            MODE_REMOVE -> {
                addItemLayout.visibility = View.GONE
                hintView.visibility = View.GONE
                // Remove mode turns off editing and turns on selecting.
                adapter.editable = false
                adapter.notifyDataSetChanged()
                adapter.selecting = true
                adapter.notifyDataSetChanged()
            }

            else -> {
                adapter.editable = false
                adapter.notifyDataSetChanged()
                adapter.selecting = false
                adapter.notifyDataSetChanged()
                hintView.visibility = View.VISIBLE;
                // The add row appears only while fewer than three contacts exist: with two it
                // shows, with three it is hidden.
                if (contacts.size < 3) {
                    addItemLayout.visibility = View.VISIBLE;
                } else {
                    addItemLayout.visibility = View.GONE
                }
            }

        }
    }

}
