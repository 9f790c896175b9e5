package com.pelsavio.socialprivacyscanner.view

/** The same close-only dialog button as DialogActionListener. */
class DialogClickListener(kind: Int) : DialogActionListener(kind)
