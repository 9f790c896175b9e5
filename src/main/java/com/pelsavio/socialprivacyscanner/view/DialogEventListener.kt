package com.pelsavio.socialprivacyscanner.view

/** The same close-only dialog listener as DialogActionListener, set as a dismiss listener. */
class DialogEventListener(kind: Int) : DialogActionListener(kind)
