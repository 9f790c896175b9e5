/*
 * Holds a dialog's state between view calls: the type decides whether it changes a single setting,
 * the rows supply that setting's title, and the typed password is kept until initData clears it.
 */
package com.pelsavio.socialprivacyscanner.presenter

import com.pelsavio.socialprivacyscanner.model.PrivacyItemData

/**
 * State of CustomAlertDialog: its type (0/2 improve all, 1/3 improve one setting, 4 Twitter
 * password), the rows it lists and the password typed.
 */
class CustomAlertDialogPresenter {
    var dialogType: Int = 0
        private set
    var privacyItemData: List<PrivacyItemData> = emptyList()
        private set
    private var editTextContent: String = ""

    fun setDialogType(type: Int) {
        dialogType = type
    }

    fun setPrivacyItemData(data: List<PrivacyItemData>) {
        privacyItemData = data
    }

    fun initData() {
        editTextContent = ""
    }

    /** A single-setting dialog is titled by the setting it changes. */
    fun getImproveOneTitle(): String {
        // An empty list gives "" instead of an index error; only the first row is read.
        return if (privacyItemData.isEmpty()) "" else privacyItemData[0].singlePrivacyTitle
    }

    fun isImproveOne(): Boolean = dialogType == 1 || dialogType == 3

    fun setEditTextContent(content: String) {
        editTextContent = content
    }

    fun getEditTextContent(): String = editTextContent
}
