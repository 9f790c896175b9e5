/*
 * onCreate chooses add or edit mode from the index extra. It wires text watchers 0, 1 and 2 to the
 * number, first-name and last-name inputs, plus a focus handler on the number. In edit mode it
 * fills the inputs from the stored contact. refreshInputState enables Save from phoneNumber,
 * secondValue and thirdValue rather than from the inputs themselves. Back with unsaved changes
 * opens a save-or-drop dialog. Its companion handlers either click Save, show the number error, or
 * finish.
 */
package com.pelsavio.callblock.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import app.Utils
import app.callblock.CallBlockStore
import app.callblock.ScamAlertContact
import app.callblock.ui.ContactTextWatcher
import app.callblock.ui.DialogActionHandler
import app.callblock.ui.DialogButtonListener
import app.callblock.ui.FocusChangeHandler
import app.callblock.ui.PaddingToggler
import app.callblock.ui.SaveContactClickListener
import app.callblock.ui.SaveScamAlertContactListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/**
 * Adds a scam-alert contact, or edits the one at [EXTRA_EDIT_INDEX] of the stored list: a phone
 * number (checked against the Japanese number format) and a first and last name.
 */
class EditScamAlertContactActivity : TrackedActivity() {

    /**
     * Any negative value means add mode, not only -1.
     */
    @JvmField var editIndex = -1
    @JvmField var contact: ScamAlertContact? = null
    /**
     * Cleared at the end of onCreate; while true, back asks before leaving.
     */
    @JvmField var contentChanged = false
    @JvmField var paddingExpanded = false
    /**
     * These are the values the Save rule reads. They start empty, so Save starts disabled until
     * they are set.
     */
    @JvmField var phoneNumber = ""
    @JvmField var secondValue = ""
    @JvmField var thirdValue = ""

    lateinit var contentLayout: RelativeLayout
    lateinit var numberInput: EditText
    lateinit var nameInput: EditText
    lateinit var lastNameInput: EditText
    lateinit var phoneLabel: TextView
    lateinit var secondLabel: TextView
    lateinit var thirdLabel: TextView
    lateinit var phoneErrorView: TextView
    lateinit var saveButton: Button
    lateinit var removeButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.logSevereTagged(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_scam_alert_contact)
        editIndex = intent.getIntExtra(EXTRA_EDIT_INDEX, -1)
        val contacts = CallBlockStore.loadEmergencyContacts()
        // An index past the stored list falls back to add mode instead of failing on
        // contacts[editIndex].
        if (editIndex >= contacts.size) editIndex = -1
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(if (editIndex < 0) R.string.callblock_add_contact_title else R.string.callblock_edit_contact_title)
        // A different screen name is reported for add and for edit.
        FireBaseTracker.replaceActivityName(TAG,
            if (editIndex < 0) "/MainUi/SymeNix/Calls/ScamAlertContact/Add" else "/MainUi/SymeNix/Calls/ScamAlertContact/Edit")

        contentLayout = findViewById(R.id.rl_contact_content)
        numberInput = findViewById(R.id.et_contact_number)
        nameInput = findViewById(R.id.et_contact_first_name)
        lastNameInput = findViewById(R.id.et_contact_last_name)
        phoneLabel = findViewById(R.id.tv_contact_number_label)
        secondLabel = findViewById(R.id.tv_contact_first_name_label)
        thirdLabel = findViewById(R.id.tv_contact_last_name_label)
        phoneErrorView = findViewById(R.id.tv_contact_number_error)
        saveButton = findViewById(R.id.btn_contact_save)
        removeButton = findViewById(R.id.btn_contact_remove)

        numberInput.addTextChangedListener(ContactTextWatcher(this, 0))
        nameInput.addTextChangedListener(ContactTextWatcher(this, 1))
        lastNameInput.addTextChangedListener(ContactTextWatcher(this, 2))
        numberInput.onFocusChangeListener = FocusChangeHandler(this, 0)

        if (editIndex >= 0) {
            // Here 0 <= editIndex < contacts.size, so the lookup is in range.
            val stored = contacts[editIndex]
            contact = stored
            numberInput.setText(stored.number)
            nameInput.setText(stored.firstName)
            lastNameInput.setText(stored.lastName)
            // Edit saves through SaveScamAlertContactListener and add through
            // SaveContactClickListener; only edit shows Remove.
            saveButton.setOnClickListener(SaveScamAlertContactListener(this))
            removeButton.visibility = android.view.View.VISIBLE
            removeButton.setOnClickListener {
                // Remove asks first. Its dialog has no cancel action (null), unlike the
                // unsaved-changes dialog.
                showDialog(R.string.callblock_remove_contact_title, R.string.callblock_remove_contact_desc,
                    R.string.callblock_remove_contact_ok, DialogActionHandler(this, 1), null)
            }
        } else {
            saveButton.setOnClickListener(SaveContactClickListener(this))
            removeButton.visibility = android.view.View.GONE
        }
        // Cleared after the inputs are filled, so the prefilled values alone do not bring up the
        // unsaved-changes dialog on back.
        contentChanged = false
        // Run once, so Save reflects the starting values before any typing.
        refreshInputState()
        // Posted to the content view, so it runs after onCreate, once that view is attached.
        contentLayout.post(PaddingToggler(this, 0))
    }

    /** Save is offered once the number has the accepted format and a name is given. */
    fun refreshInputState() {
        // Example: 09012345678 with a first name passes. 0120123456 fails the second lookahead, so
        // Save stays off whatever the names are. The Regex is rebuilt on every call.
        saveButton.isEnabled = phoneNumber.matches(Regex(NUMBER_PATTERN)) &&
                (secondValue.isNotEmpty() || thirdValue.isNotEmpty())
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (contentChanged) {
            // Unsaved changes: save them (when they can be) or drop them.
            showDialog(R.string.callblock_contact_unsaved_title, R.string.callblock_contact_unsaved_desc,
                R.string.callblock_contact_save, DialogActionHandler(this, 0), DialogActionHandler(this, 2))
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Each button goes through DialogButtonListener with its action and the dialog, marked 0 for
     * OK and 1 for cancel.
     */
    private fun showDialog(title: Int, desc: Int, ok: Int, onOk: DialogActionHandler, onCancel: DialogActionHandler?) {
        val view = LayoutInflater.from(this).inflate(R.layout.callblock_confirm_dialog, null)
        val dialog = AlertDialog.Builder(this, R.style.SssContentDialog).setView(view).create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.new_style_alert_dialog_bg)
        view.findViewById<TextView>(R.id.tv_title).setText(title)
        view.findViewById<TextView>(R.id.tv_desc).setText(desc)
        val okButton = view.findViewById<Button>(R.id.ok_btn)
        okButton.setText(ok)
        okButton.setOnClickListener(DialogButtonListener(onOk, dialog, 0))
        view.findViewById<Button>(R.id.cancel_btn).setOnClickListener(DialogButtonListener(onCancel, dialog, 1))
        dialog.show()
    }

    companion object {
        private const val TAG = "EditScamAlertContactActivity"
        const val EXTRA_EDIT_INDEX = "edit_index"
        /**
         * After the leading 0, two lookaheads reject numbers whose next two or three digits are on
         * either list. Then 9 or 10 digits must follow, so 10 or 11 in all. Example: 0312345678
         * passes, while 0201234567 fails the first lookahead.
         */
        const val NUMBER_PATTERN = "^0(?!10|20|30|40|60)(?!120|130|140|150|160|180|190|450|570|750|800|910|990)\\d{9,10}$"

        /** Saves the changes when they can be saved, and closes. */
        @JvmStatic
        fun handleDialogConfirm(activity: EditScamAlertContactActivity) {
            // Saving goes through Save's own click listener, just as a tap would. Otherwise the
            // number error is shown and the screen stays open.
            if (activity.saveButton.isEnabled) {
                activity.saveButton.performClick()
            } else {
                activity.phoneErrorView.visibility = android.view.View.VISIBLE
            }
        }

        /** Drops the changes and closes. */
        @JvmStatic
        fun handleDialogAlternate(activity: EditScamAlertContactActivity) {
            activity.finish()
        }
    }
}
