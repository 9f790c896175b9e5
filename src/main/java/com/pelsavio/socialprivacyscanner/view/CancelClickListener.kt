package com.pelsavio.socialprivacyscanner.view

/** The same close-only dialog button as DialogActionListener (the About page's cancel). */
class CancelClickListener(kind: Int) : DialogActionListener(kind)
