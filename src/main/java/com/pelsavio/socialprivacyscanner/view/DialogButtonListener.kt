package com.pelsavio.socialprivacyscanner.view

/** The same close-only dialog button as DialogActionListener. */
class DialogButtonListener(kind: Int) : DialogActionListener(kind)
