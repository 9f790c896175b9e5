package com.pelsavio.socialprivacyscanner.view

/** The same close-only dialog button as DialogActionListener. */
class SimpleClickListener(kind: Int) : DialogActionListener(kind)
