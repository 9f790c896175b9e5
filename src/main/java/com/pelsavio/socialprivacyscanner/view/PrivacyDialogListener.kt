package com.pelsavio.socialprivacyscanner.view

/** The same close-only dialog button as DialogActionListener. */
class PrivacyDialogListener(kind: Int) : DialogActionListener(kind)
