package com.pelsavio.socialprivacyscanner.view

/** The same close-only dialog button as DialogActionListener. */
class SimpleDialogClickListener(kind: Int) : DialogActionListener(kind)
