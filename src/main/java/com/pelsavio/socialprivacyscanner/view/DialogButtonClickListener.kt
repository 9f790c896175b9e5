package com.pelsavio.socialprivacyscanner.view

/** The same close-only dialog button as DialogActionListener. */
class DialogButtonClickListener(kind: Int) : DialogActionListener(kind)
