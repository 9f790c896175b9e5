package com.pelsavio.socialprivacyscanner.view

/** The same close-only dialog button as DialogActionListener. */
class SocialPrivacyScannerDialogListener(kind: Int) : DialogActionListener(kind)
